/*
 * Holds what a network request and its result share: the request, the timeout, the proxy lookup,
 * the response headers and stream, the last exception and an int state code. Subclasses supply
 * execute() and cleanup(). TaskDispatcher sets the state to -1 before a run, and reset() calls
 * cleanup() and then returns the task to -1. Each state change made through setState() is reported
 * to one optional StateListener.
 */
package com.elvalia.clone.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Map;

import com.elvalia.clone.download2.util.Constants;

public abstract class NetworkTask
  {
  protected Context context;
  private Exception exception;
  private ProxyInfo proxy;
  private RequestData request;
  private Map responseHeaders;
  private InputStream responseStream;
  /**
   * Codes as used here: -1 initial or queued, -2 running, 200 succeeded, -3 failed, -4 no active
   * network. The constructor starts at -1.
   */
  private int state;
  /**
   * Given in seconds; subclasses convert it, e.g. to milliseconds.
   */
  private float timeoutSeconds;
  /**
   * Only one listener is held; setListener replaces any earlier one.
   */
  private StateListener listener;

  public NetworkTask(Context context, RequestData request)
  {
    this.context = context;
    this.request = request;
    this.state = -1;
    this.timeoutSeconds = 30.0F;
    }
  
  public abstract void cleanup();
  
  public ConnectivityManager getConnectivityManager(Context context) {
    return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }
  
  public abstract boolean execute();
  
  public boolean canRun()
  {
    // Cases -4, -3 and -1 fall through to return true; every other value, e.g. -2 or 200, returns
    // false.
    switch (state) {
    default: 
      return false;
    case -4: 
    case -3: 
    case -1: 
    }
    return true;
  }
  
  public Exception getException() {
    return exception;
  }
  
  public RequestData getRequest() {
    return request;
  }
  
  public Map getResponseHeaders() {
    return responseHeaders;
  }
  
  public InputStream getResponseStream() {
    return responseStream;
  }
  
  public int getState() {
    return state;
  }
  
  public ProxyInfo getProxy()
  {
    // With no stored proxy, one is derived from the active network's extra info. Four constants
    // map to the default host and one, matched ignoring case, maps to the alternate host, both on
    // port 80. A new ProxyInfo is built on each call. No network, an unmatched name or any
    // exception falls through to the stored value.
    if (proxy == null) {
      try
      {
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        if (networkInfo != null)
        {
          String apn = networkInfo.getExtraInfo();
          if (Constants.PROXY_APN_NAME.equals(apn) || Constants.PROXY_APN_ALIAS.equals(apn) || Constants.PROXY_APN_OTHER_ALIAS.equals(apn) || Constants.PROXY_APN_EXTRA_ALIAS.equals(apn)) {
            return new ProxyInfo(Constants.DEFAULT_PROXY_HOST, 80);
          }
          if (Constants.ALT_PROXY_APN.equalsIgnoreCase(apn)) {
            return new ProxyInfo(Constants.ALT_PROXY_HOST, 80);
          }
        }
      }
      catch (Exception e) {}
    }
    return proxy;
  }
  
  public float getTimeout()
  {
    return timeoutSeconds;
  }
  
  public boolean isNetworkAvailable()
  {
    try
    {
      // A null NetworkInfo means offline and returns false; an exception while asking returns
      // true, so the run goes ahead.
      NetworkInfo networkInfo = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if (networkInfo != null) {
        return true;
      }
    }
    catch (Exception e)
    {
      return true;
    }
    return false;
  }
  
  public void reset()
  {
    // cleanup() runs first so a running or finished task releases its client. The state is then
    // assigned directly, so the listener is not told of this change to -1.
    cleanup();
    state = -1;
  }
  
  protected void setException(Exception exception) {
    this.exception = exception;
  }
  
  protected void setResponseHeaders(Map responseHeaders) {
    this.responseHeaders = responseHeaders;
  }
  
  protected void setResponseStream(InputStream responseStream) {
    this.responseStream = responseStream;
  }
  
  public void setListener(StateListener listener)
  {
    this.listener = listener;
  }
  
  protected void setState(int state)
  {
    // The listener is only called for a real change, on the thread that calls setState, which may
    // be a queue worker.
    if (state != this.state)
    {
      this.state = state;
      if (this.listener != null) {
        this.listener.onStateChanged(this, state);
      }
    }
  }
}
