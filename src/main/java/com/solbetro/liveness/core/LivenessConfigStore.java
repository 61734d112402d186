/*
 * Persists the detection SDK's config objects in one static SharedPreferences, as Gson JSON
 * strings, plain longs and a ';'-joined integer sequence. Each getter reads the key its saver
 * writes. When the key is absent, empty or holds JSON that Gson rejects, the getter returns the
 * config's builder defaults instead. saveSequence and parseSequence are a matching pair for the
 * list format. Every method reads preferences, so it must be assigned before the first call.
 */
package com.solbetro.liveness.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyletec.detectmobile.sdk.model.config.DefakeConfig;
import com.cyletec.detectmobile.sdk.model.config.LivenessConfig;
import com.cyletec.detectmobile.sdk.model.config.OnlineConfig;
import com.cyletec.detectmobile.sdk.model.config.QualityConfig;

import java.util.ArrayList;

public abstract class LivenessConfigStore {
    /**
     * The same format written by saveSequence.
     */
    public static final String DEFAULT_SEQUENCE = "1;2;4;8";
    /**
     * Stays null until set from outside. Any method called before then throws
     * NullPointerException.
     */
    public static SharedPreferences preferences = null;

    public static void saveQualityConfig(QualityConfig config) {
        // apply() updates the in-memory map at once and writes to disk in the background.
        // getQualityConfig reads the same "key_threshold_config" key, so the two keys must change
        // together.
        preferences.edit().putString("key_threshold_config", new Gson().toJson(config)).apply();
    }


    public static void saveMotionTimeout(long millisecond) {
        preferences.edit().putLong("key_motion_timeout", millisecond).apply();
    }

    public static void saveOnlineConfig(OnlineConfig config) {
        preferences.edit().putString("KEY_THRESHOLD_ONLINE_CONFIG", new Gson().toJson(config)).apply();
    }

    public static OnlineConfig getOnlineConfig() {
        String json = preferences.getString("KEY_THRESHOLD_ONLINE_CONFIG", "");
        // A missing or empty value, or a stored string Gson rejects with JsonSyntaxException, falls back to the
        // builder defaults instead of failing.
        if (TextUtils.isEmpty(json)) {
            return new OnlineConfig.Builder().build();
        } else {
            try {
                return new Gson().fromJson(json, OnlineConfig.class);
            } catch (JsonSyntaxException e) {
                return new OnlineConfig.Builder().build();
            }
        }
    }

    public static DefakeConfig getDefakeConfig() {
        String json = preferences.getString("KEY_THRESHOLD_DEFAKE_CONFIG", "");
        if (TextUtils.isEmpty(json)) {
            return new DefakeConfig.Builder().build();
        } else {
            try {
                return new Gson().fromJson(json, DefakeConfig.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return new DefakeConfig.Builder().build();
            }
        }
    }


    public static void saveLivenessConfig(LivenessConfig config) {
        preferences.edit().putString("KEY_LIVENESS_THRESHOLD_CONFIG", new Gson().toJson(config)).apply();
    }


    public static void saveTimeout(long millisecond) {
        preferences.edit().putLong("key_timeout", millisecond).apply();
    }

    // Stored as a ';'-separated list of integers
    public static void saveSequence(ArrayList<Integer> sequence) {
        SharedPreferences.Editor editor = preferences.edit();
        // Each Integer is unboxed into a plain int array before joining.
        int[] ints = sequence.isEmpty() ? new int[0] : new int[sequence.size()];
        if (ints.length > 0) {
            for (int i = 0; i < sequence.size(); i++) {
                ints[i] = sequence.get(i);
            }
        }

        String seqString;
        int length = ints.length;
        if (length <= 0) {
            seqString = "";
        } else {
            // The size is only a hint taken from the first number's width. For {1, 2, 4, 8} it is
            // (1 + 1) * 4 = 8 against the 7 chars of "1;2;4;8", and StringBuilder grows if later
            // numbers are wider.
            int capacity = (String.valueOf(ints[0]).length() + 1) * length;
            StringBuilder buf = new StringBuilder(capacity);
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    buf.append(';');
                }
                buf.append(ints[i]);
            }
            seqString = buf.toString();
        }
        // An empty list is stored as "", which parseSequence reads back as an empty array.
        editor.putString("key_sequence", seqString).apply();
    }

    /**
     * Scans once, cutting a number at each ';' and skipping empty fields. For example, "1;;2;"
     * yields {1, 2}. Null gives null and "" gives an empty array.
     */
    public static int[] parseSequence(String stringSequence) {
        if (stringSequence == null) return null;
        int length = stringSequence.length();
        if (length == 0) {
            return new int[0];
        }
        ArrayList<Integer> list = new ArrayList<>();
        boolean inNumber = false;
        int start = 0;
        int i = 0;
        while (i < length) {
            if (stringSequence.charAt(i) == ';') {
                if (inNumber) {
                    // Any field that is not a plain integer, spaces included, makes
                    // Integer.parseInt throw NumberFormatException, which is not caught here.
                    list.add(Integer.parseInt(stringSequence.substring(start, i)));
                    inNumber = false;
                }
                start = i + 1;
                i = start;
            } else {
                i++;
                inNumber = true;
            }
        }
        // Takes the last number when the string does not end in ';'.
        if (inNumber) {
            list.add(Integer.parseInt(stringSequence.substring(start, i)));
        }
        int[] result = new int[list.size()];
        for (int j = 0; j < list.size(); j++) {
            result[j] = list.get(j);
        }
        return result;
    }


    public static LivenessConfig getLivenessConfig() {
        String livenessConfig = preferences.getString("KEY_LIVENESS_THRESHOLD_CONFIG", "");
        // Same fallback as getOnlineConfig, but a parse failure also prints its stack trace.
        if (TextUtils.isEmpty(livenessConfig)) {
            return new LivenessConfig.Builder().build();
        } else {
            try {
                return new Gson().fromJson(livenessConfig, LivenessConfig.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return new LivenessConfig.Builder().build();
            }
        }
    }

    public static QualityConfig getQualityConfig() {
        // Lower-case key shared with saveQualityConfig, unlike the upper-case keys of the other
        // configs.
        String qualityConfig = preferences.getString("key_threshold_config", "");
        if (TextUtils.isEmpty(qualityConfig)) {
            return new QualityConfig.Builder().build();
        } else {
            try {
                return new Gson().fromJson(qualityConfig, QualityConfig.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return new QualityConfig.Builder().build();
            }
        }
    }
}
