/*
 * Renames netwatch.util.Constants columns for one table and prebuilds its SQL; the names map
 * across, so read each alias through to its target.
 */
package com.elvalia.clone.netwatch.config;

/**
 * DatabaseManager's names for the table that DatabaseHelper creates from netwatch.util.Constants.
 */
public class Constants
{
  public static final String TABLE_NAME = com.elvalia.clone.netwatch.util.Constants.TABLE_NAME;
  public static final String COLUMN_URL = com.elvalia.clone.netwatch.util.Constants.COLUMN_URL;
  /**
   * The names map across: COLUMN_NAME is "folder", COLUMN_PATH is "name", COLUMN_MODE is
   * "notification_id", COLUMN_KEY is "thread_id" and COLUMN_VALUE is "downloaded".
   */
  public static final String COLUMN_NAME = com.elvalia.clone.netwatch.util.Constants.COLUMN_FOLDER;
  public static final String COLUMN_PATH = com.elvalia.clone.netwatch.util.Constants.COLUMN_NAME;
  public static final String COLUMN_MODE = com.elvalia.clone.netwatch.util.Constants.COLUMN_NOTIFICATION_ID;
  public static final String COLUMN_KEY = com.elvalia.clone.netwatch.util.Constants.COLUMN_THREAD_ID;
  public static final String COLUMN_VALUE = com.elvalia.clone.netwatch.util.Constants.COLUMN_DOWNLOADED;

  public static final String EXTRA_MODE = "extra_mode";
  public static final String EXTRA_URL = "extra_url";
  public static final String EXTRA_NAME = "extra_name";

  /**
   * Expands to SELECT thread_id,downloaded FROM download_info WHERE url=?.
   */
  public static final String SQL_SELECT_ID_MAP = "SELECT " + COLUMN_KEY + "," + COLUMN_VALUE + " FROM " + TABLE_NAME + " WHERE " + COLUMN_URL + "=?";
  /**
   * These fragments carry no surrounding spaces, so joining them with a table name needs explicit
   * spaces.
   */
  public static final String SQL_SELECT_ALL = "SELECT * FROM";
  /**
   * Expands to UPDATE download_info SET downloaded=? WHERE url=? AND thread_id=?, so bind the
   * count, then the URL, then the thread id.
   */
  public static final String SQL_UPDATE_STATUS = "UPDATE " + TABLE_NAME + " SET " + COLUMN_VALUE + "=? WHERE " + COLUMN_URL + "=? AND " + COLUMN_KEY + "=?";
  public static final String SQL_INSERT_INTO = "INSERT INTO";
  /**
   * Closes an INSERT with six placeholders, so the column list written before it must name exactly
   * six columns.
   */
  public static final String SQL_VALUES_END = ") VALUES (?,?,?,?,?,?)";
  public static final String SQL_DELETE = "DELETE FROM";
  public static final String SQL_WHERE = "WHERE";

  /**
   * Names of the SharedPreferences file and keys that PositionStore writes.
   */
  public static final String POSITION_PREFS_NAME = "position";
  public static final String POSITION_X = "x";
  public static final String POSITION_Y = "y";
}
