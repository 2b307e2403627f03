package com.elvalia.clone.ui.common;

public class Constants extends com.elvalia.clone.core.util.Constants {

    public static final String SPACE_COLOR = HEADER_COLOR;
    public static final String INFO_ONE_LABEL = FIRST_INFO_LABEL;
    public static final String INFO_TWO_LABEL = "更新日期";
    public static final String INFO_THREE_LABEL = "上架日期";
    public static final String MORE_LABEL = "更多";
    public static final String ACTION_LABEL = ACTION_BUTTON_TEXT;
}
