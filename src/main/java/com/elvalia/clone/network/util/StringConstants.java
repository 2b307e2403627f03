/*
 * Renames core.util.Constants values for proxy setup: four APN names, a WAP APN, two proxy hosts,
 * a scheme, a URL-encoding charset and a queue name prefix.
 */
package com.elvalia.clone.network.util;

import com.elvalia.clone.core.util.Constants;

public class StringConstants {

    public static final String FIRST_PROXY_APN = Constants.APN_NAME_1;
    public static final String SECOND_PROXY_APN = Constants.APN_NAME_2;
    public static final String THIRD_PROXY_APN = Constants.APN_NAME_3;
    public static final String FOURTH_PROXY_APN = Constants.APN_NAME_4;
    /**
     * ALT_PROXY_APN and ALT_PROXY_HOST are taken from the WAP constants.
     */
    public static final String ALT_PROXY_APN = Constants.APN_WAP;
    public static final String PROXY_HOST = Constants.PROXY_HOST_DEFAULT;
    public static final String ALT_PROXY_HOST = Constants.PROXY_HOST_WAP;
    public static final String PROXY_SCHEME = Constants.HTTP_SCHEME;
    public static final String URL_ENCODING_CHARSET = Constants.DEFAULT_CHARSET;
    public static final String QUEUE_NAME_PREFIX = Constants.QUEUE_NAME_PREFIX;
}
