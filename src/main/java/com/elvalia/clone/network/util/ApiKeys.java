package com.elvalia.clone.network.util;

public class ApiKeys {
    public static final String REQUEST_METHOD = "GET";
    public static final String HEADER_ACCEPT = "Accept";
    public static final String ACCEPT_VALUE = "*/*";
    public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    public static final String ACCEPT_LANGUAGE_VALUE = "zh-CN";
    public static final String HEADER_REFERER = "Referer";
    public static final String HEADER_CHARSET = "Charset";
    public static final String CHARSET_VALUE = "UTF-8";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String USER_AGENT_VALUE = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2)";
    public static final String HEADER_CONNECTION = "Connection";
    public static final String CONNECTION_VALUE = "Keep-Alive";
    public static final String HEADER_RANGE = "Range";
    public static final String RANGE_UNIT = "bytes";
    public static final String FILE_ACCESS_MODE = "rwd";
    public static final String TEMP_FILE_SUFFIX = "_";

    public static final String FIXED_FILE_NAME = "update.apk";
    public static final String PREFS_NAME = "downloads";
    public static final String NO_NETWORK_MESSAGE = "网络不可用，请检查网络连接";
    public static final String NOTIFICATION_DOWNLOADING_TITLE = "正在下载";
    public static final String NOTIFICATION_COMPLETE_TITLE = "下载完成";

    public static final String DATABASE_NAME = "segments.db";
    public static final String TABLE_NAME = "segment_info";
    public static final String SQL_CREATE_TABLE = "CREATE TABLE";
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS";
    public static final String SQL_COLUMNS_START = "(";
    public static final String SQL_TEXT_COLUMN_TYPE = "TEXT,";
    public static final String SQL_INTEGER_COLUMN_TYPE = "INTEGER";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_PREF_KEY = "pref_key";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_SEGMENT = "segment";
    public static final String COLUMN_DOWNLOADED = "downloaded";
    public static final String COLUMN_REQUEST_CODE = "request_code";
}
