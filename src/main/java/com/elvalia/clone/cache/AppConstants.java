/*
 * Re-exports cache3.Constants under this screen's names, so code here uses these aliases while the
 * values stay the parent's. Only DATABASE_NAME is new: it hides the parent's, so code that reaches
 * it through AppConstants opens a separate database file from code using Constants directly.
 */
package com.elvalia.clone.cache;

/**
 * The grid's constants under this screen's names; the download table is laid out as core.dispatch's,
 * column for column, in this screen's own database.
 */
public class AppConstants extends com.elvalia.clone.cache3.Constants {

	public static final String APP_DIR = CACHE_FOLDER;
	public static final String ICON_FOLDER = ICON_PREFIX;
	public static final String NO_APPS_TEXT = MESSAGE_TEXT;
	public static final String LOGIN_KEY = PREF_KEY;
	public static final String PREFIX = DEFAULT_NAME;
	public static final String EXTRA_DUPLICATE = SHORTCUT_DUPLICATE_EXTRA;

	public static final String HTTP_METHOD = HTTP_METHOD_GET;
	public static final String HEADER_NAME_1 = HEADER_1_NAME;
	public static final String HEADER_VALUE_1 = HEADER_1_VALUE;
	public static final String HEADER_NAME_2 = HEADER_2_NAME;
	public static final String HEADER_VALUE_2 = HEADER_2_VALUE;
	public static final String HEADER_NAME_3 = HEADER_3_NAME;
	public static final String HEADER_VALUE_3 = HEADER_3_VALUE;
	public static final String HEADER_NAME_4 = HEADER_4_NAME;
	public static final String HEADER_VALUE_4 = HEADER_4_VALUE;
	public static final String HEADER_NAME_5 = HEADER_5_NAME;
	public static final String HEADER_VALUE_5 = HEADER_5_VALUE;
	public static final String CARRIER_NAME = SPECIAL_NETWORK;
	public static final String MSG_NO_NETWORK = MSG_NETWORK_ERROR;

	public static final String EXTRA_TYPE = EXTRA_MODE;
	public static final String EXTRA_DATA = EXTRA_LABEL;

	public static final String DATABASE_NAME = "ui2_downloads.db";
	/**
	 * These two hold SQL type fragments, "text," with its own trailing comma and "integer", not
	 * column names.
	 */
	public static final String COLUMN_PREFIX = TEXT_TYPE;
	public static final String COLUMN_TYPE = INTEGER_TYPE;
	public static final String COLUMN_ID = ID_COLUMN;
	public static final String COLUMN_URL = URL_COLUMN;
	public static final String COLUMN_TITLE = LABEL_COLUMN;
	/**
	 * The category maps to the "total" column, which AppCatalog.containsFile filters by channel
	 * number.
	 */
	public static final String COLUMN_CATEGORY = TOTAL_COLUMN;
	public static final String COLUMN_STATUS = STATUS_COLUMN;
	/**
	 * The path maps to the "downloaded" column.
	 */
	public static final String COLUMN_PATH = DOWNLOADED_COLUMN;
}
