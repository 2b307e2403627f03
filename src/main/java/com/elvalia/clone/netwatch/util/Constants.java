/*
 * Base string table for HTTP request headers, download folders and file names, notification texts
 * and the download_info table's SQL pieces; ApiKeys extends it, and lib.Constants re-exports
 * several of its values.
 */
package com.elvalia.clone.netwatch.util;

public class Constants
{
  public static final String REQUEST_METHOD_GET = "GET";
  public static final String HEADER_ACCEPT = "Accept";
  public static final String ACCEPT_VALUE = "*/*";
  public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
  /**
   * Accept-Language is fixed at zh-CN for every request built from these pairs and is not taken
   * from the device locale.
   */
  public static final String ACCEPT_LANGUAGE_VALUE = "zh-CN";
  public static final String HEADER_REFERER = "Referer";
  public static final String HEADER_CHARSET = "Charset";
  public static final String CHARSET_VALUE = "UTF-8";
  public static final String HEADER_USER_AGENT = "User-Agent";
  /**
   * A fixed Internet Explorer 8 User-Agent string, sent as is.
   */
  public static final String USER_AGENT_VALUE = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2)";
  public static final String HEADER_CONNECTION = "Connection";
  public static final String CONNECTION_VALUE = "Keep-Alive";
  public static final String HEADER_RANGE = "Range";
  public static final String RANGE_UNIT = "bytes";
  /**
   * "rwd" makes RandomAccessFile write file content to storage synchronously on every update,
   * which is slower than "rw" but keeps written bytes after a crash.
   */
  public static final String FILE_ACCESS_MODE = "rwd";
  /**
   * A partial file is the final name plus "_", such as app.apk_, and AppSettings.deleteDownload
   * removes both forms.
   */
  public static final String PARTIAL_SUFFIX = "_";

  /**
   * There is no trailing slash, so AppSettings appends the numeric id directly and id 7 gives
   * clone/app7.
   */
  public static final String DOWNLOAD_DIR = "clone/app";
  /**
   * ICON_DIR ends in "/", so it joins ICON_FILE_NAME directly as icon/icon.png.
   */
  public static final String ICON_DIR = "icon/";
  public static final String ICON_FILE_NAME = "icon.png";
  public static final String UPDATE_FILE_NAME = "update.apk";
  public static final String PREFS_NAME = "downloads";
  /**
   * User-facing Chinese texts: the no-network message and the titles for downloading and finished
   * notifications.
   */
  public static final String MESSAGE_NO_NETWORK = "网络不可用，请检查网络连接";
  public static final String NOTIFICATION_DOWNLOADING = "正在下载";
  public static final String NOTIFICATION_DOWNLOAD_DONE = "下载完成";

  public static final String DATABASE_NAME = "download.db";
  public static final String TABLE_NAME = "download_info";
  /**
   * SQL_TEXT_TYPE carries a trailing comma and SQL_INTEGER_TYPE has none, so a column list built
   * from them needs the INTEGER column last or an added comma.
   */
  public static final String SQL_CREATE_TABLE = "CREATE TABLE";
  public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS";
  public static final String SQL_COLUMNS_START = "(";
  public static final String SQL_TEXT_TYPE = "TEXT,";
  public static final String SQL_INTEGER_TYPE = "INTEGER";
  /**
   * These are the download_info columns; netwatch.config.Constants renames them across, so for
   * example its COLUMN_PATH is this "name".
   */
  public static final String COLUMN_URL = "url";
  public static final String COLUMN_FOLDER = "folder";
  public static final String COLUMN_NAME = "name";
  public static final String COLUMN_NOTIFICATION_ID = "notification_id";
  public static final String COLUMN_THREAD_ID = "thread_id";
  public static final String COLUMN_DOWNLOADED = "downloaded";
}
