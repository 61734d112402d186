// Stand-in for the liveness vendor's API servers (api.vendor.example, api.example, audio.example), which are not here.
// HTTPS on 127.0.0.1 (port 443, or -Dliveness.server.port) with the key store javax.net.ssl.keyStore names; the code's
// host names reach it through the JVM's hosts file (jdk.net.hosts.file). Requests are checked as the SDK signs them,
// with the app keys of the accounts in accounts.properties beside this file (-Dliveness.server.accounts). The licence endpoint always refuses.
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.solbetro.liveness.util.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.StandardSocketOptions;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public final class LivenessApiServer {

    private static SSLServerSocket serverSocket;
    private static final Properties appKeys = new Properties();
    private static final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "liveness-api-server");
        t.setDaemon(true);
        return t;
    });

    private LivenessApiServer() {
    }

    /** Starts once per JVM. SO_REUSEPORT lets test JVMs running at once share the port. */
    public static synchronized void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        try (InputStream in = new java.io.FileInputStream(System.getProperty("liveness.server.accounts", "stubs/server/accounts.properties"))) {
            appKeys.load(in);
        }
        SSLServerSocket socket = (SSLServerSocket) SSLServerSocketFactory.getDefault().createServerSocket();
        socket.setOption(StandardSocketOptions.SO_REUSEPORT, true);
        socket.bind(new InetSocketAddress("127.0.0.1", Integer.getInteger("liveness.server.port", 443)));
        serverSocket = socket;
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        }, "liveness-api-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] body = readBody(in, headers);
            Response response = answer(requestLine[1], headers, new String(body, StandardCharsets.UTF_8));
            OutputStream out = c.getOutputStream();
            // Each connection serves exactly one request and is then closed, although HTTP/1.1
            // keeps connections open by default; every status other than 200 is sent with the
            // reason phrase Refused.
            out.write(("HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Refused") + "\r\n"
                    + "Content-Type: " + response.type + "\r\nContent-Length: " + response.body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(response.body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Response answer(String path, Map<String, String> headers, String bodyText) throws Exception {
        JsonObject body = JsonParser.parseString(bodyText).getAsJsonObject();
        String account = headers.get("account_id");
        String key = account == null ? null : appKeys.getProperty(account);
        if (key == null) {
            return json(401, result("4001", "unknown account " + account, null));
        }
        if (!signedWith(key, headers, body)) {
            return json(401, result("4003", "authorize or sign does not match", null));
        }
        switch (path) {
            case "/api/liveness/audio-download":
                return audio(body);
            case "/api/liveness/lic":
                JsonObject refused = new JsonObject();
                refused.addProperty("status", 1);
                return json(200, result("2000", "no licence for " + body.get("bundle_id").getAsString() + " on account " + account, refused));
            case "/api/liveness/online":
                // the engine's data comes back to the engine
                JsonObject reaction = new JsonObject();
                reaction.add("encrypt", body.get("encrypt"));
                return json(200, result("2000", "ok", reaction));
            case "/api/liveness/defake":
                String aesKey = CryptoUtils.md5Half(headers.get("authorize") + key);
                JsonObject verdict = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, aesKey, body.get("data").getAsString())).getAsJsonObject();
                JsonArray images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
                // The images themselves are never examined: the verdict rests only on the is_pass
                // value the client encrypted into data and on there being at least one image, so
                // the score can only be 1.0 or 0.0.
                boolean pass = verdict.get("is_pass").getAsInt() == 1 && images.size() > 0;
                JsonObject defake = new JsonObject();
                defake.addProperty("score", pass ? 1.0 : 0.0);
                defake.addProperty("pass", pass);
                JsonObject answer = result("2000", "ok", null);
                answer.addProperty("data", aes(Cipher.ENCRYPT_MODE, aesKey, defake.toString()));
                return json(200, answer);
            case "/api/liveness/exception":
                JsonArray logs = body.getAsJsonArray("data");
                // Nothing is stored here; the reply only counts the data array and echoes biz_num.
                return json(200, result("2000", "accepted " + logs.size() + " logs for " + body.get("biz_num").getAsString(), null));
            case "/api/liveness/livescore":
                // Despite the message, no score is stored; only biz_num is read from the body.
                return json(200, result("2000", "scores kept for " + body.get("biz_num").getAsString(), null));
            default:
                return json(404, result("4004", "no endpoint " + path, null));
        }
    }

    /** authorize: SHA-256 of the reversed "a=&k=&t=&u=" string; sign: SHA-256 of the body before its unsigned fields. */
    private static boolean signedWith(String key, Map<String, String> headers, JsonObject body) {
        String uuid = headers.get("uuid");
        String authorize = new StringBuilder("a=" + headers.get("account_id") + "&k=" + key + "&t=" + headers.get("timestamp")
                + "&u=" + uuid).reverse().toString();
        JsonObject signed = body.deepCopy();
        signed.remove("encrypt");
        signed.remove("images");
        if (!(body.get("data") instanceof JsonPrimitive)) {
            signed.remove("data");
        }
        // as org.json writes it: no HTML escaping, "/" escaped
        String params = new GsonBuilder().disableHtmlEscaping().create().toJson(signed).replace("/", "\\/");
        return CryptoUtils.sha256Hex(authorize).equals(headers.get("authorize"))
                && CryptoUtils.sha256Hex("params=" + params + "&uuid=" + uuid + "&key=" + key).equals(headers.get("sign"));
    }

    /** A short silent WAV for each prompt the SDK asks for. */
    private static Response audio(JsonObject body) {
        String label = body.get("label").getAsString();
        // Only these five labels get audio; any other label gets code 4004 inside an HTTP 200
        // reply and no sound.
        if (!label.matches("look|eye|mouth|nod|shake")) {
            return json(200, result("4004", "no audio " + label, null));
        }
        int samples = 8000 / 2;
        byte[] wav = new byte[44 + samples * 2];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(wav.length - 8).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        return new Response(200, "audio/wav", wav);
    }

    private static String aes(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.DECRYPT_MODE) {
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        }
        return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject result(String code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static Response json(int status, JsonObject o) {
        return new Response(status, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int ch = in.read(); ch != -1 && ch != '\n'; ch = in.read()) {
            if (ch != '\r') {
                line.write(ch);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(readLine(in).trim(), 16); size > 0; size = Integer.parseInt(readLine(in).trim(), 16)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
