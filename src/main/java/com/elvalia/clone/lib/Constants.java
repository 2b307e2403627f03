/*
 * Central string table for a download database and HTTP resume requests: it holds table and column
 * names, SQL selections, keyword fragments taken from netwatch.util.Constants, header pairs and
 * temp-file settings. The second block repeats the same values under longer names, so both blocks
 * always resolve to identical strings and renaming a column above renames it below too.
 */
package com.elvalia.clone.lib;

public class Constants
{
	/**
	 * Only this constant and DOWNLOADS_TABLE hold distinct table names; every column constant in
	 * the file is shared by both.
	 */
	public static final String DOWNLOAD_TABLE = "downloads";

	/**
	 * The CREATE, DROP and INTEGER fragments come from netwatch.util.Constants, while SQL_TEXT is
	 * defined here as a plain "TEXT", unlike netwatch's "TEXT," with its trailing comma.
	 */
	public static final String SQL_CREATE_TABLE = com.elvalia.clone.netwatch.util.Constants.SQL_CREATE_TABLE;
	public static final String SQL_DROP_TABLE = com.elvalia.clone.netwatch.util.Constants.SQL_DROP_TABLE;
	public static final String SQL_INTEGER = com.elvalia.clone.netwatch.util.Constants.SQL_INTEGER_TYPE;
	public static final String SQL_TEXT = "TEXT";
	/**
	 * SQLite accepts AUTOINCREMENT only after INTEGER PRIMARY KEY, and with it ids never reuse the
	 * values of deleted rows.
	 */
	public static final String SQL_ID_CONSTRAINT = "PRIMARY KEY AUTOINCREMENT";

	/**
	 * "_id" is the row id column name that Android's CursorAdapter requires.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_DOWNLOADED = "downloaded";
	public static final String COLUMN_TOTAL = "total";
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_ETAG = "etag";
	public static final String COLUMN_FILE_NAME = "file_name";
	public static final String COLUMN_MODE = "mode";
	public static final String COLUMN_GROUP = "group_name";

	/**
	 * Bind one state value and every row whose state differs is matched; rows with a NULL state
	 * are never matched, because NULL<>? is not true.
	 */
	public static final String SELECTION_STATE = COLUMN_STATE + "<>?";
	/**
	 * Arguments go url first, then path, so one URL saved to two paths is told apart by the path.
	 */
	public static final String SELECTION_URL_PATH = COLUMN_URL + "=? AND " + COLUMN_PATH + "=?";

	/**
	 * Resolves to "bytes" and "Range"; HTTP writes them as Range: bytes=start-end, so bytes=0-1023
	 * asks for the first 1024 bytes.
	 */
	public static final String RANGE_UNIT = com.elvalia.clone.netwatch.util.Constants.RANGE_UNIT;
	public static final String HEADER_RANGE = com.elvalia.clone.netwatch.util.Constants.HEADER_RANGE;
	public static final String HEADER_RANGE_SUPPORT = "Accept-Ranges";
	public static final String HEADER_CONTENT_RANGE = "Content-Range";
	public static final String HEADER_ETAG = "ETag";

	/**
	 * These five header pairs are re-exported from netwatch.util.Constants and match only by
	 * ordinal, so keep each FIRST to FIFTH name with its value.
	 */
	public static final String RECONNECT_HEADER_FIRST = com.elvalia.clone.netwatch.util.Constants.HEADER_ACCEPT;
	public static final String RECONNECT_VALUE_FIRST = com.elvalia.clone.netwatch.util.Constants.ACCEPT_VALUE;
	public static final String RECONNECT_HEADER_SECOND = com.elvalia.clone.netwatch.util.Constants.HEADER_ACCEPT_LANGUAGE;
	public static final String RECONNECT_VALUE_SECOND = com.elvalia.clone.netwatch.util.Constants.ACCEPT_LANGUAGE_VALUE;
	public static final String RECONNECT_HEADER_THIRD = com.elvalia.clone.netwatch.util.Constants.HEADER_CHARSET;
	public static final String RECONNECT_VALUE_THIRD = com.elvalia.clone.netwatch.util.Constants.CHARSET_VALUE;
	public static final String RECONNECT_HEADER_FOURTH = com.elvalia.clone.netwatch.util.Constants.HEADER_USER_AGENT;
	public static final String RECONNECT_VALUE_FOURTH = com.elvalia.clone.netwatch.util.Constants.USER_AGENT_VALUE;
	public static final String RECONNECT_HEADER_FIFTH = com.elvalia.clone.netwatch.util.Constants.HEADER_CONNECTION;
	public static final String RECONNECT_VALUE_FIFTH = com.elvalia.clone.netwatch.util.Constants.CONNECTION_VALUE;

	/**
	 * The ".tmp" suffix differs from the "_" suffix that netwatch.util.Constants uses for its
	 * partial files.
	 */
	public static final String TEMP_FILE_SUFFIX = ".tmp";
	/**
	 * "rw" is a RandomAccessFile mode that reads and writes without the per-write sync of "rwd".
	 */
	public static final String FILE_ACCESS_MODE = "rw";

	// download6's own database and table
	public static final String DOWNLOADS_TABLE = "download_items";
	/**
	 * Every name in this block is an alias of a constant above; for example,
	 * DOWNLOAD_COLUMN_PROGRESS is "downloaded" and DOWNLOAD_COLUMN_LABEL is "group_name".
	 */
	public static final String SQL_PRIMARY_KEY = SQL_ID_CONSTRAINT;
	public static final String SQL_TYPE_INTEGER = SQL_INTEGER;
	public static final String SQL_TYPE_TEXT = SQL_TEXT;
	public static final String DOWNLOAD_COLUMN_ID = COLUMN_ID;
	public static final String DOWNLOAD_COLUMN_URL = COLUMN_URL;
	public static final String DOWNLOAD_COLUMN_FILE_PATH = COLUMN_PATH;
	public static final String DOWNLOAD_COLUMN_PROGRESS = COLUMN_DOWNLOADED;
	public static final String DOWNLOAD_COLUMN_TOTAL_SIZE = COLUMN_TOTAL;
	public static final String DOWNLOAD_COLUMN_STATUS = COLUMN_STATE;
	public static final String DOWNLOAD_COLUMN_ETAG = COLUMN_ETAG;
	/**
	 * DOWNLOAD_COLUMN_NAME is "file_name" and DOWNLOAD_COLUMN_TYPE is "mode".
	 */
	public static final String DOWNLOAD_COLUMN_NAME = COLUMN_FILE_NAME;
	public static final String DOWNLOAD_COLUMN_TYPE = COLUMN_MODE;
	public static final String DOWNLOAD_COLUMN_LABEL = COLUMN_GROUP;
	public static final String SELECTION_BY_STATUS = SELECTION_STATE;
	public static final String SELECTION_BY_URL_AND_PATH = SELECTION_URL_PATH;
	/**
	 * Resolves to "Accept-Ranges"; under HTTP, a server that sends it with the value "bytes"
	 * accepts range requests.
	 */
	public static final String HEADER_ACCEPT_RANGES = HEADER_RANGE_SUPPORT;
	public static final String FIRST_HEADER_NAME = RECONNECT_HEADER_FIRST;
	public static final String FIRST_HEADER_VALUE = RECONNECT_VALUE_FIRST;
	public static final String SECOND_HEADER_NAME = RECONNECT_HEADER_SECOND;
	public static final String SECOND_HEADER_VALUE = RECONNECT_VALUE_SECOND;
	public static final String THIRD_HEADER_NAME = RECONNECT_HEADER_THIRD;
	public static final String THIRD_HEADER_VALUE = RECONNECT_VALUE_THIRD;
	public static final String FOURTH_HEADER_NAME = RECONNECT_HEADER_FOURTH;
	public static final String FOURTH_HEADER_VALUE = RECONNECT_VALUE_FOURTH;
	public static final String FIFTH_HEADER_NAME = RECONNECT_HEADER_FIFTH;
	public static final String FIFTH_HEADER_VALUE = RECONNECT_VALUE_FIFTH;
	/**
	 * Holds the same "rw" as FILE_ACCESS_MODE.
	 */
	public static final String TEMP_FILE_MODE = FILE_ACCESS_MODE;
}
