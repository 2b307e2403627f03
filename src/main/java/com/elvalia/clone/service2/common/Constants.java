/*
 * Maps PageStore's column roles onto the columns of service2.util.Constants and onto netwatch's
 * SQL fragments, and builds two parameterized statements from them.
 */
package com.elvalia.clone.service2.common;

/**
 * PageStore's names for the table that cache2.DatabaseHelper creates from service2.util.Constants.
 */
public class Constants {
    public static final String TABLE_NAME = com.elvalia.clone.service2.util.Constants.TABLE_NAME;
    public static final String COLUMN_URL = com.elvalia.clone.service2.util.Constants.COLUMN_URL;
    /**
     * These rename existing columns rather than adding new ones: the path is stored in pref_key
     * and the title in file_name.
     */
    public static final String COLUMN_PATH = com.elvalia.clone.service2.util.Constants.COLUMN_PREF_KEY;
    public static final String COLUMN_TITLE = com.elvalia.clone.service2.util.Constants.COLUMN_FILE_NAME;
    /**
     * A page's start and end go into the thread-id and downloaded columns, and the service goes
     * into download_type.
     */
    public static final String COLUMN_START = com.elvalia.clone.service2.util.Constants.COLUMN_THREAD_ID;
    public static final String COLUMN_END = com.elvalia.clone.service2.util.Constants.COLUMN_DOWNLOADED;
    public static final String COLUMN_SERVICE = com.elvalia.clone.service2.util.Constants.COLUMN_DOWNLOAD_TYPE;

    public static final String EXTRA_SOURCE = "extra_source";
    /**
     * The URL extra shares netwatch's key, so either side's intents can be read here.
     */
    public static final String EXTRA_URL = com.elvalia.clone.netwatch.config.Constants.EXTRA_URL;
    public static final String EXTRA_PATH = "extra_path";

    /**
     * Reads every stored start and end pair for one URL, which is bound to the single placeholder.
     */
    public static final String SELECT_RANGES_BY_URL = "SELECT " + COLUMN_START + "," + COLUMN_END + " FROM " + TABLE_NAME + " WHERE " + COLUMN_URL + "=?";
    public static final String SELECT_ALL_FROM = com.elvalia.clone.netwatch.config.Constants.SQL_SELECT_ALL;
    /**
     * Sets the end of the row matching both URL and start; the arguments are bound in the order
     * end, url, start.
     */
    public static final String UPDATE_PAGE = "UPDATE " + TABLE_NAME + " SET " + COLUMN_END + "=? WHERE " + COLUMN_URL + "=? AND " + COLUMN_START + "=?";
    public static final String INSERT_INTO = com.elvalia.clone.netwatch.config.Constants.SQL_INSERT_INTO;
    public static final String VALUES_CLAUSE = com.elvalia.clone.netwatch.config.Constants.SQL_VALUES_END;
    public static final String DELETE_FROM = com.elvalia.clone.netwatch.config.Constants.SQL_DELETE;
    public static final String WHERE = com.elvalia.clone.netwatch.config.Constants.SQL_WHERE;
}
