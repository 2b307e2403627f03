package com.elvalia.clone.service2.util;

public class Constants {
    public static final String REQUEST_METHOD = "GET";
    public static final String HEADER_NAME_FIRST = "Accept";
    public static final String HEADER_VALUE_FIRST = "*/*";
    public static final String HEADER_NAME_SECOND = "Accept-Language";
    public static final String HEADER_VALUE_SECOND = "zh-CN";
    public static final String HEADER_NAME_THIRD = "Charset";
    public static final String HEADER_VALUE_THIRD = "UTF-8";
    public static final String HEADER_NAME_FOURTH = "User-Agent";
    public static final String HEADER_VALUE_FOURTH = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2)";
    public static final String HEADER_NAME_FIFTH = "Connection";
    public static final String HEADER_VALUE_FIFTH = "Keep-Alive";
    public static final String HEADER_NAME_URL = "Referer";
    public static final String HEADER_NAME_RANGE = "Range";
    public static final String RANGE_UNIT = "bytes";
    public static final String FILE_ACCESS_MODE = "rwd";
    public static final String TEMP_SUFFIX = "_";

    public static final String ASSET_FILE_NAME = "update.apk";
    public static final String DOWNLOAD_PREFS_NAME = "downloads";
    public static final String DOWNLOADING_TITLE = "正在下载";
    public static final String DOWNLOAD_DONE_TITLE = "下载完成";
    public static final String NO_NETWORK_MESSAGE = "网络不可用，请检查网络连接";

    public static final String DATABASE_NAME = "pages.db";
    public static final String TABLE_NAME = "page_info";
    public static final String CREATE_TABLE = "CREATE TABLE";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS";
    public static final String COLUMNS_START = "(";
    public static final String TEXT_TYPE = "TEXT,";
    public static final String INTEGER_TYPE = "INTEGER";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_PREF_KEY = "pref_key";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_THREAD_ID = "thread_id";
    public static final String COLUMN_DOWNLOADED = "downloaded";
    public static final String COLUMN_DOWNLOAD_TYPE = "download_type";

    public static final String STORAGE_DIR = com.elvalia.clone.netwatch.util.Constants.DOWNLOAD_DIR;
    public static final String ICON_DIR = com.elvalia.clone.netwatch.util.Constants.ICON_DIR;
    public static final String ICON_FILE_NAME = com.elvalia.clone.netwatch.util.Constants.ICON_FILE_NAME;
    public static final String STORED_LABEL = "下载中";
    public static final String MENU_TITLE = "菜单";
    public static final String EXIT_BUTTON_TEXT = "退出";
    public static final String CONTINUE_BUTTON_TEXT = "继续";
    public static final String PREFS_NAME = "overlay";
    public static final String POSITION_KEY = "y";
    public static final String POSITION_X_KEY = "x";
    public static final String SIDE_KEY = "side";
    public static final String CATALOGUE_URL_KEY = "catalogue_url";
}
