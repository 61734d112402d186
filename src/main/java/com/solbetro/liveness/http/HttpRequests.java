/*
 * Sends a JSON POST and turns the outcome into a call on a ResponseCallback. postAsync starts a
 * new thread for each request, so callbacks run off the caller's thread. postRequest does the
 * blocking work: it sets timeouts, copies headers and writes the body as UTF-8. It then parses a
 * 200 reply into responseType with lenient Gson and maps other statuses and exceptions to onError
 * or onFailure. The connection is disconnected on every path.
 */
package com.solbetro.liveness.http;

import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 网络请求
 */
public abstract class HttpRequests {

    public static void postAsync(String url, HashMap<String, String> headers, JSONObject body,
                                 ResponseCallback callback, Class<?> responseType, boolean customTimeout) {
        // The argument order differs from postRequest, where customTimeout comes second.
        new Thread(() -> postRequest(url, customTimeout, headers, body, callback, responseType)).start();
    }

    public static void postRequest(String url, boolean customTimeout, Map<String, String> headers,
                                   JSONObject body, ResponseCallback callback, Class<?> responseType) {
        HttpURLConnection connection = null;

        try {
            URL urlObject = new URL(url);

            // The cast requires an HTTPS URL; a plain http connection throws ClassCastException,
            // which the generic catch reports through onError.
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(urlObject.openConnection());

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");

            // customTimeout uses a fixed 15 s. Otherwise the configured online timeout applies
            // with a 5 s floor, e.g. 3000 ms becomes 5000 and 20000 stays 20000.
            if (customTimeout) {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
            } else {
                int onlineTimeOut = (int) DnLivenessManager.getInstance().getConfig().getOnlineTimeOutMillis();
                connection.setConnectTimeout(Math.max(onlineTimeOut, 5000));
                connection.setReadTimeout(Math.max(onlineTimeOut, 5000));
            }

            connection.setDoOutput(true);
            connection.setDoInput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a Content-Length header.
            connection.setChunkedStreamingMode(0);
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            try (DataOutputStream dos = new DataOutputStream(connection.getOutputStream())) {
                // Sent as UTF-8, the charset the content type names.
                dos.write(body.toString().getBytes(StandardCharsets.UTF_8));
                dos.flush();
            }

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String respJsonBody = builder.toString();
                JsonReader jsonReader = new JsonReader(new StringReader(respJsonBody));
                jsonReader.setLenient(true);
                Gson gson = new GsonBuilder().create();
                // A body that is not valid JSON even in lenient mode throws here; the generic
                // catch then turns it into onError with an empty status.
                Object response = gson.fromJson(jsonReader, responseType);

                callback.onSuccess(response);
            } else {
                // The status string carries a full-width colon, e.g. 404 becomes "404：".
                callback.onError(responseCode + "：", connection.getResponseMessage());
            }
        } catch (SocketTimeoutException | SSLPeerUnverifiedException | UnknownHostException | ConnectTimeoutException | SocketException e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("", e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
