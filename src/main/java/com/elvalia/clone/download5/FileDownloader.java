/*
 * Splits one HTTP download into threadCount SegmentThreads that write into a shared temp file. It
 * can resume from per-segment byte counts kept in DownloadStore. The constructor must run first:
 * it connects, reads the length, loads saved counts and sizes the segments. download() then starts
 * the segments, polls them each second, restarts failed ones and calls finishDownload when the
 * byte count matches the length. Segments report back through setDownloadedBytes and
 * saveSegmentProgress, and cancel() sets the flag they poll.
 */
package com.elvalia.clone.download5;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.cache.AppSettings;
import com.elvalia.clone.cache.InstalledApps;
import com.elvalia.clone.service.Analytics;
import com.elvalia.clone.service.NetworkUtils;
import com.elvalia.clone.ui2.ActivityHolder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
     /**
      * Bytes written per segment, keyed by the 1-based segment index. It is filled from
      * DownloadStore on resume or reset to zeros by download().
      */
     private Map segmentProgress;
     private Context context;
     private String url;
	private SegmentThread[] segments;
	private File targetFile;
     /**
      * Overwritten by each segment's own running count through setDownloadedBytes. On resume the
      * constructor first seeds it with the sum of the stored counts.
      */
     private int downloadedBytes;
     private int totalLength;
     private int segmentLength;
     /**
      * One restart budget shared by all segments, starting at 3.
      */
     private int retriesLeft;
     private int mode;
     private String fileName;
     private boolean cancelled;
     private HttpURLConnection connection;
     /**
      * Static per-url count of failed completion checks. Being static, it survives the new
      * FileDownloader that a retry creates.
      */
     private static Map retryCounts = new HashMap();
     private int categoryId;
     private String title;
     private String notifyTag;
     
     
     
    public FileDownloader(Context context, String url, File fileDir, int threadCount, int mode, String title, int categoryId, String notifyTag) {
        super();
        
    	this.downloadedBytes = 0;
    	this.totalLength = 0;
    	this.segmentProgress = new ConcurrentHashMap();
    	this.retriesLeft = 3;
    	this.connection = null;
    	
    	try
    	{
			this.categoryId = categoryId;
			this.notifyTag = notifyTag;
			this.title = title;
			this.context = context;
			this.url = url;
			this.mode = mode;
			// Temp name is the final file name plus a trailing s. renameTempFile and
			// finishDownload strip that last character to get the final name.
			this.fileName = InstalledApps.getFileName(url) + "s";
			
			DownloadStore.setContext(context);
			
			URL downloadUrl = new URL(url);
			
			if(!fileDir.exists())
			{
			    fileDir.mkdirs();
			}
			
			this.segments = new SegmentThread[threadCount];
			
			// With the proxy setting on, an HTTP proxy on port 80 is used. When the carrier equals
			// CARRIER_NAME the first connection object is replaced with one through PROXY_HOST_ALT
			// before anything connects.
			if(AppSettings.isProxyEnabled(context))
			{
				this.connection = (HttpURLConnection)
						downloadUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(AppConstants.PROXY_HOST, 80)));
				
				if(AppConstants.CARRIER_NAME.equals(AppSettings.getCarrier(context)))
				{
					this.connection = (HttpURLConnection)
							downloadUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(AppConstants.PROXY_HOST_ALT, 80)));
				}
			}
			else
			{
				this.connection = (HttpURLConnection) downloadUrl.openConnection();
			}
			// These headers match those SegmentThread sends on its ranged requests, minus the
			// range.
			this.connection.setConnectTimeout(5000);
			this.connection.setRequestMethod(AppConstants.HTTP_METHOD);
			this.connection.setRequestProperty(AppConstants.HEADER_NAME_1, AppConstants.HEADER_VALUE_1);
			this.connection.setRequestProperty(AppConstants.HEADER_NAME_2, AppConstants.HEADER_VALUE_2);
			this.connection.setRequestProperty(AppConstants.HEADER_REFERER, downloadUrl.toString());
			this.connection.setRequestProperty(AppConstants.HEADER_NAME_3, AppConstants.HEADER_VALUE_3);
			this.connection.setRequestProperty(AppConstants.HEADER_NAME_4, AppConstants.HEADER_VALUE_4);
			this.connection.setRequestProperty(AppConstants.HEADER_NAME_5, AppConstants.HEADER_VALUE_5);
			this.connection.connect();
			
			// Only a 200 response sets totalLength, targetFile and segmentLength. Any other status
			// leaves them at 0 or null.
			if (this.connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
			    this.totalLength = this.connection.getContentLength();
			    
				// Publishes the total per url so ProgressUpdater can turn byte counts into
				// percents; -1 is stored when the length is unknown.
				SegmentThread.segmentStates.put(url, this.totalLength);
			    
			    this.targetFile = new File(fileDir, this.fileName);
			    
			    // Saved counts for this url are copied in. They are summed into downloadedBytes
			    // only when there is exactly one entry per segment; otherwise download() discards
			    // them.
			    Map map = DownloadStore.loadIdMap(url);
			    
			    if(map.size() > 0)
			    {
			    	for(Iterator iter = map.entrySet().iterator(); iter.hasNext();)
			    	{
			    		Map.Entry entry = (Map.Entry) iter.next();
			    		this.segmentProgress.put(entry.getKey(), entry.getValue());
			    	}
			    }
			    
			    if(this.segmentProgress.size() == this.segments.length)
			    {
			    	for(int i=0; i < this.segments.length; i++)
			    	{
			    		this.downloadedBytes = this.downloadedBytes + (Integer)this.segmentProgress.get(i+1);
			    	}
			    }
				
				// Ceiling division so the segments cover every byte. For example, 1000 bytes over
				// 2 segments gives 500 each, and 1001 gives 501. An unknown length gives
				// Integer.MAX_VALUE so a segment's range never ends early.
				this.segmentLength = (this.totalLength < 0) ? Integer.MAX_VALUE : ((this.totalLength % this.segments.length) == 0) ? (this.totalLength / this.segments.length) : ((this.totalLength / this.segments.length) + 1);
			}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Runs when the byte count equals the length. It updates the table, renames the temp file,
     * sends what 3 to a mode-1 UI and then checks that the final file exists. A failed check
     * retries once: the count goes from 1 to 2 and retries, and a second failure makes it 3,
     * resets it to 1 and deletes the file. Success logs event 2, records the download in table f
     * and posts a done notification.
     */
    private void finishDownload()
    {
    	boolean checked = false;
    	
    	try
    	{
    		File originalFile = null;
    		
    		DownloadStore.updateColumn(this.title, this.context, AppConstants.TABLE_NAME);
    		
    		originalFile = renameTempFile();
    		
    		Thread.sleep(100);
    		
    		if(this.mode == 1)
    		{
    			Message msg = Message.obtain();
    			msg.what = 3;
    			msg.obj = this.url;
    			
    			ActivityHolder.handler.sendMessage(msg);
    		}
    		
    		Thread.sleep(500);
    		
    		if(retryCounts.get(url) == null)
    		{
    			retryCounts.put(url, 1);
    		}
    		
    		// Checks the name without the trailing s, i.e. the renamed file. A null targetFile
    		// means the constructor never got a 200.
    		checked = this.targetFile != null && AppSettings.isFileAt(context, AppSettings.getCategoryDir(this.categoryId) + "/" + this.fileName.substring(0, this.fileName.length()-1));
    		
    		if(!checked)
    		{
	    		Thread.sleep(3000);
	    		
	    		int retries = ((Integer)retryCounts.get(url)).intValue() + 1;
	    		
	    		retryCounts.put(url, retries);
	    		if(retries <= 2)
	    		{
	    			retryDownload();
	    		}
	    		else
	    		{
	    			retryCounts.put(url, 1);
	    			if(this.targetFile != null)
	    			{
	    				AppSettings.deleteDownloadFile(this.fileName.substring(0, this.fileName.length()-1), this.context, this.categoryId);
	    			}
	    		}
    		}
    		else
    		{
    			Analytics.getInstance().logEvent(this.context, this.categoryId, 2);
    			
    			if(notifyTag != null)
    			{
    				// The finished record goes to table f only when a notify tag exists.
    				DownloadStore.insertRecords(url, title, this.segmentProgress, this.categoryId, this.notifyTag, "f");
    			}
    			
    			Intent intent = AppSettings.createOpenFileIntent(this.context, originalFile, true);
    			
    			NetworkUtils.showNotification(dlico, context, AppConstants.NOTIFICATION_TITLE, categoryId, 32, intent, notifyTag, -1);
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }

	/**
	 * Both paths sit in the category directory, and the final name drops fileName's last
	 * character. renameTo's result is not checked, so the final File is returned either way.
	 */
	private File renameTempFile() 
    {
		File originalFile = null;
		File tempFile = null;
		
		originalFile = new File(AppSettings.getCategoryDir(this.categoryId) + "/" + this.fileName.subSequence(0, (this.fileName.length()-1)));
		tempFile = new File(AppSettings.getCategoryDir(this.categoryId) + "/" + this.fileName.subSequence(0, this.fileName.length()));
		tempFile.renameTo(originalFile);
		
		return originalFile;
	}

	/**
	 * Deletes the final file if one was targeted, then waits two seconds. Mode 1 sends url, title,
	 * category as text and notify tag to ActivityHolder.handler as a what-4 message. Other modes
	 * restart directly through DownloadHelper.startDownloadTask in mode 2.
	 */
	private void retryDownload() 
	{
		try
    	{
    		if(this.targetFile != null)
    		{
    			AppSettings.deleteDownloadFile(this.fileName.substring(0, this.fileName.length()-1), this.context, this.categoryId);
    		}
    		
    		String[] data = new String[4];
    		
    		data[0] = this.url;
    		data[1] = this.title;
    		data[2] = this.categoryId + "";
    		data[3] = this.notifyTag;
    		
    		Thread.sleep(2000);
    		
    		if(this.mode == 1)
    		{
    			Message msg = Message.obtain();
    			msg.what = 4;
    			msg.obj = data;
    			
    			ActivityHolder.handler.sendMessage(msg);
    		}
    		else
    		{
    			DownloadHelper.startDownloadTask(this.url, this.context, 2, this.title, this.categoryId, notifyTag);
    		}
    	}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * Blocks until every segment stops, then returns downloadedBytes.
	 */
	public int download(ProgressListener listener) {
    	int state = 0;
        try {
        	URL downloadUrl = new URL(this.url);
			
	        // One stored entry per segment means resume: state 1 makes segments send ranged
	        // requests from their saved offsets. Anything else zeroes every segment and passes
	        // state 10, so segments read the constructor's open stream from the file start.
	        if(this.segmentProgress.size() != this.segments.length)
	        {
	        	this.segmentProgress.clear();
	        	
	        	for(int i=0; i < this.segments.length; i++)
	        	{
	        		this.segmentProgress.put(i+1, 0);
	        	}
	        	this.downloadedBytes = 0;
	        	state = 10;
	        }
	        else
	        {
	        	state = 1;
	        }
	        for(int i=0; i < this.segments.length; i++) {
	            // A segment starts only if it has bytes left and the total isn't reached yet, or
	            // the length is unknown. Otherwise its slot is null and the polling loop skips it.
	            if((((Integer)this.segmentProgress.get(i + 1)).intValue() < this.segmentLength) && (this.downloadedBytes < this.totalLength || this.totalLength < 0)) {
	                this.segments[i] = new SegmentThread(this, downloadUrl, this.targetFile, this.segmentLength, ((Integer)this.segmentProgress.get(i + 1)).intValue(), i + 1, this.connection, state);
	                this.segments[i].setPriority(7);
	                this.segments[i].start();
	            }
	            else {
	                this.segments[i] = null;
	            }
	        }
	        
	        // The TABLE_NAME row and the current segment counts are written before polling begins.
	        DownloadStore.updateColumn(this.title, this.context, AppConstants.TABLE_NAME);
	        
	        if(this.notifyTag != null)
        	{
        		DownloadStore.insertRecords(this.url, this.title, this.segmentProgress, this.categoryId, this.notifyTag, AppConstants.TABLE_NAME);
        	}
	        
	        boolean notFinished = true;
	        // Polls every second until no live segment reports unfinished, reporting
	        // downloadedBytes to the listener each round.
	        while(notFinished)
	        {
	        	Thread.sleep(1000);
	        	notFinished = false;
	        	for(int i=0; i < this.segments.length; i++) {
	                if(segments[i] != null && !segments[i].isFinished()) {
	                    notFinished = true;
	                }
	                // A failed segment is restarted with its own ranged request until the retries run out
	                if(segments[i] != null && (segments[i].getDownloaded() == -1)) {
	                	// Each restart spends one shared retry; with 3 to start, the fourth
	                	// failure drives it to -1. From then on a failed slot is set to null so
	                	// the loop stops waiting on it.
	                	this.retriesLeft--;
	                	if(this.retriesLeft < 0) {
	                		this.segments[i] = null;
	                		continue;
	                	}
	                    this.segments[i] = new SegmentThread(this, downloadUrl, this.targetFile, this.segmentLength, ((Integer)this.segmentProgress.get(i + 1)).intValue(), i + 1, this.connection, 1);
	                    this.segments[i].setPriority(7);
	                    this.segments[i].start();
	                }
	            }
	        	if(listener != null) {
	        		listener.onProgress(this.downloadedBytes);
	        	}
	        }
	        // With an unknown length and retries not exhausted, whatever arrived is taken as the
	        // full size so the next check passes.
	        if(this.totalLength < 0 && this.retriesLeft >= 0)
	        {
	        	this.totalLength = this.downloadedBytes;
	        }
	        // Exact equality gates completion; if the counts differ nothing more happens and the
	        // temp file stays.
	        if(this.downloadedBytes == this.totalLength)
	        {
	        	finishDownload();
	        }
        }
        catch(Exception ex)
        {
        	
        }
        return this.downloadedBytes;
    }
    
    /**
     * Only sets the flag; segments check it between reads and then end normally.
     */
    public void cancel() {
        this.cancelled = true;
        return;
    }
    
    protected synchronized void setDownloadedBytes(int value) {
        this.downloadedBytes = value;
        return;
    }
    
    /**
     * Called by segments at most about every 800 ms. It keeps the in-memory count and the
     * DownloadStore row in step so a later constructor can resume from them.
     */
    protected synchronized void saveSegmentProgress(int segmentIndex, int downloaded) {
    	this.segmentProgress.put(segmentIndex, downloaded);
    	DownloadStore.updateStatus(url, segmentIndex, downloaded);
        return;
    }
    
    public boolean isCancelled() {
        return this.cancelled;
    }
    
    private static int dlico = android.R.drawable.stat_sys_download_done;
}
