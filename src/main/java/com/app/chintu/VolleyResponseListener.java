/*
 * Receives a request's outcome: an error message or the response object.
 */
package com.app.chintu;

public interface VolleyResponseListener {

    public void onError(String e);

    public void onResponse(Object response);
}
