/*
 * Starts an activity from a context after copying onto the intent each key and value gathered in a
 * CustomHashMap. It also reads a single value back on the receiving side.
 */
package com.dalreren.hearingplus.others;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app's screens, with the entries of a CustomHashMap as the intent's extras.
 */
public class IntentController {

    public static class CustomHashMap {
        HashMap<String, Serializable> hm = new HashMap<>();

        /**
         * Returns the same map so that puts can be chained; a repeated key keeps the last value.
         */
        public CustomHashMap put(String key, Serializable value) {
            hm.put(key, value);
            return this;
        }
    }

    public static void sendIntent(Context context, Class<?> cls) {
        sendIntent(context, cls, new CustomHashMap());
    }

    public static void sendIntent(Context context, Class<?> cls, CustomHashMap extras) {
        Intent intent = new Intent(context, cls);
        for (Map.Entry<String, Serializable> entry : extras.hm.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startActivity(intent);
    }

    /**
     * Returns null when the intent has no extra under the key. The caller casts the result to the
     * type it expects.
     */
    public static Serializable receiveIntent(Intent intent, String key) {
        return intent.getSerializableExtra(key);
    }
}
