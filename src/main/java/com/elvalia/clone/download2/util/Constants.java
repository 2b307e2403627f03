/*
 * Re-exports core.util.Constants values under the names this package uses. Each field is a
 * straight alias with no new value.
 */
package com.elvalia.clone.download2.util;

public class Constants {

    public static final String FRONT_IMAGE = com.elvalia.clone.core.util.Constants.FRONT_IMAGE;
    public static final String BACK_IMAGE = com.elvalia.clone.core.util.Constants.BACK_IMAGE;
    /**
     * The four APN spellings, including the upper-case duplicate of the first.
     */
    public static final String PROXY_APN_NAME = com.elvalia.clone.core.util.Constants.APN_NAME_1;
    public static final String PROXY_APN_ALIAS = com.elvalia.clone.core.util.Constants.APN_NAME_2;
    public static final String PROXY_APN_OTHER_ALIAS = com.elvalia.clone.core.util.Constants.APN_NAME_3;
    public static final String PROXY_APN_EXTRA_ALIAS = com.elvalia.clone.core.util.Constants.APN_NAME_4;
    public static final String ALT_PROXY_APN = com.elvalia.clone.core.util.Constants.APN_WAP;
    /**
     * Both hosts come from the same "wap.proxy" property, so when it is set, they are equal.
     */
    public static final String DEFAULT_PROXY_HOST = com.elvalia.clone.core.util.Constants.PROXY_HOST_DEFAULT;
    public static final String ALT_PROXY_HOST = com.elvalia.clone.core.util.Constants.PROXY_HOST_WAP;
    public static final String PROXY_SCHEME = com.elvalia.clone.core.util.Constants.HTTP_SCHEME;
    public static final String QUERY_CHARSET = com.elvalia.clone.core.util.Constants.DEFAULT_CHARSET;
    public static final String QUEUE_NAME_PREFIX = com.elvalia.clone.core.util.Constants.QUEUE_NAME_PREFIX;
}
