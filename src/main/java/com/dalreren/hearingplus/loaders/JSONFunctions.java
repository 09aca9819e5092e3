/*
 * Runs each HTTP request and each image download on a new thread of its own. The outcome is then
 * posted through a main-looper handler, so listeners and views are touched only on the main
 * thread. Each request carries a number chosen by the caller, which comes back with the body and
 * lets one listener tell several requests apart. A request yields the UTF-8 body on HTTP 200, and
 * null on any other status or on an I/O error.
 */
package com.dalreren.hearingplus.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests to the web service off the main thread and hands each response body
 * (null when the request fails) back to the listener on the main thread, with the request's number.
 */
public class JSONFunctions {

    /**
     * Called on the main thread with the response body, or null, and the number the request was
     * sent with.
     */
    public interface OnJSONResponseListener {
        void getJSONResponseResult(String result, int url_no);
    }

    OnJSONResponseListener listener;
    /**
     * Bound to the main looper, so runnables posted from the worker threads run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public JSONFunctions(OnJSONResponseListener listener) {
        this.listener = listener;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * it returns false.
     */
    public static boolean isInternetOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void makeHttpRequest(String url, String method, int urlNo) {
        // Sends no parameters and turns caching off.
        makeHttpRequest(url, method, new HashMap<String, String>(), false, urlNo);
    }

    public void makeHttpRequest(final String url, final String method, final HashMap<String, String> params,
                                final boolean useCaches, final int urlNo) {
        new Thread() {
            @Override
            public void run() {
                String result;
                try {
                    StringBuilder body = new StringBuilder();
                    // Builds a form body such as name=Ravi+Kumar&mail=a%40b.in by percent-encoding
                    // each key and value. A null value becomes an empty one, and the HashMap gives
                    // the pairs no fixed order.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) body.append('&');
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setUseCaches(useCaches);
                    conn.setRequestMethod(method);
                    // The body is written only when the method is exactly POST. With any other
                    // method the encoded parameters are not sent.
                    if (method.equals("POST")) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    // Any status other than 200, such as 404, yields null in the same way as a
                    // thrown IOException, so the listener cannot tell the two apart.
                    result = conn.getResponseCode() == HttpURLConnection.HTTP_OK
                            ? new String(readAll(conn.getInputStream()), "UTF-8") : null;
                    conn.disconnect();
                } catch (IOException e) {
                    result = null;
                }
                final String response = result;
                // Posted even on failure, so the listener hears back exactly once per request.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getJSONResponseResult(response, urlNo);
                    }
                });
            }
        }.start();
    }

    /**
     * Loads the image at the URL into the view off the main thread, then hides the progress bar
     * where one is given. A failed load leaves the view as it was.
     */
    public void setImageFromUrl(Context context, final String url, final ProgressBar progressBar,
                                final ImageView imageView, final boolean useCaches) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setUseCaches(useCaches);
                    byte[] bytes = readAll(conn.getInputStream());
                    conn.disconnect();
                    // decodeByteArray returns null for bytes it cannot decode, and a null image
                    // leaves the view untouched.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    System.out.println("IOException thrown from setImageFromUrl method");
                }
                final Bitmap image = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. The progress bar is hidden whether or not the
                        // image loaded.
                        if (image != null) imageView.setImageBitmap(image);
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Reads the stream in 4096-byte chunks until it ends, then closes it and returns every byte
     * read.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
