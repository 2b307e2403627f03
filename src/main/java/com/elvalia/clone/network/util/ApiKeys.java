/*
 * Extends netwatch.util.Constants, so every base constant is reachable through this class, and
 * adds short aliases plus its own database, table and column names.
 */
package com.elvalia.clone.network.util;

import com.elvalia.clone.netwatch.util.Constants;

/**
 * download7's names for the values that database's netwatch.util.Constants holds; its own table.
 */
public class ApiKeys extends Constants {
    public static final String REQUEST_METHOD = REQUEST_METHOD_GET;
    public static final String TEMP_FILE_SUFFIX = PARTIAL_SUFFIX;
    public static final String FIXED_FILE_NAME = UPDATE_FILE_NAME;
    public static final String NO_NETWORK_MESSAGE = MESSAGE_NO_NETWORK;
    public static final String NOTIFICATION_DOWNLOADING_TITLE = NOTIFICATION_DOWNLOADING;
    public static final String NOTIFICATION_COMPLETE_TITLE = NOTIFICATION_DOWNLOAD_DONE;
    /**
     * SQL_TEXT_COLUMN_TYPE keeps the base trailing comma, "TEXT,".
     */
    public static final String SQL_TEXT_COLUMN_TYPE = SQL_TEXT_TYPE;
    public static final String SQL_INTEGER_COLUMN_TYPE = SQL_INTEGER_TYPE;

    /**
     * These hide the inherited "download.db" and "download_info": ApiKeys.TABLE_NAME is
     * "segment_info", while netwatch.util.Constants.TABLE_NAME stays the base name.
     */
    public static final String DATABASE_NAME = "segments.db";
    public static final String TABLE_NAME = "segment_info";
    public static final String COLUMN_PREF_KEY = "pref_key";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_SEGMENT = "segment";
    public static final String COLUMN_REQUEST_CODE = "request_code";
}
