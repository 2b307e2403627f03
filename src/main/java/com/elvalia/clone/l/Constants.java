/*
 * Second naming layer over lib.Constants for table, column, selection, SQL keyword, HTTP header
 * and file-mode strings, mostly forwarded under different names.
 */
package com.elvalia.clone.l;

public class Constants {

    /**
     * This table name is its own and differs from lib.Constants.DOWNLOAD_TABLE, which is
     * "downloads".
     */
    public static final String DOWNLOAD_TABLE = "download_tasks";
    /**
     * Resolves to "state<>?", which matches rows whose state differs from the one bound argument;
     * for example, binding 3 returns rows in any state other than 3.
     */
    public static final String SELECT_BY_STATUS = com.elvalia.clone.lib.Constants.SELECTION_STATE;
    /**
     * Resolves to "url=? AND path=?", so bind the URL first and the path second.
     */
    public static final String WHERE_URL_PATH = com.elvalia.clone.lib.Constants.SELECTION_URL_PATH;

    /**
     * These are bare keywords and types ("CREATE TABLE", "DROP TABLE IF EXISTS", "INTEGER",
     * "TEXT") with no spacing, so joining them into a statement needs explicit spaces.
     */
    public static final String CREATE_TABLE = com.elvalia.clone.lib.Constants.SQL_CREATE_TABLE;
    public static final String DROP_TABLE = com.elvalia.clone.lib.Constants.SQL_DROP_TABLE;
    public static final String TYPE_INTEGER = com.elvalia.clone.lib.Constants.SQL_INTEGER;
    public static final String TYPE_TEXT = com.elvalia.clone.lib.Constants.SQL_TEXT;
    /**
     * Resolves to "PRIMARY KEY AUTOINCREMENT"; SQLite accepts AUTOINCREMENT only on a column
     * declared INTEGER PRIMARY KEY, so pair it with TYPE_INTEGER.
     */
    public static final String PRIMARY_KEY = com.elvalia.clone.lib.Constants.SQL_ID_CONSTRAINT;

    public static final String ID_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_ID;
    public static final String URL_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_URL;
    public static final String PATH_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_PATH;
    public static final String DOWNLOADED_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_DOWNLOADED;
    public static final String TOTAL_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_TOTAL;
    public static final String STATUS_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_STATE;
    /**
     * Maps to the "file_name" column, while TYPE_COLUMN maps to "mode", TAG_COLUMN to "group_name"
     * and STATUS_COLUMN to "state".
     */
    public static final String EXTRA_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_FILE_NAME;
    public static final String ETAG_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_ETAG;
    public static final String TYPE_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_MODE;
    public static final String TAG_COLUMN = com.elvalia.clone.lib.Constants.COLUMN_GROUP;

    /**
     * These are standard HTTP names: a request header Range: bytes=1024- asks for the body from
     * byte 1024 to the end, and Content-Range in the reply states the slice that was sent.
     */
    public static final String ACCEPT_RANGES_HEADER = com.elvalia.clone.lib.Constants.HEADER_RANGE_SUPPORT;
    public static final String CONTENT_RANGE_HEADER = com.elvalia.clone.lib.Constants.HEADER_CONTENT_RANGE;
    public static final String RANGE_HEADER = com.elvalia.clone.lib.Constants.HEADER_RANGE;
    public static final String RANGE_UNIT = com.elvalia.clone.lib.Constants.RANGE_UNIT;
    public static final String ETAG_HEADER = com.elvalia.clone.lib.Constants.HEADER_ETAG;
    public static final String HEADER_NAME_1 = com.elvalia.clone.lib.Constants.RECONNECT_HEADER_FIRST;
    public static final String HEADER_VALUE_1 = com.elvalia.clone.lib.Constants.RECONNECT_VALUE_FIRST;
    public static final String HEADER_NAME_2 = com.elvalia.clone.lib.Constants.RECONNECT_HEADER_SECOND;
    public static final String HEADER_VALUE_2 = com.elvalia.clone.lib.Constants.RECONNECT_VALUE_SECOND;
    public static final String HEADER_NAME_3 = com.elvalia.clone.lib.Constants.RECONNECT_HEADER_THIRD;
    public static final String HEADER_VALUE_3 = com.elvalia.clone.lib.Constants.RECONNECT_VALUE_THIRD;
    public static final String HEADER_NAME_4 = com.elvalia.clone.lib.Constants.RECONNECT_HEADER_FOURTH;
    public static final String HEADER_VALUE_4 = com.elvalia.clone.lib.Constants.RECONNECT_VALUE_FOURTH;
    public static final String HEADER_NAME_5 = com.elvalia.clone.lib.Constants.RECONNECT_HEADER_FIFTH;
    public static final String HEADER_VALUE_5 = com.elvalia.clone.lib.Constants.RECONNECT_VALUE_FIFTH;

    /**
     * Uses the ".tmp" suffix and the "rw" mode; "rw" is RandomAccessFile's read-write mode without
     * the synchronous writes of the "rwd" held in netwatch.util.Constants.
     */
    public static final String TEMP_SUFFIX = com.elvalia.clone.lib.Constants.TEMP_FILE_SUFFIX;
    public static final String FILE_MODE = com.elvalia.clone.lib.Constants.FILE_ACCESS_MODE;
}
