package com.app.chintu;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
                                             final VolleyResponseListener listener) {
        AppController.getInstance().addToRequestQueue(new JsonRequest<JSONObject>(method, url, bodyOrNone(body),
                listener::onResponse, errorListener(listener)) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(new JSONObject(text(response)), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        }, tag);
    }

    public static void makeJsonArrayRequest(Context context, String tag, int method, String url, String body,
                                            final VolleyResponseListener listener) {
        AppController.getInstance().addToRequestQueue(new JsonRequest<JSONArray>(method, url, bodyOrNone(body),
                listener::onResponse, errorListener(listener)) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(new JSONArray(text(response)), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        }, tag);
    }

    private static String bodyOrNone(String body) {
        return "".equals(body) ? null : body;
    }

    private static String text(NetworkResponse response) throws UnsupportedEncodingException {
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
    }

    /**
     * Passes the error's message, or the error itself as text when it has none.
     */
    private static Response.ErrorListener errorListener(final VolleyResponseListener listener) {
        return (VolleyError error) -> listener.onError(error.getMessage() != null ? error.getMessage() : error.toString());
    }
}
