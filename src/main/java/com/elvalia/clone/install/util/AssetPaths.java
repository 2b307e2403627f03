/*
 * Re-exports core.util.Constants strings under install-side names: a theme color, six section
 * titles and an action button text.
 */
package com.elvalia.clone.install.util;

import com.elvalia.clone.core.util.Constants;

public class AssetPaths {

    public static final String THEME_COLOR = Constants.HEADER_COLOR;
    public static final String NAME_TITLE = Constants.FIRST_INFO_LABEL;
    public static final String TYPE_TITLE = Constants.SECOND_INFO_LABEL;
    public static final String PATH_TITLE = Constants.THIRD_INFO_LABEL;
    public static final String SIZE_TITLE = Constants.SIZE_LABEL;
    public static final String DESCRIPTION_TITLE = Constants.DESCRIPTION_LABEL;
    /**
     * The item list title is the core images label.
     */
    public static final String ITEM_LIST_TITLE = Constants.IMAGES_LABEL;
    public static final String ACTION_TEXT = Constants.ACTION_BUTTON_TEXT;
}
