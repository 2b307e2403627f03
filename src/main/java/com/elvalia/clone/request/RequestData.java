/*
 * Describes one HTTP request: its URL, a method code that defaults to 0 (GET for HttpRequestTask),
 * headers, and ordered parameters. The parameters are form-encoded into a query string that goes
 * after "?" in toString() or into a POST body.
 */
package com.elvalia.clone.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.elvalia.clone.download2.util.Constants;
import com.elvalia.clone.download2.util.QueryEncoder;

public class RequestData
{
  private Map headers;
  private int method;
  private Map params;
  private String url;
  /**
   * When true, the formatted query also passes through QueryEncoder.encode.
   */
  private boolean urlEncoded;
  
  public RequestData(String url)
  {
    this.url = url;
    method = 0;
    params = new LinkedHashMap();
  }
  
  public String getQueryString()
  {
    if (params.isEmpty()) {
      return "";
    }
    ArrayList pairs = new ArrayList();
    Iterator iterator = params.keySet().iterator();
    while (iterator.hasNext())
    {
      String key = (String)iterator.next();
      Object value = params.get(key);
      // Null values are skipped: {a=1, b=null, c="x y"} gives pairs a and c, formatted as
      // "a=1&c=x+y".
      if (value != null) {
        pairs.add(new BasicNameValuePair(key, value.toString()));
      }
    }
    String query = URLEncodedUtils.format(pairs, Constants.QUERY_CHARSET);
    if (urlEncoded) {
      query = QueryEncoder.encode(query);
    }
    return query;
  }
  
  public synchronized void addHeader(String key, Object value) {
    // Both header methods create the map lazily under the object's lock, so concurrent first calls
    // share one map.
    if (headers == null) {
      headers = new LinkedHashMap();
    }
    headers.put(key, value);
  }
  
  public synchronized Map getHeaders() {
    if (headers == null) {
      headers = new LinkedHashMap();
    }
    return headers;
  }
  
  public int getMethod() {
    return method;
  }
  
  public String getUrl() {
    return url;
  }
  
  @Override
  public String toString() {
    String query = getQueryString();
    // A "?" is added only when at least one parameter is non-null.
    if (query.equals("")) {
      return url;
    }
    return url + "?" + query;
  }
}
