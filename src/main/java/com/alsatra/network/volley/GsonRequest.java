/*
 * One Gson instance, shared by every request, turns an optional object into a UTF-8 JSON body and
 * turns the reply into the given class. The caller's headers are sent, or Volley's defaults when
 * none are given. Parsing runs in parseNetworkResponse on Volley's network thread. There a bad
 * reply becomes a ParseError for the error listener, and a good one becomes a typed result that
 * deliverResponse hands to the listener.
 */
package com.alsatra.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request that sends its request object as a JSON body and reads the reply's JSON into the
 * response class.
 */
public class GsonRequest<T> extends Request<T> {
    private static final Gson sGson = new Gson();

    private final Object mRequestObject;
    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, Object requestObject, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mRequestObject = requestObject;
        mClazz = clazz;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null header map falls back to Volley's own headers, which are empty by default.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null request object sends no body at all, rather than the JSON text "null".
        if (mRequestObject == null)
            return null;
        return sGson.toJson(mRequestObject).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and UTF-8 is used when it names
            // none. The cache headers are parsed so that Volley can cache the reply by them.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(sGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
