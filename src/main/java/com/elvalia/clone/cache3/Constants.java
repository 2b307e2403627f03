/*
 * Shared string constants for the app grid: the storage folder and icon names, the
 * shared-preference names, the SQL fragments and column names of the downloads table, intent extra
 * keys, and HTTP request settings. Several are copied from core.util and netwatch.util Constants.
 * Subclasses such as cache.AppConstants re-export them under other names. The literal values are
 * compile-time constants, inlined into the classes that use them, so changing one means rebuilding
 * those classes.
 */
package com.elvalia.clone.cache3;

public class Constants {

    public static final String DEFAULT_NAME = "elvalia";
    /**
     * Ends in a slash, so getStoragePath can append the id directly.
     */
    public static final String CACHE_FOLDER = "elvalia/apps/";
    public static final String ICON_PREFIX = "icon";
    public static final String ICON_SUFFIX = ".png";
    public static final String MESSAGE_TEXT = "推荐应用";
    public static final String PREF_KEY = "1";
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Extra key used with the shortcut-install broadcast named by ACTION_INSTALL_SHORTCUT.
     */
    public static final String SHORTCUT_DUPLICATE_EXTRA = "duplicate";

    /**
     * PrefsUtil keeps the sign-in key under SAVED_KEY in the preference file named PREFS_NAME.
     */
    public static final String PREFS_NAME = "app_grid";
    public static final String SAVED_KEY = "key";
    public static final String CATALOGUE_URL = "catalogue_url";
    public static final String KEY_PROMPT = "请先登录";

    /**
     * The download database file name, which subclasses may hide with their own, as
     * cache.AppConstants does.
     */
    public static final String DATABASE_NAME = "app_downloads.db";
    /**
     * SQL fragments that are joined with the names below to build table statements; TEXT_TYPE
     * carries its own trailing comma, so the next column follows it directly.
     */
    public static final String CREATE_TABLE = "create table if not exists";
    public static final String DROP_TABLE = "drop table if exists";
    public static final String TABLE_NAME = "downloads";
    public static final String OPEN_PAREN = "(";
    public static final String TEXT_TYPE = "text,";
    public static final String INTEGER_TYPE = "integer";
    public static final String ID_COLUMN = "id";
    public static final String URL_COLUMN = "url";
    public static final String LABEL_COLUMN = "label";
    public static final String STATUS_COLUMN = "status";
    /**
     * AppCatalog.containsFile filters this column by channel number.
     */
    public static final String TOTAL_COLUMN = "total";
    public static final String DOWNLOADED_COLUMN = "downloaded";

    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_LABEL = "extra";
    public static final String EXTRA_PROGRESS = "progress";

    /**
     * MIME type of an Android package archive, which createViewIntent uses to open a downloaded
     * file as an app package.
     */
    public static final String MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Shown by PrefsUtil.showNetworkError, including when AppLoadTask finds no network.
     */
    public static final String MSG_NETWORK_ERROR = "网络不可用，请检查网络设置";
    public static final String NOTIFICATION_TITLE = com.elvalia.clone.netwatch.util.Constants.NOTIFICATION_DOWNLOAD_DONE;

    public static final String PROXY_HOST = com.elvalia.clone.core.util.Constants.PROXY_HOST_DEFAULT;
    public static final String PROXY_HOST_ALT = com.elvalia.clone.core.util.Constants.PROXY_HOST_WAP;
    public static final String SPECIAL_NETWORK = com.elvalia.clone.core.util.Constants.APN_WAP;

    /**
     * The request method and five numbered header name and value pairs, which cache.AppConstants
     * re-exports pair by pair.
     */
    public static final String HTTP_METHOD_GET = com.elvalia.clone.netwatch.util.Constants.REQUEST_METHOD_GET;
    public static final String HEADER_1_NAME = com.elvalia.clone.netwatch.util.Constants.HEADER_ACCEPT;
    public static final String HEADER_1_VALUE = com.elvalia.clone.netwatch.util.Constants.ACCEPT_VALUE;
    public static final String HEADER_2_NAME = com.elvalia.clone.netwatch.util.Constants.HEADER_ACCEPT_LANGUAGE;
    public static final String HEADER_2_VALUE = com.elvalia.clone.netwatch.util.Constants.ACCEPT_LANGUAGE_VALUE;
    public static final String HEADER_3_NAME = com.elvalia.clone.netwatch.util.Constants.HEADER_CHARSET;
    public static final String HEADER_3_VALUE = com.elvalia.clone.netwatch.util.Constants.CHARSET_VALUE;
    public static final String HEADER_4_NAME = com.elvalia.clone.netwatch.util.Constants.HEADER_USER_AGENT;
    public static final String HEADER_4_VALUE = com.elvalia.clone.netwatch.util.Constants.USER_AGENT_VALUE;
    public static final String HEADER_5_NAME = com.elvalia.clone.netwatch.util.Constants.HEADER_CONNECTION;
    public static final String HEADER_5_VALUE = com.elvalia.clone.netwatch.util.Constants.CONNECTION_VALUE;
    public static final String HEADER_REFERER = com.elvalia.clone.netwatch.util.Constants.HEADER_REFERER;
    /**
     * The Range header and its unit, for requests for part of a file, together with a file access
     * mode.
     */
    public static final String HEADER_RANGE = com.elvalia.clone.netwatch.util.Constants.HEADER_RANGE;
    public static final String RANGE_UNIT = com.elvalia.clone.netwatch.util.Constants.RANGE_UNIT;
    public static final String FILE_MODE_RW = com.elvalia.clone.netwatch.util.Constants.FILE_ACCESS_MODE;
}
