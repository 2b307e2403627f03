/*
 * Plain record carrying one download's fields between DownloadDao and DownloadItem, together with
 * the column names that the table and the DAO share.
 */
package com.elvalia.clone.n.download;

import com.elvalia.clone.lib.Constants;

class DownloadInfo
{
	/**
	 * Column names, all taken from Constants.
	 */
	public static final String downloadedColumn = Constants.COLUMN_DOWNLOADED;
	public static final String etagColumn = Constants.COLUMN_ETAG;
	public static final String fileNameColumn;
	public static final String groupColumn;
	public static final String idColumn = Constants.COLUMN_ID;
	public static final String modeColumn;
	public static final String pathColumn = Constants.COLUMN_PATH;
	public static final String stateColumn;
	public static final String totalColumn = Constants.COLUMN_TOTAL;
	public static final String urlColumn = Constants.COLUMN_URL;

	static
	{
		groupColumn = Constants.COLUMN_GROUP;
		modeColumn = Constants.COLUMN_MODE;
		stateColumn = Constants.COLUMN_STATE;
		fileNameColumn = Constants.COLUMN_FILE_NAME;
	}

	public int downloadedBytes;
	public String etag;
	public String filePath;
	public String fileName;
	public String group;
	public int mode;
	public int state;
	/**
	 * -1 marks a total not yet known, the same value DownloadItem keeps when no total header is
	 * read.
	 */
	public int totalBytes = -1;
	public String url;

	public DownloadInfo()
	{
	}

	@Override
	public String toString()
	{
		// Debug text with url, path, state, counts, etag, name and group; mode is left out.
		return "["
				+ url
				+ " "
				+ filePath
				+ " "
				+ state
				+ " "
				+ downloadedBytes
				+ " "
				+ totalBytes
				+ "  "
				+ etag
				+ "  "
				+ fileName
				+ " "
				+ group
				+ "]";
	}
}
