package com.elvalia.clone.cache3;

public class Constants {

    public static final String DEFAULT_NAME = "elvalia";
    public static final String CACHE_FOLDER = "elvalia/apps/";
    public static final String ICON_PREFIX = "icon";
    public static final String ICON_SUFFIX = ".png";
    public static final String MESSAGE_TEXT = "推荐应用";
    public static final String PREF_KEY = "1";
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String SHORTCUT_DUPLICATE_EXTRA = "duplicate";

    public static final String PREFS_NAME = "app_grid";
    public static final String SAVED_KEY = "key";
    public static final String CATALOGUE_URL = "catalogue_url";
    public static final String KEY_PROMPT = "请先登录";

    public static final String DATABASE_NAME = "app_downloads.db";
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
    public static final String TOTAL_COLUMN = "total";
    public static final String DOWNLOADED_COLUMN = "downloaded";

    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_LABEL = "extra";
    public static final String EXTRA_PROGRESS = "progress";

    public static final String MIME_TYPE = "application/vnd.android.package-archive";
    public static final String MSG_NETWORK_ERROR = "网络不可用，请检查网络设置";
    public static final String NOTIFICATION_TITLE = "下载完成";

    public static final String PROXY_HOST = com.elvalia.clone.core.util.Constants.PROXY_HOST_DEFAULT;
    public static final String PROXY_HOST_ALT = com.elvalia.clone.core.util.Constants.PROXY_HOST_WAP;
    public static final String SPECIAL_NETWORK = com.elvalia.clone.core.util.Constants.APN_WAP;

    public static final String HTTP_METHOD_GET = "GET";
    public static final String HEADER_1_NAME = "Accept";
    public static final String HEADER_1_VALUE = "*/*";
    public static final String HEADER_2_NAME = "Accept-Language";
    public static final String HEADER_2_VALUE = "zh-CN";
    public static final String HEADER_3_NAME = "Charset";
    public static final String HEADER_3_VALUE = "UTF-8";
    public static final String HEADER_4_NAME = "User-Agent";
    public static final String HEADER_4_VALUE = "Mozilla/5.0 (Linux; Android)";
    public static final String HEADER_5_NAME = "Connection";
    public static final String HEADER_5_VALUE = "Keep-Alive";
    public static final String HEADER_REFERER = "Referer";
    public static final String HEADER_RANGE = "Range";
    public static final String RANGE_UNIT = "bytes";
    public static final String FILE_MODE_RW = "rwd";
}
