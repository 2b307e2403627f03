package com.elvalia.clone.core.util;

public class Constants {

    public static final String HEADER_COLOR = "#31C7CE";
    public static final String FIRST_INFO_LABEL = "版本";
    public static final String SECOND_INFO_LABEL = "更新";
    public static final String THIRD_INFO_LABEL = "下载";
    public static final String SIZE_LABEL = "大小";
    public static final String DESCRIPTION_LABEL = "简介";
    public static final String IMAGES_LABEL = "截图";
    public static final String ACTION_BUTTON_TEXT = "下载";
    public static final String FRONT_IMAGE = "front.png";
    public static final String BACK_IMAGE = "back.png";
}
