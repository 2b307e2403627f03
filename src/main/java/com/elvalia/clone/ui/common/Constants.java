/*
 * Gives core.util.Constants's color and label strings the names the ui screens use; each field
 * holds the inherited value it is assigned from.
 */
package com.elvalia.clone.ui.common;

public class Constants extends com.elvalia.clone.core.util.Constants {

    public static final String SPACE_COLOR = HEADER_COLOR;
    public static final String INFO_ONE_LABEL = FIRST_INFO_LABEL;
    public static final String INFO_TWO_LABEL = SECOND_INFO_LABEL;
    public static final String INFO_THREE_LABEL = THIRD_INFO_LABEL;
    public static final String MORE_LABEL = IMAGES_LABEL;
    public static final String ACTION_LABEL = ACTION_BUTTON_TEXT;
}
