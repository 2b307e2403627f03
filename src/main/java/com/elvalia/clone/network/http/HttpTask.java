/*
 * Runs one HTTP request described by a RequestParams on a DefaultHttpClient and reports progress
 * through the inherited state codes. execute only starts from an idle state with a network, then
 * moves to running (-2), applies the timeout and any APN proxy, and builds either a GET carrying
 * the parameters in the query string or a POST carrying them as a form body. It copies the request
 * headers, sends the request, and stores the response headers and stream. A 2xx status ends in
 * state 200 and true; other statuses and thrown exceptions end in -3 and false. The client is kept
 * in a field so cancel can shut down its connections.
 */
package com.elvalia.clone.network.http;

import android.content.Context;

import com.elvalia.clone.network.util.StringConstants;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpTask extends NetworkTask {
    private HttpClient httpClient;

    public HttpTask(Context context, RequestParams request) {
        super(context, request);
    }

    public void attachEntity(HttpPost request, HttpEntity entity) {
        request.setEntity(entity);
    }

    @Override
    public boolean execute() {
        if (!isValidState()) {
            return false;
        }
        if (!isNetworkAvailable()) {
            // no network
            setState(-4);
            return false;
        }
        setException(null);
        // running
        setState(-2);
        httpClient = new DefaultHttpClient();
        float timeout = getTimeout();
        // A timeout of zero or less leaves the client's default timeouts in place.
        if (timeout > 0) {
            // The timeout is in seconds, so the default 30 becomes 30000 ms for both the read
            // timeout and the connect timeout.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, (int) (timeout * 1000));
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (int) (timeout * 1000));
        }
        ProxyEndpoint proxy = getProxy();
        if (proxy != null) {
            HttpHost proxyHost = new HttpHost(proxy.getHost(), proxy.getPort(), StringConstants.PROXY_SCHEME);
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
        }
        HttpUriRequest httpBase;
        RequestParams request = getRequest();
        int methodType = request.getMethod();

        // Method code 0 means GET; every other value is sent as a POST to the bare URL.
        if (methodType == 0) {
            // toString appends the encoded parameters after "?" only when there are any.
            httpBase = new HttpGet(request.toString());
        } else {
            HttpPost httpPost = new HttpPost(request.getUrl());
            try {
                String body = request.buildBody();
                StringEntity entity = new StringEntity(body);
                attachEntity(httpPost, entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpBase = httpPost;
        }
        Map<String, Object> headers = request.getHeaders();
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            // Keys and values are sent as their toString text.
            httpBase.addHeader(entry.getKey().toString(), entry.getValue().toString());
        }
        String statusCode = "";
        try {
            HttpResponse response = httpClient.execute(httpBase);
            int sc = response.getStatusLine().getStatusCode();
            statusCode = sc + "";

            // Headers and the stream are stored for any status, so a caller can still read an
            // error body. Header names are looked up ignoring case.
            Header[] responseHeaders = response.getAllHeaders();
            Map<String, String> headersMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Header h : responseHeaders) {
                headersMap.put(h.getName(), h.getValue());
            }
            setResponseHeaders(headersMap);
            HttpEntity entity = response.getEntity();
            setResponseStream(entity != null ? entity.getContent() : new ByteArrayInputStream(new byte[0]));
            // The status is compared as text: 204 gives "204" and counts as success, while 304 or
            // 404 falls through to state -3.
            if (statusCode.startsWith("2")) {
                setState(200);
                return true;
            }
            setState(-3);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error rather than an Exception, so it cannot be stored; the
            // task fails with getException returning null.
            setException(null);
            // failed
            setState(-3);
        } catch (Exception e) {
            setException(e);
            setState(-3);
        }
        return false;
    }
    /**
     * Acts only while isValidState holds (queued, failed or no network): it shuts down the
     * client's connections if a client was made, drops the stored response and exception, and
     * marks the task failed (-3). A running or finished task is left as it is.
     */
    @Override
    public void cancel() {

        if (!isValidState()) {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            setResponseHeaders(null);
            setResponseStream(null);
            setException(null);
            setState(-3);
        }
    }
}
