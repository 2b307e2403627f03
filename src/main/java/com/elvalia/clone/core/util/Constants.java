package com.elvalia.clone.core.util;

public class Constants {

    public static final String APN_NAME_1 = "cmwap";
    public static final String APN_NAME_2 = "uniwap";
    public static final String APN_NAME_3 = "3gwap";
    public static final String APN_NAME_4 = "CMWAP";
    public static final String APN_WAP = "ctwap";
    public static final String PROXY_HOST_DEFAULT = System.getProperty("wap.proxy", "127.0.0.1");
    public static final String PROXY_HOST_WAP = System.getProperty("wap.proxy", "127.0.0.1");
    public static final String HTTP_SCHEME = "http";
    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String QUEUE_NAME_PREFIX = "queue-";
}
