/*
 * Worker thread that streams one byte range of a download into the shared target file at its
 * offset. In mode 1 it opens its own ranged request; otherwise it reads the downloader's already
 * open connection. It reports its running count through setDownloadedBytes on every buffer and
 * saveSegmentProgress at most every 800 ms. It stops early when the downloader is cancelled and
 * signals failure by setting downloaded to -1, which download() treats as a restart request.
 */
package com.elvalia.clone.download5;

import com.elvalia.clone.cache.AppConstants;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SegmentThread extends Thread {
     private URL url;
     private File file;
     private int segmentLength;
     private FileDownloader downloader;
     /**
      * 1-based index; it picks the byte range and the key in the downloader's progress map.
      */
     private int segmentIndex = -1;
     /**
      * Bytes this segment has written, including a resumed offset; it becomes -1 after a failure.
      */
     private int downloaded;
     private boolean finished = false;
	private HttpURLConnection connection;
	/**
	 * Total content length per url, written by FileDownloader and read by ProgressUpdater.
	 */
	public static Map segmentStates = new HashMap();
	private int mode;
     
     public SegmentThread(FileDownloader downloader, URL url, File file, int segmentLength, int downloaded, int segmentIndex, HttpURLConnection connection, int mode){
          this.url = url;
          this.file = file;
          this.segmentLength = segmentLength;
          this.downloader = downloader;
          this.segmentIndex = segmentIndex;
          this.downloaded = downloaded;
          this.connection = connection;
          this.mode = mode;
          return;
     }
     
     /**
      * True only after end of stream or cancellation; a failed thread stays unfinished.
      */
     public boolean isFinished(){
          return finished;
     }
     
     public long getDownloaded(){
          return downloaded;
     }

	public void run() 
	{
     	int startPoint = 0;
     	
     	// A segment already at its length does nothing and leaves finished false.
     	if(downloaded < segmentLength)
     	{
     		InputStream inStream = null;
     		RandomAccessFile threadFile = null;
     		try {
     			int read = 0;
         		// Mode 1 opens a ranged request per segment; otherwise the initial connection's stream is read from the start
	         	if(mode == 1)
	         	{
			        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			        urlConnection.setConnectTimeout(5000);
			        urlConnection.setRequestMethod(AppConstants.HTTP_METHOD);
			        urlConnection.setRequestProperty(AppConstants.HEADER_NAME_1, AppConstants.HEADER_VALUE_1);
			        urlConnection.setRequestProperty(AppConstants.HEADER_NAME_2, AppConstants.HEADER_VALUE_2);
			        urlConnection.setRequestProperty(AppConstants.HEADER_REFERER, url.toString());
			        urlConnection.setRequestProperty(AppConstants.HEADER_NAME_3, AppConstants.HEADER_VALUE_3);
			        // For example, segmentLength 500, index 2 and 100 bytes already written
			        // request bytes 600-999.
			        int startLocation = segmentLength * (segmentIndex - 1) + downloaded;
			        int endLocation = segmentLength * segmentIndex - 1;
			        urlConnection.setRequestProperty(AppConstants.HEADER_RANGE, AppConstants.RANGE_UNIT + "=" + startLocation + "-" + endLocation);
			        urlConnection.setRequestProperty(AppConstants.HEADER_NAME_4, AppConstants.HEADER_VALUE_4);
			        urlConnection.setRequestProperty(AppConstants.HEADER_NAME_5, AppConstants.HEADER_VALUE_5);
			
			        inStream = urlConnection.getInputStream();
					// In other modes startPoint stays 0, so the open connection's stream is
					// written from the start of the file.
					startPoint = startLocation;
	         	}
	         	else
	         	{
	          		inStream = connection.getInputStream();
	         	}
          		
          		byte[] buffer = new byte[15360];
          		// Each segment opens its own RandomAccessFile on the shared file and seeks to its
          		// range start, so segments write to separate regions.
          		threadFile = new RandomAccessFile(this.file, AppConstants.FILE_MODE_RW);
          		threadFile.seek(startPoint);
          		long lastTime = 0;
          		while(!downloader.isCancelled() && (read = inStream.read(buffer, 0, 15360)) != -1)
          		{
          			threadFile.write(buffer, 0, read);
          			this.downloaded += read;
					long currentTime = System.currentTimeMillis();
          			// lastTime starts at 0, so the first buffer always saves. Bytes read after the
          			// last save are not persisted, and a resume requests them again.
          			if(currentTime - lastTime > (800))
          			{
          				downloader.saveSegmentProgress(this.segmentIndex, this.downloaded);
          				lastTime = currentTime;
          			}
          			// The downloader's count is overwritten with this segment's running total
          			// after every buffer.
          			downloader.setDownloadedBytes(this.downloaded);
          		}
          		threadFile.close();
          		inStream.close();
          		this.finished = true;
     		}
          	catch (Exception ex){
          		// FileDownloader.download restarts a -1 segment from its last saved offset while
          		// retries remain. Both streams are closed here with errors ignored.
          		this.downloaded = -1;
          		try {
          			if(threadFile != null) threadFile.close();
          			if(inStream != null) inStream.close();
          		}
          		catch (Exception e){
          		}
          	}
     	}
		return;
	}
}
