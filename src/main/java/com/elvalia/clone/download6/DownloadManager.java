/*
 * Keeps the single list of tracked downloads and mirrors it into DownloadStore, sending each
 * item's connection to a RequestQueue. At creation it loads stored rows, drops completed ones and
 * turns interrupted ones into failures. Items call back into it: add on start, update on each
 * status change, resume on retry and remove on cancel, each under the list's lock.
 */
package com.elvalia.clone.download6;

import android.content.Context;

import com.elvalia.clone.network.RequestQueue;

import java.util.LinkedList;
import java.util.List;

public class DownloadManager {

	private static DownloadManager instance;
	private DownloadStore store;
	private LinkedList downloads;
	Context context;
	
	private boolean paused;
	private boolean running;
	
	private RequestQueue queue;
	
    private DownloadManager(Context context) {
        // Set before the records are loaded, because each rebuilt item and its setStatus call read
        // getInstance().
        instance = this;
        this.context = context;
        queue = new RequestQueue();
        downloads = new LinkedList();
        store = new DownloadStore(context);
        List records = store.loadRecords();
        
        for (DownloadRecord record : (List<DownloadRecord>) records) {
            DownloadItem item = new DownloadItem(context, record);
            int status = item.getStatus();
            // completed downloads are not tracked again
            if (status != 4) {
                switch (status) {
                    // downloads interrupted by the previous run are marked as failed
                    case 1:
                    case 2:
                    case 3:
                        // The item is not in the list yet, so update skips it and the stored
                        // status stays unchanged until a later update.
                        item.setStatus(5);
                        break;
                    default:
                        break;
                }
                downloads.add(item);
            }
        }
        
        for(int i=0; i<downloads.size();i++){
            DownloadItem item = (DownloadItem) downloads.get(i);
        }
    }
	
	/**
	 * Returns null until getInstance(Context) has created the manager.
	 */
	public static DownloadManager getInstance() {
		return instance;
	}
	
	public static synchronized DownloadManager getInstance(Context context) {

		if (instance == null) {
			// The application context is kept, so the manager does not hold on to an activity.
			instance = new DownloadManager(context.getApplicationContext());
		}
		return instance;
	}

	private DownloadRecord toRecord(DownloadItem download) {
		DownloadRecord record = new DownloadRecord();
		record.url = download.getUrl();
		// A null file is stored as an empty path, which is half of the key used to update and
		// delete rows.
		record.filePath = download.getFile()== null ? "" : download.getFile().toString();
		record.status = download.getStatus();
		record.totalBytes = download.getTotalSize();
		record.downloadedBytes = download.getDownloadedBytes();
		record.etag = download.getEtag();
		record.name = download.getName();
		record.type = download.getType();
        record.label = download.getLabel();
		return record;
	}
	
	public DownloadItem find(DownloadItem item) {
		synchronized (downloads) {
			for (int i=0; i<downloads.size(); i++) {
				DownloadItem download = (DownloadItem) downloads.get(i);
				if (download.equals(item)) {
					return download; 
				}
			}
			return null;
		}
	}
	
	void add(DownloadItem item) {
		
		synchronized (downloads) {
			downloads.add(item);
			store.insert(toRecord(item));
			queue.submit(item.getResponse());
		}
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	/**
	 * Does nothing for an item not in the list, so a second cancel neither deletes nor releases
	 * again.
	 */
	public void remove(DownloadItem item) {
		
		synchronized (downloads) {
			if (downloads.remove(item)) {
				store.delete(toRecord(item));
				item.getResponse().release();
			}
		}
	}
	
	
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Returns the live list, not a copy; the manager itself locks on this list for every change.
	 */
	public List getDownloads() {
		return this.downloads;
	}
	
	void resume(DownloadItem item) {
		synchronized (downloads) {
			if (downloads.contains(item)) {
				// The response is reset before it is handed to the queue again.
				item.getResponse().reset();
				queue.submit(item.getResponse());
			}
		}
	}
	
	
	public void update(DownloadItem item) {
		synchronized (downloads) {
			if (downloads.contains(item)) {
				store.update(toRecord(item));
			}
		}
	}
}
