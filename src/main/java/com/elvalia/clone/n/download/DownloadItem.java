/*
 * Downloads one URL into a file and keeps its progress in a numbered state that DownloadManager
 * persists. start hands the item to the manager, which submits its connection; on COMPLETED,
 * onStateChanged moves to state 2 and writeToFile copies the stream into a temp file beside the
 * target, renaming it and setting state 4 when the stream ends. Failures go to retryOrFail, which
 * builds a new connection up to maxRetries times and then sets state 5. Every change goes through
 * setState, which tells the manager and the listener. Mode 1 resumes from the temp file's length
 * through a Range header; other modes start from byte 0.
 */
package com.elvalia.clone.n.download;

import android.content.Context;

import com.elvalia.clone.lib.Constants;
import com.elvalia.clone.network.BaseConnection;
import com.elvalia.clone.network.HttpConnection;
import com.elvalia.clone.network.RequestParams;
import com.elvalia.clone.network.StateListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class DownloadItem
implements StateListener
{
	/**
	 * Replaced on every reconnect; callbacks from an older connection are then ignored.
	 */
	private BaseConnection connection;
	private String etag;
	private File file;
	private String fileName;
	private String group;
	private DownloadListener listener;
	private DownloadManager manager;
	private int mode;
	/**
	 * As this class uses it: 0 new or cancelled, 1 waiting for a response, 2 writing, 4 finished,
	 * 5 failed; retry accepts 3 as well as 5.
	 */
	private int state;
	private Object tag;
	private String url;
	private BufferedInputStream input;
	private int downloadedBytes;
	private int maxRetries;
	private int retryCount;
	private int totalBytes;

	/**
	 * Rebuilds an item from a stored row. prepare is not called, so the connection has no listener
	 * and no Range header until reconnect runs.
	 */
	DownloadItem(Context context, DownloadInfo info)
	{
		this.maxRetries = 3;
		this.connection = new HttpConnection(context, new RequestParams(info.url));
		// The manager's constructor sets its instance before loading rows, so this finds it while
		// it is still being built.
		this.manager = DownloadManager.peekInstance();
		this.url = info.url;
		this.file = new File(info.filePath);
		this.downloadedBytes = info.downloadedBytes;
		this.totalBytes = info.totalBytes;
		this.state = info.state;
		this.etag = info.etag;
		this.fileName = info.fileName;
		this.mode = info.mode;
		this.group = info.group;
	}

	/**
	 * peekInstance must return a manager here, so DownloadManager.getInstance has to run first.
	 */
	public DownloadItem(String url, File file, int mode)
	{
		this.maxRetries = 3;
		this.file = file;
		this.url = url;
		this.connection = new HttpConnection(DownloadManager.peekInstance().context, new RequestParams(url));
		this.totalBytes = -1;
		this.state = 0;
		this.mode = mode;
		prepare();
	}

	private int mapState(int state)
	{
		return state;
	}

	/**
	 * Registers this item for connection callbacks and sets the start of the Range request. For
	 * example, a 1500-byte temp file in mode 1 gives RANGE_UNIT=1500-, and downloadedBytes starts
	 * at 1500.
	 */
	private void prepare()
	{
		this.connection.setListener(this);
		if (this.mode == 1)
		{
			long offset = getExistingFileSize();
			this.downloadedBytes = ((int)offset);
			String range = Constants.RANGE_UNIT + "=" + offset + "-";
			this.connection.getParams().addHeader(Constants.HEADER_RANGE, range);
		}
		else
		{
			this.downloadedBytes = 0;
			this.connection.getParams().addHeader(Constants.HEADER_RANGE, Constants.RANGE_UNIT + "=0-");
		}
		this.manager = DownloadManager.peekInstance();
	}

	/**
	 * Order: fresh connection, extra headers and Range, listener, state 1 (which the manager
	 * persists), then resubmission, which the manager skips once the item has left its list.
	 */
	private void reconnect()
	{
		this.connection = new HttpConnection(DownloadManager.peekInstance().context, new RequestParams(this.url));
		applyHeaders();
		prepare();
		setState(1);
		this.manager.resume(this);
	}

	private void retryOrFail(Exception e)
	{
		// Post-increment: counts 0, 1 and 2 reconnect, the fourth failure sets state 5 and resets
		// the count for a later retry.
		if (this.retryCount++ < this.maxRetries)
		{
			reconnect();
		}
		else
		{
			this.retryCount = 0;
			setState(5);
		}
	}

	private void writeToFile(InputStream inputStream) {

		File tempFile = null;
		RandomAccessFile tempRandom = null;
		BaseConnection current = this.connection;

		try {
			tempFile = new File(file.getAbsolutePath() + Constants.TEMP_FILE_SUFFIX);
			tempRandom = new RandomAccessFile(tempFile, Constants.FILE_ACCESS_MODE);

			if (mode == 1)
			{
				Map headers = this.connection.getHeaders();
				// Resuming needs the server's range-support header to equal the unit; otherwise
				// mode drops to 0 and retryOrFail starts over with the whole file.
				if (Constants.RANGE_UNIT.equalsIgnoreCase((String)headers.get(Constants.HEADER_RANGE_SUPPORT)))
				{
					String contentRangeHeader = (String)headers.get(Constants.HEADER_CONTENT_RANGE);
					if (contentRangeHeader != null)
					{
						String[] contentRange = parseRange(contentRangeHeader);
						// parseRange gives the start offset first, for example 1500 from a range
						// of 1500-2999/3000, and it must equal the temp file's length.
						if (Integer.valueOf(contentRange[0]).intValue() != getFileLength(tempRandom))
						{
							// a resume offset that does not match the partial file goes through the retry path below
							throw new ArrayIndexOutOfBoundsException(3);
						}
						if (Integer.valueOf(contentRange[0]).intValue() == getFileLength(tempRandom))
						{
							tempRandom.seek(getFileLength(tempRandom));
						}
					}
				}
				else
				{
					this.mode = 0;
					retryOrFail(null);
					return;
				}
			}
			else
			{
				// A whole download starts on an empty temp file, so no older data trails it.
				tempRandom.setLength(0);
			}

			byte[] buffer = new byte[4096];
			int read = 0;

			// The loop stops once state leaves 2, for example after cancel, and state 4 is then
			// not set, even when closing the cancelled connection ended the stream.
			while (this.state == 2)
			{
				read = inputStream.read(buffer);
				if (read == -1)
				{
					break;
				}

				tempRandom.write(buffer, 0, read);
				// Counts on from the offset that prepare set, so in mode 1 it is the file's byte
				// total, not only this pass's.
				this.downloadedBytes = (read + this.downloadedBytes);
				if (this.listener != null) {
					this.listener.onProgress(this, read);
				}
			}
			// The rename runs only when the stream has ended while still writing. A failed
			// response arrives in state 1, skips the loop and goes to the retry path.
			if (read == -1 && this.state == 2) {
				tempFile.renameTo(file);
				setState(4);
			} else if (this.state == 1) {
				retryOrFail(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a cancelled item (state 0) stays cancelled
			if (this.state != 0)
				retryOrFail(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (tempRandom != null) {
				try {
					tempRandom.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The connection of this pass is disconnected after every write pass, whether it
			// succeeded or failed, also when a retry has replaced the field.
			current.release();
		}
	}

	private void applyHeaders()
	{
		if (this.connection == null) {
			return;
		}
		connection.getParams().addHeader(Constants.RECONNECT_HEADER_FIRST, Constants.RECONNECT_VALUE_FIRST);
		connection.getParams().addHeader(Constants.RECONNECT_HEADER_SECOND, Constants.RECONNECT_VALUE_SECOND);
		connection.getParams().addHeader(Constants.RECONNECT_HEADER_THIRD, Constants.RECONNECT_VALUE_THIRD);
		if (this.mode == 1)
		{
			long offset = getExistingFileSize();
			this.downloadedBytes = ((int)offset);
			String range = Constants.RANGE_UNIT + "=" + offset + "-";
			this.connection.getParams().addHeader(Constants.HEADER_RANGE, range);
		}
		else
		{
			this.connection.getParams().addHeader(Constants.HEADER_RANGE, Constants.RANGE_UNIT + "=0-");
			this.downloadedBytes = 0;
		}
		this.connection.getParams().addHeader(Constants.RECONNECT_HEADER_FOURTH, Constants.RECONNECT_VALUE_FOURTH);
		this.connection.getParams().addHeader(Constants.RECONNECT_HEADER_FIFTH, Constants.RECONNECT_VALUE_FIFTH);
	}

	public long getFileLength(RandomAccessFile randomAccessFile)
			throws IOException
	{
		return randomAccessFile.length();
	}

	public String getGroup()
	{
		return this.group;
	}

	/**
	 * Acts only on a real change. Entering 4 while the manager is paused, or 5 while it runs,
	 * cancels the item instead of saving it; cancel's own setState(0) saves and reports state 0
	 * first, so the listener then sees 0 before 4 or 5.
	 */
	void setState(int state)
	{
		if (state != this.state)
		{
			this.state = state;
			if (((state == 4) && (this.manager.isPaused()))
					|| ((state == 5) && (this.manager.isRunning())))
				cancel();
			else
				this.manager.update(this);

			if (this.listener != null)
				this.listener.onStateChanged(this, mapState(state));
		}
	}

	public void setListener(DownloadListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onStateChanged(BaseConnection response, int code)
	{
		// Responses are handled only in states 1 and 2. Others, for example after cancel, are
		// dropped, and so are those of a connection that a retry has replaced.
		if (response != this.connection)
			return;
		switch (this.state)
		{
			default:
				return;
			case 1:
			case 2:

				switch (code)
				{
					default:
						response.release();
						return;
					// RUNNING is ignored, ERROR and NET_ERROR go through writeToFile, which from
					// state 1 skips the copy and retries, and any other code disconnects.
					case BaseConnection.RUNNING:
						return;
					case BaseConnection.NET_ERROR:
					case BaseConnection.ERROR:
						writeToFile(response.getStream());
						return;
					case BaseConnection.COMPLETED:
				}
				// COMPLETED falls through to here. State 2 must be set before writeToFile, whose
				// loop runs only in state 2.
				setState(2);
				InputStream stream = response.getStream();
				this.input = new BufferedInputStream(stream, 4096);
				// Reset so getTotalBytes reads the total again from this response's headers.
				this.totalBytes = -1;

				this.totalBytes = getTotalBytes();
				writeToFile(this.input);
		}
	}

	public String[] parseRange(String contentRange)
	{
		// Skips six characters and splits on '-' and '/': "bytes 1500-2999/3000" gives 1500, 2999
		// and 3000.
		return contentRange.substring(6).split("[-/]");
	}

	public BaseConnection getConnection()
	{
		return this.connection;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public File getFile()
	{
		return this.file;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}


	/**
	 * A target file already on disk finishes at once. Otherwise only a state-0 item is queued: if
	 * an equal item, same url and file, is listed and not finished or failed, nothing happens.
	 */
	public void start()
	{
		if (fileExists())
		{
			setState(4);
			return;
		}
		switch (this.state)
		{
			default:
				return;
			case 0:
				DownloadItem listed = this.manager.find(this);
				if (listed == null)
				{
					// Mode 1 counts from the partial file it resumes.
					this.downloadedBytes = this.mode == 1 ? (int) getExistingFileSize() : 0;
					setState(1);
					this.manager.add(this);
				}
				else if (((listed.state == 4) || (listed.state == 5)) && (this.file != null))
				{
					setState(1);
					this.manager.add(this);
				}
				break;
		}
	}

	/**
	 * Only failed items and those in state 3 are retried; the switch falls through to reconnect.
	 */
	public void retry()
	{
		switch (this.state)
		{
			default:
				return;
			case 5:
			case 3:
		}
		reconnect();
	}

	/**
	 * Equal when url and file match; find, contains and remove in DownloadManager rely on this.
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean equal = false;
		if ((object instanceof DownloadItem))
		{
			DownloadItem other = (DownloadItem)object;
			String url = getUrl();
			if ((url != null) && (this.file != null) && (url.equals(other.getUrl())) && (this.file.equals(other.getFile()))) {
				equal = true;
			}
		}
		return equal;
	}

	public void cancel()
	{
		// State 0 first stops the write loop and makes later callbacks be dropped; remove then
		// deletes the row and releases the connection.
		setState(0);
		this.manager.remove(this);
	}

	public int getState()
	{
		return this.state;
	}

	public int getTotalBytes()
	{
		if (this.connection == null) {
			return this.totalBytes;
		}
		// The total is read once from a 200 response, taking the text after the last '/'. For
		// example, ".../100" gives 100. Without the header, or with "*" or a total past the int
		// range, it stays -1.
		if ((this.totalBytes == -1) && (this.connection.getState() == BaseConnection.COMPLETED))
		{
			Map headers = this.connection.getHeaders();
			if (headers != null)
			{
				String contentRange = (String)headers.get(Constants.HEADER_CONTENT_RANGE);
				if (contentRange != null)
				{
					int start = contentRange.lastIndexOf("/") + 1;
					try
					{
						this.totalBytes = Integer.valueOf(contentRange.substring(start).trim()).intValue();
					}
					catch (NumberFormatException e)
					{
					}
				}
			}
		}
		return this.totalBytes;
	}

	public int getDownloadedBytes()
	{
		return this.downloadedBytes;
	}

	/**
	 * Read once from the response headers and kept once found.
	 */
	public String getEtag()
	{
		if ((this.etag == null) && (this.connection.getState() == BaseConnection.COMPLETED))
		{
			Map headers = this.connection.getHeaders();
			if (headers != null)
				this.etag = ((String)headers.get(Constants.HEADER_ETAG));
		}
		return this.etag;
	}

	public String getFileName()
	{
		return this.fileName;
	}

	public int getMode()
	{
		return this.mode;
	}

	public String getUrl()
	{
		return this.url;
	}

	public Object getTag()
	{
		return this.tag;
	}

	/**
	 * Length of the temp file beside the target, or 0 when it is missing or not a regular file.
	 */
	public long getExistingFileSize()
	{
		File tempFile = new File(this.file.getAbsoluteFile() + Constants.TEMP_FILE_SUFFIX);
		if ((tempFile.exists()) && (tempFile.isFile()))
			return tempFile.length();
		return 0L;
	}

	public boolean fileExists()
	{
		if (this.file != null)
			return this.file.exists();
		return false;
	}

	@Override
	public String toString()
	{
		return "["
				+ getUrl()
				+ " "
				+ this.file
				+ " "
				+ this.state
				+ " "
				+ this.downloadedBytes
				+ " "
				+ this.totalBytes
				+ "]";
	}
}
