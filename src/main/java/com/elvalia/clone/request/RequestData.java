package com.elvalia.clone.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.elvalia.clone.download2.util.Constants;
import com.elvalia.clone.download2.util.QueryEncoder;

/**
 * URL with ordered parameters and headers. HttpRequestTask sends method 0 as GET and any other
 * value as POST.
 */
public class RequestData
{
  private Map headers;
  private int method;
  private Map params;
  private String url;
  private boolean urlEncoded;
  
  public RequestData(String paramString)
  {
    url = paramString;
    method = 0;
    // Insertion order here fixes the parameter order in the query string.
    params = new LinkedHashMap();
  }
  
  public String getQueryString()
  {
    if (params.isEmpty()) {
      return "";
    }
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = params.keySet().iterator();
    while (localIterator.hasNext())
    {
      String key = (String)localIterator.next();
      Object localObject = params.get(key);
      // A null value drops its key from the query entirely.
      if (localObject != null) {
        localArrayList.add(new BasicNameValuePair(key, localObject.toString()));
      }
    }
    // Form-encodes as name=value joined by '&'. For example, a=1 and b="x y" give "a=1&b=x+y".
    String str = URLEncodedUtils.format(localArrayList, Constants.QUERY_CHARSET);
    if (urlEncoded) {
      str = QueryEncoder.encode(str);
    }
    return str;
  }
  
  public synchronized void addHeader(String key, Object value) {
    if (headers == null) {
      headers = new LinkedHashMap();
    }
    headers.put(key, value);
  }
  
  /**
   * Creates the map lazily so that callers never get null. The returned map is live, not a copy.
   */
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
    String str = getQueryString();
    // With no parameters, the bare URL is returned with no trailing '?'.
    if (str.equals("")) {
      return url;
    }
    return url + "?" + str;
  }
}
