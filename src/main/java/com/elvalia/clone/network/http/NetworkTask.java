/*
 * Base for the tasks the scheduler runs: it holds the request, a timeout in seconds, the results
 * (response stream, headers, exception) and an integer state that subclasses move through
 * setState. The codes used are -1 queued, -2 running, -3 failed, -4 no network and 200 success.
 * setState tells a StateListener only about real changes. It also offers the connectivity check
 * and the APN-based proxy lookup that HttpTask uses before sending.
 */
package com.elvalia.clone.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvalia.clone.network.util.StringConstants;

import java.io.InputStream;
import java.util.Map;

public abstract class NetworkTask {

    protected Context context;

    private RequestParams request;
    private InputStream responseStream;
    /**
     * HttpTask stores a case-insensitive TreeMap here.
     */
    private Map responseHeaders;
    private int state;
    private Exception exception;
    private float timeout;
    private StateListener listener;
    private ProxyEndpoint proxy;

    public NetworkTask(Context context, RequestParams request) {
        this.context = context;
        this.request = request;
        // initial / queued
        this.state = -1;
        this.timeout = 30;
    }

    public ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected void setState(int state) {
        // Setting the current state again does nothing, so the listener never sees the same code
        // twice in a row; it is called on whichever thread calls setState, such as a queue worker.
        if (state == this.state) return;
        this.state = state;
        if (listener != null) listener.onStateChanged(this, state);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    protected void setResponseStream(InputStream responseStream) {
        this.responseStream = responseStream;
    }

    protected void setException(Exception exception) {
        this.exception = exception;
    }

    protected void setResponseHeaders(Map headers) {
        this.responseHeaders = headers;
    }

    public abstract boolean execute();

    public abstract void cancel();

    /**
     * True when the task is idle: queued, failed or without network.
     */
    public boolean isValidState() {
        switch (state) {
            case -1:
            case -3:
            case -4:
                return true;
        }
        return false;
    }

    public RequestParams getRequest() {
        return request;
    }

    /**
     * When cancel acts, it moves the task to -3 through setState, so the listener sees -3; the
     * return to -1 is written straight to the field, so the listener is not told of it.
     */
    public void reset() {
        cancel();
        this.state = -1;
    }

    public InputStream getResponseStream() {
        return responseStream;
    }

    public Map getResponseHeaders() {
        return responseHeaders;
    }

    public int getState() {
        return state;
    }

    public Exception getException() {
        return exception;
    }

    public float getTimeout() {
        return timeout;
    }

    /**
     * Compares the active network's extra info (the APN name) exactly against four constants, or
     * ignoring case against one more, and returns a new endpoint on port 80 for a match. Without a
     * match, or if the lookup throws, it returns the proxy field.
     */
    public ProxyEndpoint getProxy() {
        if (proxy == null) {
            try {
                ConnectivityManager connectivityManager = getConnectivityManager(context);
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null) {
                    String apn = netInfo.getExtraInfo();
                    if (StringConstants.FIRST_PROXY_APN.equals(apn) || StringConstants.SECOND_PROXY_APN.equals(apn) || StringConstants.THIRD_PROXY_APN.equals(apn) || StringConstants.FOURTH_PROXY_APN.equals(apn)) {
                        return new ProxyEndpoint(StringConstants.PROXY_HOST, 80);
                    } else if (StringConstants.ALT_PROXY_APN.equalsIgnoreCase(apn)) {
                        return new ProxyEndpoint(StringConstants.ALT_PROXY_HOST, 80);
                    }
                }
            } catch (Exception e) {
            }
        }
        return proxy;
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network counts as offline, so execute stops with state -4.
            return activeNetworkInfo != null;
        } catch (Exception e) {
            // If the connectivity lookup itself fails, the network is assumed to be up and the
            // request is tried anyway.
            return true;
        }
    }
}
