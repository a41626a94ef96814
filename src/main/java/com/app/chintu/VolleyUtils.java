package com.app.chintu;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Sends JSON requests through the app's queue. The body goes out as the caller wrote it (some
 * queries repeat a key, so it is never re-parsed); an empty body sends none.
 */
public final class VolleyUtils {

    private VolleyUtils() {
    }

    public static void makeJsonObjectRequest(Context context, String tag, int method, String url, String body,
                                             VolleyResponseListener listener) {
        addRequest(tag, method, url, body, listener, JSONObject::new);
    }

    public static void makeJsonArrayRequest(Context context, String tag, int method, String url, String body,
                                            VolleyResponseListener listener) {
        addRequest(tag, method, url, body, listener, JSONArray::new);
    }

    private interface JsonParser<T> {
        T parse(String text) throws JSONException;
    }

    /**
     * The parsed answer goes to onResponse; an error's message, or the error itself as text when
     * it has none, goes to onError.
     */
    private static <T> void addRequest(String tag, int method, String url, String body,
                                       final VolleyResponseListener listener, final JsonParser<T> parser) {
        AppController.getInstance().addToRequestQueue(new JsonRequest<T>(method, url, "".equals(body) ? null : body,
                listener::onResponse,
                error -> listener.onError(error.getMessage() != null ? error.getMessage() : error.toString())) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    return Response.success(parser.parse(text), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        }, tag);
    }
}
