/*
 * Holds the fields of one stored download as they travel between DownloadStore rows and
 * DownloadItem. The column constants name the table's columns for the helper's CREATE TABLE and
 * the store's queries; the progress column holds downloadedBytes.
 */
package com.elvalia.clone.download6;

import com.elvalia.clone.lib.Constants;

class DownloadRecord {

	public static final String COLUMN_ID = Constants.DOWNLOAD_COLUMN_ID;
	public static final String COLUMN_URL = Constants.DOWNLOAD_COLUMN_URL;
	public static final String COLUMN_FILE_PATH = Constants.DOWNLOAD_COLUMN_FILE_PATH;
	public static final String COLUMN_PROGRESS = Constants.DOWNLOAD_COLUMN_PROGRESS;
	public static final String COLUMN_TOTAL_SIZE = Constants.DOWNLOAD_COLUMN_TOTAL_SIZE;
	public static final String COLUMN_STATUS = Constants.DOWNLOAD_COLUMN_STATUS;
	public static final String COLUMN_NAME = Constants.DOWNLOAD_COLUMN_NAME;
	public static final String COLUMN_ETAG = Constants.DOWNLOAD_COLUMN_ETAG;
	public static final String COLUMN_TYPE = Constants.DOWNLOAD_COLUMN_TYPE;
    public static final String COLUMN_LABEL = Constants.DOWNLOAD_COLUMN_LABEL;

    public String url;
	public String filePath;
	public int status;
	public int downloadedBytes;
	/**
	 * -1 marks an unknown size, matching DownloadItem.
	 */
	public int totalBytes = -1;
	public String etag;
	public String name;
	public int type;
    public String label;

    @Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(url);
		sb.append(" ");
		sb.append(filePath);
		sb.append(" ");
		sb.append(status);
		sb.append(" ");
		sb.append(downloadedBytes);
		sb.append(" ");
		sb.append(totalBytes);
		sb.append("  ");
		sb.append(etag);
		sb.append("  ");
		sb.append(name);
        sb.append(" ");
        sb.append(label);
		sb.append("]");
		return sb.toString();
	}
	
	public DownloadRecord() {
	}
}
