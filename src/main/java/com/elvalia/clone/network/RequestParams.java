/*
 * Describes one request: its URL, its method, and insertion-ordered parameters and headers. It
 * turns the parameters into a form-encoded string that serves both as the GET query (through
 * toString) and as the POST body. The header map is created lazily under the object's lock.
 */
package com.elvalia.clone.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.elvalia.clone.core.util.Constants;
import com.elvalia.clone.core.util.StringCodec;

/**
 * 描述请求参数包括URL、headers、GET、POST等.
 */
public class RequestParams {

    /**
     * GET method.
     */
    public static final int GET = 0;


    private String url;
    private int method;
    private boolean encoded = false;
    private Map params;
    private Map headers;

    public RequestParams(String argUrl) {
        url = argUrl;
        method = GET;
        params = new LinkedHashMap();
    }

    public synchronized Map getHeaders() {
        if (headers == null) {
            headers = new LinkedHashMap();
        }

        // The live map is returned, so HttpConnection sees every header added before execute.
        return headers;
    }

    public synchronized void addHeader(String argName, Object argValue) {
        if (headers == null) {
            headers = new LinkedHashMap();
            headers.put(argName, argValue);
        } else {
            // Putting a name again replaces its value but keeps its first position.
            headers.put(argName, argValue);
        }
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String encodeParams() {

        if (params.isEmpty()) {
            return "";
        }

        // Get params' name-value
        List data = new ArrayList();
        Iterator names = params.keySet().iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            Object value = params.get(name);
            // Parameters with null values are left out entirely rather than sent empty.
            if (value != null) {
                data.add(new BasicNameValuePair(name, value.toString()));
            }
        }

        // Pairs are joined as name=value with '&' and form-escaped; for example, q="a b" and n=1
        // give "q=a+b&n=1".
        String reqParams = URLEncodedUtils.format(data, Constants.DEFAULT_CHARSET);

        if (encoded) {
            // When encoded is set, the whole joined string goes through StringCodec.encode.
            reqParams = StringCodec.encode(reqParams);
        }

        return reqParams;
    }

    @Override
    public String toString() {
        String query = encodeParams();
        if (query.equals("")) {
            return url;
        }

        return url + "?" + query;
    }
}
