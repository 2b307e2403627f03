/*
 * Gives cache3.Constants' values the names this screen's code uses. Nearly every field is a direct
 * alias of a parent constant, so an intent, header or table built with either set of names uses
 * the same strings. Only the database file name, the text type and the comma on the integer type
 * are set here. The extra keys and column names pair up with what the download services and
 * DownloadStore read and write.
 */
package com.elvalia.clone.common;

/**
 * The grid's constants under this screen's names; the download table is laid out as core.dispatch's,
 * column for column, in this screen's own database.
 */
public class Constants extends com.elvalia.clone.cache3.Constants {

	public static final String APP_DATA_DIR_NAME = CACHE_FOLDER;
	public static final String ICON_FILE_PREFIX = ICON_PREFIX;
	public static final String ICON_FILE_SUFFIX = ICON_SUFFIX;
	public static final String STATUS_TEXT = MESSAGE_TEXT;
	public static final String LAUNCH_TARGET = PREF_KEY;
	public static final String ROOT_DIR_NAME = DEFAULT_NAME;
	public static final String SHORTCUT_INSTALL_ACTION = ACTION_INSTALL_SHORTCUT;

	public static final String HEADER_KEY_1 = HEADER_1_NAME;
	public static final String HEADER_VALUE_1 = HEADER_1_VALUE;
	public static final String HEADER_KEY_2 = HEADER_2_NAME;
	public static final String HEADER_VALUE_2 = HEADER_2_VALUE;
	public static final String HEADER_KEY_3 = HEADER_3_NAME;
	public static final String HEADER_VALUE_3 = HEADER_3_VALUE;
	public static final String HEADER_KEY_4 = HEADER_4_NAME;
	public static final String HEADER_VALUE_4 = HEADER_4_VALUE;
	public static final String HEADER_KEY_5 = HEADER_5_NAME;
	public static final String HEADER_VALUE_5 = HEADER_5_VALUE;
	public static final String ALT_PROXY_HOST = PROXY_HOST_ALT;
	public static final String CARRIER_NAME = SPECIAL_NETWORK;
	public static final String MESSAGE_NO_NETWORK = MSG_NETWORK_ERROR;

	/**
	 * These are the extras core2.DownloadService reads. KEY_PACKAGE is EXTRA_LABEL, the same key
	 * core.DownloadService reads for the job's title.
	 */
	public static final String KEY_MODE = EXTRA_MODE;
	public static final String KEY_URL = EXTRA_KEY;
	public static final String KEY_PACKAGE = EXTRA_LABEL;
	public static final String KEY_PROGRESS = EXTRA_PROGRESS;

	/**
	 * A literal, unlike its neighbours, so this screen's rows live in a database file of their
	 * own.
	 */
	public static final String DATABASE_NAME = "ui_downloads.db";
	public static final String SQL_OPEN_PAREN = OPEN_PAREN;
	/**
	 * The comma is built in, so a column definition can be followed directly by the next one.
	 * SQL_TEXT has no comma.
	 */
	public static final String SQL_INTEGER = INTEGER_TYPE + ",";
	public static final String SQL_TEXT = "text";
	public static final String SQL_DROP_TABLE = DROP_TABLE;
	/**
	 * Each name holds the parent column on its right, not the one its own name suggests. COLUMN_ID
	 * is the total column, which DownloadStore fills with the channel, and KEY_TITLE is the
	 * downloaded column.
	 */
	public static final String COLUMN_ID = TOTAL_COLUMN;
	public static final String COLUMN_SEGMENT = STATUS_COLUMN;
	public static final String KEY_TITLE = DOWNLOADED_COLUMN;
	/**
	 * KEY_ID (the id column) and KEY_TITLE are also used as intent extra keys. DownloadDatabase
	 * restores with them as its channel and tag extras, and core2.DownloadService reads them back
	 * under the same keys.
	 */
	public static final String KEY_ID = ID_COLUMN;
	public static final String COLUMN_URL = URL_COLUMN;
	public static final String COLUMN_PACKAGE = LABEL_COLUMN;
}
