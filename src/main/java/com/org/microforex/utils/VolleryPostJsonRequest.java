package com.org.microforex.utils;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the params form-encoded in the body and answers the reply as a JSONObject. A reply that
 * names no charset is read as UTF-8.
 */
public class VolleryPostJsonRequest extends VolleryGetJsonRequest {

    private Map<String, String> params;

    public VolleryPostJsonRequest(int method, String url, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
