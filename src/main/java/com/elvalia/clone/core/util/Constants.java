/*
 * Literal text, colour, asset and network values used by the detail screen and the proxy setup.
 * download2.util.Constants re-exports many of them under other names.
 */
package com.elvalia.clone.core.util;

public class Constants {

    public static final String HEADER_COLOR = "#31C7CE";
    /**
     * The Chinese labels for the detail screen's info rows and sections. ACTION_BUTTON_TEXT
     * repeats THIRD_INFO_LABEL's text.
     */
    public static final String FIRST_INFO_LABEL = "版本";
    public static final String SECOND_INFO_LABEL = "更新";
    public static final String THIRD_INFO_LABEL = "下载";
    public static final String SIZE_LABEL = "大小";
    public static final String DESCRIPTION_LABEL = "简介";
    public static final String IMAGES_LABEL = "截图";
    public static final String ACTION_BUTTON_TEXT = "下载";
    public static final String FRONT_IMAGE = "front.png";
    public static final String BACK_IMAGE = "back.png";
    public static final String APN_NAME_1 = "cmwap";
    public static final String APN_NAME_2 = "uniwap";
    public static final String APN_NAME_3 = "3gwap";
    /**
     * The upper-case spelling of APN_NAME_1, kept as a separate value.
     */
    public static final String APN_NAME_4 = "CMWAP";
    public static final String APN_WAP = "ctwap";
    /**
     * Both proxy hosts read the same "wap.proxy" property. When it is set, they end up equal, and
     * when it is unset, each takes its own default. Either way the value is fixed once, when the
     * class initialises.
     */
    public static final String PROXY_HOST_DEFAULT = System.getProperty("wap.proxy", "10.0.0.172");
    public static final String PROXY_HOST_WAP = System.getProperty("wap.proxy", "10.0.0.200");
    public static final String HTTP_SCHEME = "http";
    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String QUEUE_NAME_PREFIX = "queue-";
}
