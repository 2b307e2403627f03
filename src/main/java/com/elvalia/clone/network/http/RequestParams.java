/*
 * Describes a request: URL, method code (0, GET, by default), parameters kept in insertion order
 * and headers created on demand. buildBody form-encodes the non-null parameters, optionally
 * passing the result through TextEncoder, and toString appends the result to the URL as a query
 * string.
 */
package com.elvalia.clone.network.http;

import com.elvalia.clone.network.util.StringConstants;
import com.elvalia.clone.network.util.TextEncoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private String url;
    private int method;
    private Map parameters, headers;
    private boolean encode;

    public RequestParams(String url) {
        this.url = url;
        // 0 = GET
        this.method = 0;
        this.parameters = new LinkedHashMap();
    }

    /**
     * Creating the map on demand means callers never get null; the lock keeps two threads from
     * creating separate maps.
     */
    public synchronized Map getHeaders() {
        if (headers == null) {
            headers = new LinkedHashMap();
            return (headers);
        } else return (headers);
    }

    public synchronized void putHeader(String key, Object value) {
        if (headers == null) {
            headers = new LinkedHashMap();
            headers.put(key, value);
        } else headers.put(key, value);
    }

    public int getMethod() {
        return (method);
    }

    public String getUrl() {
        return (url);
    }

    public String buildBody() {
        String body = "";

        if (!parameters.isEmpty()) {

            List params = new ArrayList();
            Set keys = parameters.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object value = parameters.get(key);
                // Null values are skipped entirely: {a=1, b=null, c="x y"} encodes as "a=1&c=x+y".
                if (value != null) {
                    params.add(new BasicNameValuePair(key, value.toString()));
                }
            }
            body = URLEncodedUtils.format(params, StringConstants.URL_ENCODING_CHARSET);
            if (encode) {
                body = TextEncoder.encode(body);
            }
        }
        return body;
    }

    @Override
    public String toString() {
        String body = buildBody();
        // An empty body leaves the URL unchanged; URL "/p" with a=1 becomes "/p?a=1".
        return (body.equals("") ? url : url + "?" + body);
    }
}
