/*
 * Holds the shared state of one network request: its parameters, a state code, the response
 * stream, headers and last exception, plus helpers that read the device's active network.
 * Subclasses implement execute and release and move the state through setState, which tells the
 * registered listener about each change. A connection starts at WAIT, may run only while canStart
 * allows it, and returns to WAIT through reset, which calls release first.
 */
package com.elvalia.clone.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvalia.clone.core.util.Constants;

import java.io.InputStream;
import java.util.Map;

/**
 * 所有网络请求所基础类, 默认采用的是 HTTP方式.
 */
public abstract class BaseConnection {

    /**
     * WAIT and the negative codes are internal states, while COMPLETED reuses the HTTP success
     * value 200.
     */
    public final static int WAIT         = -1;
    public final static int COMPLETED    = 200;
    public final static int RUNNING      = -2;
    public final static int ERROR        = -3;
    public final static int NET_ERROR    = -4;

    protected Context context;
    private RequestParams params;
    private StateListener listener;

    private InputStream stream;
    private Exception exception;
    private Map headers;

    private int state;
    private float timeout;
    private ProxyHost proxy;

    public BaseConnection(Context argContext, RequestParams argParams) {
        context = argContext;
        this.params = argParams;
        state = WAIT;
        // Timeout in seconds; the HTTP subclass turns the default 30 into 30000 ms.
        timeout = 30f;
    }

    public abstract boolean execute();

    public abstract void release();

    /**
     * can we start new request.
     *
     * @return status.
     */
    public boolean canStart() {
        // Only the idle or failed states allow a start, so a RUNNING or COMPLETED connection must
        // be reset before it can execute again.
        switch (state) {
            case NET_ERROR:
            case WAIT:
            case ERROR:
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns the connectivity manager of the given context.
     *
     * @param context Context.
     * @return Connectivity manager.
     */
    public ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected void setState(int argCode) {
        // The listener hears only real changes; setting the current state again is silent.
        if (argCode != state) {
            state = argCode;
            if (listener != null) {
                listener.onStateChanged(this, state);
            }
        }
    }

    public void setListener(StateListener argListener) {
        listener = argListener;
    }

    public RequestParams getParams() {
        return params;
    }

    public void reset() {
        release();
        // Assigned directly rather than through setState, so the listener is not told about the
        // return to WAIT.
        state = WAIT;
    }

    protected void setStream(InputStream argStream) {
        stream = argStream;
    }

    public InputStream getStream() {
        return stream;
    }

    protected void setException(Exception e) {
        exception = e;
    }

    protected void setHeaders(Map argHeaders) {
        headers = argHeaders;
    }

    public Map getHeaders() {
        return headers;
    }

    public int getState() {
        return state;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Returns the connection timeout.
     *
     * @return Timeout.
     */
    public float getTimeout() {
        return timeout;
    }

    /**
     * Returns the proxy to use for the active access point, or null.
     */
    public ProxyHost getProxy() {
        // Each call made while no proxy is set looks up the active network again and builds a
        // fresh ProxyHost.
        if (proxy == null) {
            // 只有知道以下 APN 名称的情况下，才通过 WAP 网关上网
            try {
                NetworkInfo info = getConnectivityManager(context)
                        .getActiveNetworkInfo();
                if (info == null) {
                    // No active network means no proxy, since proxy is still null at this point.
                    return proxy;
                }

                String apn = info.getExtraInfo();

                // 判断是否为已知的 WAP 接入点接入
                if (Constants.APN_NAME_1.equals(apn)
                        || Constants.APN_NAME_2.equals(apn)
                        || Constants.APN_NAME_3.equals(apn)
                        || Constants.APN_NAME_4.equals(apn)) {
                    // The four listed APN names use the default gateway on port 80, and a name
                    // matching APN_WAP in any case uses the WAP gateway; any other name, a null
                    // name, or an exception during the lookup gives null.
                    return new ProxyHost(Constants.PROXY_HOST_DEFAULT, 80);
                } else {
                    if (Constants.APN_WAP.equalsIgnoreCase(apn)) {
                        return new ProxyHost(Constants.PROXY_HOST_WAP, 80);
                    }
                }
            } catch (Exception e) {
            }
        }
        return proxy;
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            return activeNetwork != null;
        } catch (Exception e) {
        }

        // If the lookup throws, the network is treated as available, so execute still goes on and
        // a real failure shows up as ERROR rather than NET_ERROR.
        return true;
    }
}
