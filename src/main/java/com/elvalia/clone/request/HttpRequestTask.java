/*
 * Builds an Apache HttpClient request from a RequestData, runs it on the calling thread and stores
 * the reply's headers, body stream and outcome in the NetworkTask base class. execute() creates a
 * fresh client on each run and applies the base class timeout and APN-derived proxy. It then
 * chooses GET or POST from the request's method code and blocks until the reply arrives. cleanup()
 * releases the client only after the task has left the runnable states.
 */
package com.elvalia.clone.request;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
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

import com.elvalia.clone.download2.util.Constants;

/**
 * Sends one RequestData through Apache HttpClient. It sets state -2 while running, 200 on a 2xx
 * reply, -3 on another reply or an exception and -4 when there is no active network.
 */
public class HttpRequestTask
  extends NetworkTask
{
  private HttpClient httpClient;
  
  public HttpRequestTask(Context context, RequestData requestData)
  {
    super(context, requestData);
  }
  
  @Override
  public boolean execute()
  {
    // Only states -1, -3 and -4 start a run; a task at -2 or 200 returns false and its state is
    // left unchanged.
    if (canRun())
    {
      if (!isNetworkAvailable())
      {
        // This check comes before setException(null), so an exception from an earlier run is still
        // visible when the task goes offline.
        setState(-4);
        return false;
      }
      setException(null);
      setState(-2);
      this.httpClient = new DefaultHttpClient();
      float timeout = getTimeout();
      // The timeout is in seconds: the default 30 gives 30000 ms for both the socket read and the
      // connect; zero or less leaves HttpClient's own defaults.
      if (timeout > 0.0F)
      {
        this.httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, (int)(timeout * 1000.0F));
        this.httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (int)(timeout * 1000.0F));
      }
      ProxyInfo proxy = getProxy();
      if (proxy != null) {
        // The port comes from ProxyInfo, which getProxy() builds with 80.
        this.httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxy.getHost(), proxy.getPort(), Constants.PROXY_SCHEME));
      }
      RequestData requestData = getRequest();
      HttpUriRequest request;
      // Method 0 sends GET to toString(), the URL with the query appended; any other value POSTs
      // the same query string as the body to the bare URL.
      if (requestData.getMethod() == 0)
      {
        request = new HttpGet(requestData.toString());
      }
      else
      {
        HttpPost post = new HttpPost(requestData.getUrl());
        try
        {
          String body = requestData.getQueryString();
          setPostEntity(post, new StringEntity(body));
        }
        catch (UnsupportedEncodingException e)
        {
          // If the entity cannot be built, the exception is only printed and the POST goes out
          // without a body.
          e.printStackTrace();
        }
        request = post;
      }
      // Headers are added in the order they were inserted, and toString() lets values of any type
      // be used.
      for (Map.Entry entry : (Set<Map.Entry>)requestData.getHeaders().entrySet()) {
        request.addHeader(entry.getKey().toString(), entry.getValue().toString());
      }
      try
      {
        HttpResponse response = this.httpClient.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();
        Map headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        for (Header header : response.getAllHeaders()) {
          headers.put(header.getName(), header.getValue());
        }
        setResponseHeaders(headers);
        // The stream is left open for the caller; after a 2xx reply cleanup() shuts the connection
        // manager down. A non-2xx reply still stores headers and stream, returns false and sets -3,
        // which cleanup() leaves as it is. Header names are looked up ignoring case.
        HttpEntity entity = response.getEntity();
        setResponseStream(entity != null ? entity.getContent() : new ByteArrayInputStream(new byte[0]));
        // The status is tested by its leading decimal digit: 204 gives "204", which starts with
        // "2", so the state becomes 200; 301 or 404 set -3.
        if (("" + statusCode).startsWith("2"))
        {
          setState(200);
          return true;
        }
        setState(-3);
      }
      catch (OutOfMemoryError e)
      {
        // Running out of memory stores no exception, so getException() returns null even though
        // the state is -3.
        setException(null);
        setState(-3);
      }
      catch (Exception e)
      {
        // Any other failure, such as a timeout or an I/O error, is kept for getException().
        setException(e);
        setState(-3);
      }
    }
    return false;
  }
  
  @Override
  public void cleanup()
  {
    // This acts only when canRun() is false, such as at -2 or 200; pending, failed and offline
    // tasks are left as they are. Ending at -3 makes the task runnable again.
    if (!canRun())
    {
      if (this.httpClient != null) {
        this.httpClient.getConnectionManager().shutdown();
      }
      setResponseHeaders(null);
      setResponseStream(null);
      setException(null);
      setState(-3);
    }
  }
  
  /**
   * Public hook that attaches the POST body; execute() passes it a StringEntity holding the query
   * string.
   */
  public void setPostEntity(HttpPost post, HttpEntity entity)
  {
    post.setEntity(entity);
  }
}
