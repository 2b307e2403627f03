/*
 * Gives netwatch.util.Constants's HTTP headers, SQL fragments and messages the names the download
 * code uses. It also adds the overlay's own names: its database and table, column names,
 * preference file and keys.
 */
package com.elvalia.clone.service2.util;

/**
 * cache2's and the side panel's names for the values that database's netwatch.util.Constants holds; its own table.
 */
public class Constants extends com.elvalia.clone.netwatch.util.Constants {
    /**
     * Headers are numbered in pairs: each name is sent with the value of the same number, while
     * referer and range have names only.
     */
    public static final String REQUEST_METHOD = REQUEST_METHOD_GET;
    public static final String HEADER_NAME_FIRST = HEADER_ACCEPT;
    public static final String HEADER_VALUE_FIRST = ACCEPT_VALUE;
    public static final String HEADER_NAME_SECOND = HEADER_ACCEPT_LANGUAGE;
    public static final String HEADER_VALUE_SECOND = ACCEPT_LANGUAGE_VALUE;
    public static final String HEADER_NAME_THIRD = HEADER_CHARSET;
    public static final String HEADER_VALUE_THIRD = CHARSET_VALUE;
    public static final String HEADER_NAME_FOURTH = HEADER_USER_AGENT;
    public static final String HEADER_VALUE_FOURTH = USER_AGENT_VALUE;
    public static final String HEADER_NAME_FIFTH = HEADER_CONNECTION;
    public static final String HEADER_VALUE_FIFTH = CONNECTION_VALUE;
    public static final String HEADER_NAME_URL = HEADER_REFERER;
    public static final String HEADER_NAME_RANGE = HEADER_RANGE;
    public static final String TEMP_SUFFIX = PARTIAL_SUFFIX;

    public static final String ASSET_FILE_NAME = UPDATE_FILE_NAME;
    /**
     * Written out in full because the PREFS_NAME declared below hides the inherited field of that
     * name; an unqualified reference would mean "overlay".
     */
    public static final String DOWNLOAD_PREFS_NAME = com.elvalia.clone.netwatch.util.Constants.PREFS_NAME;
    public static final String DOWNLOADING_TITLE = NOTIFICATION_DOWNLOADING;
    public static final String DOWNLOAD_DONE_TITLE = NOTIFICATION_DOWNLOAD_DONE;
    public static final String NO_NETWORK_MESSAGE = MESSAGE_NO_NETWORK;

    /**
     * The page_info table in pages.db; CREATE_TABLE and the column names are put together into SQL
     * elsewhere.
     */
    public static final String DATABASE_NAME = "pages.db";
    public static final String TABLE_NAME = "page_info";
    public static final String CREATE_TABLE = SQL_CREATE_TABLE;
    public static final String DROP_TABLE = SQL_DROP_TABLE;
    public static final String COLUMNS_START = SQL_COLUMNS_START;
    public static final String TEXT_TYPE = SQL_TEXT_TYPE;
    public static final String INTEGER_TYPE = SQL_INTEGER_TYPE;
    public static final String COLUMN_PREF_KEY = "pref_key";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_DOWNLOAD_TYPE = "download_type";

    public static final String STORAGE_DIR = DOWNLOAD_DIR;
    /**
     * Display strings shown as they stand; the downloading label and the menu's title and buttons
     * are changed here.
     */
    public static final String STORED_LABEL = "下载中";
    public static final String MENU_TITLE = "菜单";
    public static final String EXIT_BUTTON_TEXT = "退出";
    public static final String CONTINUE_BUTTON_TEXT = "继续";
    /**
     * In the overlay preferences file, y and x hold the handle's position, side the edge it sits
     * at, and catalogue_url the address DataLoader reads.
     */
    public static final String PREFS_NAME = "overlay";
    public static final String POSITION_KEY = "y";
    public static final String POSITION_X_KEY = "x";
    public static final String SIDE_KEY = "side";
    public static final String CATALOGUE_URL_KEY = "catalogue_url";
}
