package com.org.microforex.utils;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Map;

/**
 * Like VolleryPostJsonRequest, and also sends the headers map (the encryption key, and the
 * encrypted token where the call needs one).
 */
public class VolleryHeaderRequest extends VolleryPostJsonRequest {

    private Map<String, String> headers;

    public VolleryHeaderRequest(int method, String url, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener, Map<String, String> params,
                                Map<String, String> headers) {
        super(method, url, listener, errorListener, params);
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
