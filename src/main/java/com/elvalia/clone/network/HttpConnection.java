/*
 * Runs one request described by RequestParams through the Apache HttpClient and records the
 * outcome in the shared BaseConnection state. execute checks canStart and the network, moves to
 * RUNNING, and builds a fresh client with the timeout and an optional WAP proxy. It then sends
 * either a GET with the query on the URL or a POST with a form body, stores the headers and body
 * stream, and ends in COMPLETED or ERROR. release shuts that client down and clears the stored
 * response, after which reset can put the connection back to WAIT.
 */
package com.elvalia.clone.network;

import android.content.Context;

import com.elvalia.clone.core.util.Constants;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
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

public class HttpConnection extends BaseConnection {

    private HttpClient client;

    public HttpConnection(Context argContext, RequestParams argParams) {
        super(argContext, argParams);
    }

    public void attachEntity(HttpPost argRequest, HttpEntity argEntity) {
        argRequest.setEntity(argEntity);
    }

    @Override
    public boolean execute() {
        // A RUNNING or COMPLETED connection returns false here without any change to its state.
        if (!canStart()) {
            return false;
        }

        if (!isNetworkAvailable()) {
            setState(NET_ERROR);
            return false;
        }

        // Clears the previous run's exception so that getException reports only this attempt.
        setException(null);
        setState(RUNNING);

        // The client is kept in a field so that release can later shut down its connection
        // manager.
        client = new DefaultHttpClient();
        final float timeout = getTimeout();
        if (timeout > 0) {
            // Both the socket read timeout and the connect timeout take the value in milliseconds;
            // for example, 30 seconds gives 30000. A timeout of zero or less keeps the client
            // defaults.
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, (int) (timeout * 1000));
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (int) (timeout * 1000));
        }

        final ProxyHost proxy = getProxy();
        if (proxy != null) {
            HttpHost hostProxy = new HttpHost(proxy.getHost(), proxy.getPort(), Constants.HTTP_SCHEME);
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, hostProxy);
        }

        HttpUriRequest httpRequest;

        final RequestParams params = getParams();
        int method = params.getMethod();
        if (method == RequestParams.GET) {
            // For GET the full URL comes from toString, so the parameters travel as "?query"; with
            // no parameters the bare URL is used.
            httpRequest = new HttpGet(params.toString());

        } else {
            HttpPost request = new HttpPost(params.getUrl());

            try {
                final String reqParams = params.encodeParams();
                // If the body cannot be encoded, the POST is still sent, but with no entity.
                attachEntity(request, new StringEntity(reqParams));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpRequest = request;
        }

        // add headers
        Map headers = params.getHeaders();
        // Each header value is sent through toString, in the map's insertion order.
        Iterator entries = headers.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry e = (Map.Entry) entries.next();
            httpRequest.addHeader(e.getKey().toString(), e.getValue().toString());
        }

        try {
            HttpResponse response = client.execute(httpRequest);

            // A non-2xx reply still stores its headers and stream, and returns false with the
            // state ERROR. Header names are looked up ignoring case.
            int code = response.getStatusLine().getStatusCode();
            Map<String, String> respheaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Header header : response.getAllHeaders()) {
                // A repeated header name keeps only its last value, because put replaces the
                // earlier one.
                respheaders.put(header.getName(), header.getValue());
            }
            setHeaders(respheaders);
            HttpEntity entity = response.getEntity();
            // With no entity an empty stream is stored, so getStream is not null after any
            // response.
            setStream(entity != null ? entity.getContent() : new ByteArrayInputStream(new byte[0]));
            String status = code + "";
            // Any 2xx code counts as success: 200 or 204 gives COMPLETED and true, while 301 or
            // 404 gives ERROR.
            if (status.startsWith("2")) {
                setState(COMPLETED);
                return true;
            }
            setState(ERROR);
        } catch (OutOfMemoryError e) {
            // No exception is kept, so an ERROR with a null exception means memory ran out or a
            // non-2xx reply.
            setException(null);
            setState(ERROR);
        } catch (Exception e) {
            setException(e);
            // The exception is kept for getException, for example a timeout or a refused
            // connection.
            setState(ERROR);
        }

        return false;
    }

    @Override
    public void release() {
        // Only RUNNING or COMPLETED connections are freed; an ERROR one, also after a non-2xx
        // reply, keeps its client and stream.
        if (canStart()) {
            return;
        }

        if (client != null) {
            client.getConnectionManager().shutdown();
        }
        setHeaders(null);
        setStream(null);
        setException(null);
        // Ending in ERROR makes canStart true, so a second release returns at once and execute may
        // be called again.
        setState(ERROR);
    }
}
