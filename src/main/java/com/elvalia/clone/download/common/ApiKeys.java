/*
 * Maps network.util.ApiKeys' column names onto the names RecordStore uses, and assembles the
 * progress SQL from them.
 */
package com.elvalia.clone.download.common;

/**
 * RecordStore's names for the table that download7.DatabaseHelper creates from network.util.ApiKeys.
 */
public class ApiKeys {
    public static final String TABLE_NAME = com.elvalia.clone.network.util.ApiKeys.TABLE_NAME;
    public static final String COLUMN_URL = com.elvalia.clone.network.util.ApiKeys.COLUMN_URL;
    /**
     * Renamed, not matched by meaning. The filepath column is the pref key column, the description
     * column is the file name column, and the entry key and value columns are the segment and
     * downloaded columns.
     */
    public static final String COLUMN_FILEPATH = com.elvalia.clone.network.util.ApiKeys.COLUMN_PREF_KEY;
    public static final String COLUMN_DESCRIPTION = com.elvalia.clone.network.util.ApiKeys.COLUMN_FILE_NAME;
    public static final String COLUMN_ENTRY_KEY = com.elvalia.clone.network.util.ApiKeys.COLUMN_SEGMENT;
    public static final String COLUMN_ENTRY_VALUE = com.elvalia.clone.network.util.ApiKeys.COLUMN_DOWNLOADED;
    public static final String COLUMN_TYPE = com.elvalia.clone.network.util.ApiKeys.COLUMN_REQUEST_CODE;

    public static final String EXTRA_MODE = com.elvalia.clone.netwatch.config.Constants.EXTRA_MODE;
    public static final String EXTRA_URL = com.elvalia.clone.netwatch.config.Constants.EXTRA_URL;
    /**
     * The only extra key defined here instead of taken from netwatch.config.Constants.
     */
    public static final String EXTRA_FILEPATH = "extra_filepath";

    /**
     * Reads segment and downloaded-bytes pairs for one URL, with one bound argument.
     */
    public static final String SELECT_PROGRESS = "SELECT " + COLUMN_ENTRY_KEY + "," + COLUMN_ENTRY_VALUE + " FROM " + TABLE_NAME + " WHERE " + COLUMN_URL + "=?";
    public static final String SELECT_FROM = com.elvalia.clone.netwatch.config.Constants.SQL_SELECT_ALL;
    /**
     * The bound arguments go in this order: bytes, URL, segment.
     */
    public static final String UPDATE_PROGRESS = "UPDATE " + TABLE_NAME + " SET " + COLUMN_ENTRY_VALUE + "=? WHERE " + COLUMN_URL + "=? AND " + COLUMN_ENTRY_KEY + "=?";
    /**
     * Fragments that the caller joins with a table name and values. None of them is a complete
     * statement on its own.
     */
    public static final String INSERT_INTO = com.elvalia.clone.netwatch.config.Constants.SQL_INSERT_INTO;
    public static final String INSERT_VALUES = com.elvalia.clone.netwatch.config.Constants.SQL_VALUES_END;
    public static final String DELETE_FROM = com.elvalia.clone.netwatch.config.Constants.SQL_DELETE;
    public static final String WHERE = com.elvalia.clone.netwatch.config.Constants.SQL_WHERE;
}
