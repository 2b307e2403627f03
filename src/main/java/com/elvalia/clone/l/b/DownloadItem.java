/*
 * One download row passed between DownloadDao, DownloadManager and DownloadTask: column-name
 * constants plus public fields copied to and from the table. toString gives a bracketed,
 * space-separated dump of the fields.
 */
package com.elvalia.clone.l.b;

import com.elvalia.clone.l.Constants;

class DownloadItem
{

    public static final String COLUMN_ID = Constants.ID_COLUMN;

    public static final String COLUMN_URL = Constants.URL_COLUMN;

    public static final String COLUMN_PATH = Constants.PATH_COLUMN;

    public static final String COLUMN_DOWNLOADED = Constants.DOWNLOADED_COLUMN;

    public static final String COLUMN_TOTAL = Constants.TOTAL_COLUMN;

    public static final String COLUMN_STATUS = Constants.STATUS_COLUMN;

    public static final String COLUMN_EXTRA = Constants.EXTRA_COLUMN;

    public static final String COLUMN_ETAG = Constants.ETAG_COLUMN;

    public static final String COLUMN_TYPE = Constants.TYPE_COLUMN;

    public static final String COLUMN_TAG = Constants.TAG_COLUMN;

    /**
     * url and path together pick the row that update and delete act on.
     */
    public String url, path;

    public int status, downloadedBytes;

    /**
     * -1 marks an unknown length, the value DownloadTask also uses until a total is read.
     */
    public int totalBytes = -1;

    public String etag, extra;

    public int type;

    public String tag;

    public DownloadItem() {

    }

    public String toString() {

        // Order is url, path, status, downloaded, total, etag, extra, tag; type is left out.
        StringBuffer buffer = new StringBuffer();

        buffer.append("[");
        buffer.append(url);
        buffer.append(" ");
        buffer.append(path);
        buffer.append(" ");
        buffer.append(status);
        buffer.append(" ");
        buffer.append(downloadedBytes);
        buffer.append(" ");
        buffer.append(totalBytes);
        buffer.append("  ");
        buffer.append(etag);
        buffer.append("  ");
        buffer.append(extra);
        buffer.append(" ");
        buffer.append(tag);
        buffer.append("]");

        return buffer.toString();
    }
}
