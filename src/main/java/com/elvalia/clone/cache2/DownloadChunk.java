/*
 * A worker thread that fetches one part of a URL into a shared file and reports how many bytes it
 * has written. The owning Downloader starts it, polls isFinished and getDownloaded, and receives
 * progress through updateChunkProgress and setTotalDownloaded while the read loop runs. In mode 1
 * the chunk opens its own connection with a Range header. In any other mode it reads the
 * connection it was given and writes from offset zero.
 */
package com.elvalia.clone.cache2;

import com.elvalia.clone.service2.util.Constants;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadChunk extends Thread {

	public  static Map chunkRegistry = new HashMap();
	/**
	 * Maps each URL to the content length the Downloader read from its reply.
	 * DownloadProgressListener divides byte counts by it to get a percentage.
	 */
	public static Map contentLengths = new HashMap();
	private int chunkIndex = -1;
	private boolean finished = false;
	private URL url = null;
	private File file = null;
	private int chunkSize;
	private Downloader parent = null;
	/**
	 * Bytes this chunk has written, including any amount passed in from a previous run. The value
	 * -1 marks a failed run, which the Downloader then restarts.
	 */
	private int downloaded;
	private HttpURLConnection connection = null;
	private int mode;


	public DownloadChunk(Downloader parent, URL url, File file, int chunkSize, int downloadedSize, int chunkIndex, HttpURLConnection connection, int mode) {
		this.url = url;
		this.file = file;
		this.chunkSize = chunkSize;
		this.parent = parent;
		this.chunkIndex = chunkIndex;
		downloaded = downloadedSize;
		this.connection = connection;

		this.mode = mode;
	}

	public boolean isFinished() {
        return this.finished;
    }

	public long getDownloaded() {
		return this.downloaded;
	}

	@Override
	public void run() {

		InputStream input = null;
		RandomAccessFile raf = null;
		try {
			int startIndex = 0;

			// nothing left to fetch for this chunk
			if (downloaded >= chunkSize) {
				return;
			}

			if (mode == 1) {

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod(Constants.REQUEST_METHOD);
                conn.setRequestProperty(Constants.HEADER_NAME_FIRST, Constants.HEADER_VALUE_FIRST);
                conn.setRequestProperty(Constants.HEADER_NAME_SECOND, Constants.HEADER_VALUE_SECOND);
                conn.setRequestProperty(Constants.HEADER_NAME_URL, url.toString());
                conn.setRequestProperty(Constants.HEADER_NAME_THIRD, Constants.HEADER_VALUE_THIRD);

				// Chunk indices start at 1. For example, with chunkSize 500, chunk 2 with 100
				// bytes already written asks for bytes 600 to 999.
				startIndex = chunkSize * (chunkIndex - 1) + downloaded;
				int endIndex = chunkSize * chunkIndex - 1;
				conn.setRequestProperty(Constants.HEADER_NAME_RANGE, Constants.RANGE_UNIT + "=" + startIndex + "-" + endIndex);
                conn.setRequestProperty(Constants.HEADER_NAME_FOURTH, Constants.HEADER_VALUE_FOURTH);
                conn.setRequestProperty(Constants.HEADER_NAME_FIFTH, Constants.HEADER_VALUE_FIFTH);

                input = conn.getInputStream();

			} else {
				input = connection.getInputStream();
			}


			byte[] buffer = new byte[15 * 1024];
			raf = new RandomAccessFile(file, Constants.FILE_ACCESS_MODE);
			// startIndex stays 0 outside mode 1, so the body of the shared connection is written
			// from the start of the file.
			raf.seek(startIndex);

			int read = 0;
			long then = 0;
			
			// Reading stops early when the parent reports finished; otherwise it continues until
			// the stream ends.
			while (!parent.isFinished() && ((read = input.read(buffer, 0, buffer.length)) != -1)) {

				raf.write(buffer, 0, read);
				downloaded += read;

				long now = System.currentTimeMillis();
				// then starts at 0, so the first block always reports. After that, progress is
				// stored at most about once every 800 ms, which limits the database writes made by
				// updateChunkProgress.
				if (now - then > 800) {
					parent.updateChunkProgress(chunkIndex, downloaded);
					then = now;

				}

				// This passes the chunk's own running count, not a sum across chunks. With a
				// single chunk it equals the file total.
				parent.setTotalDownloaded(downloaded);
			}
			

			raf.close();
			input.close();
			// finished is set only after the loop ends and both streams close without an
			// exception.
			finished = true;

		} catch (Exception e) {
			// The parent sees -1 from getDownloaded and starts a replacement chunk from its last
			// stored progress.
			downloaded = -1;
			try {
				if (raf != null) raf.close();
				if (input != null) input.close();
			} catch (Exception ex) {
			}
		}
	}
}
