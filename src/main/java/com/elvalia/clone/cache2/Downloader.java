/*
 * Manages one download of a URL split into chunks, each a DownloadChunk thread writing its range
 * into a temp file. The constructor opens a connection, reads the content length, and restores
 * per-chunk progress from PageStore. download then starts the unfinished chunks, saves progress
 * rows, and polls once a second, restarting failed chunks while retries remain. When the byte
 * count matches the length, finishDownload renames and checks the file, opens it, and starts a
 * queued download. If the check fails, it clears the progress entries and retries once.
 */
package com.elvalia.clone.cache2;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvalia.clone.service2.NetUtil;
import com.elvalia.clone.service2.util.AppUtils;
import com.elvalia.clone.service2.util.Constants;
import com.elvalia.clone.service2.util.DataLoader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {

	private DownloadChunk[] chunks;
	private String fileName;
	private Context context;
	private String url;
	private int totalDownloaded = 0;
	private int contentLength = 0;
	/**
	 * Maps the 1-based chunk index to bytes done. Chunk threads write it through
	 * updateChunkProgress while the polling thread reads it.
	 */
	private Map chunkProgress = new ConcurrentHashMap();
	private File tempFile;
	private String tempFileName;
	private int chunkSize;
	private int downloadType;
	/**
	 * Shared by all chunks of this download. Each restart of a failed chunk uses one; once the
	 * count drops below zero, a failure no longer keeps the polling loop going.
	 */
	private int retriesLeft = 3;
	private boolean finished;
	private String prefKey;
	private HttpURLConnection connection = null;
	private int mode;
	/**
	 * Static and keyed by URL, so the count of whole-download retries survives across the new
	 * Downloader built for each restart.
	 */
	private static Map retryCounts = new ConcurrentHashMap();


	/**
	 * Setup errors are swallowed, leaving later fields at their defaults. With no temp file,
	 * finishDownload takes the download as not valid.
	 */
	public Downloader(Context context, String url, File targetDir, int chunkCount, int mode, String prefKey, int downloadType, String fileName) {

		try {

			this.downloadType = downloadType;
			this.fileName = fileName;
			this.prefKey = prefKey;

			this.context = context;
			this.url = url;
			this.mode = mode;

			// Later code strips only the last character of this name to form the final name.
			tempFileName = DataLoader.toFileName(this.url) + Constants.TEMP_SUFFIX;

			URL urlObj = new URL(url);
	  		
			if (!targetDir.exists()) {
	  			targetDir.mkdirs();
	  		}

	  		chunks = new DownloadChunk[chunkCount];
	  		
	  		 connection = (HttpURLConnection) urlObj.openConnection();
			 connection.setConnectTimeout(5000);
			 connection.setRequestMethod(Constants.REQUEST_METHOD);
             connection.setRequestProperty(Constants.HEADER_NAME_FIRST, Constants.HEADER_VALUE_FIRST);
             connection.setRequestProperty(Constants.HEADER_NAME_SECOND, Constants.HEADER_VALUE_SECOND);
             connection.setRequestProperty(Constants.HEADER_NAME_URL, urlObj.toString());
             connection.setRequestProperty(Constants.HEADER_NAME_THIRD, Constants.HEADER_VALUE_THIRD);
             connection.setRequestProperty(Constants.HEADER_NAME_FOURTH, Constants.HEADER_VALUE_FOURTH);
             connection.setRequestProperty(Constants.HEADER_NAME_FIFTH, Constants.HEADER_VALUE_FIFTH);
             connection.connect();

			 logHeaders(connection);
			
			// Only a 200 reply sets contentLength, tempFile and chunkSize. With any other code
			// tempFile stays null, which finishDownload and retryDownload check.
			if (connection.getResponseCode() == 200) {

				contentLength = connection.getContentLength();
				// Stored statically so DownloadProgressListener can turn byte counts into
				// percentages.
				DownloadChunk.contentLengths.put(url, contentLength);

				if (downloadType == 11111) {
					tempFile = new File(targetDir, Constants.ASSET_FILE_NAME);
				} else {
					tempFile = new File(targetDir, tempFileName);
			    }

				// Rows saved for this URL by an earlier run. Their keys become the 1-based chunk
				// entries.
				Map storedProgress = PageStore.queryPages(url);

				if (storedProgress.size() > 0) {
					Iterator iterator = storedProgress.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry item = (Map.Entry) iterator.next();
						chunkProgress.put(item.getKey(), item.getValue());
					}
				}


				// Progress is summed only when a row exists for every chunk; otherwise download
				// resets all chunks to zero.
				if (chunkProgress.size() == chunks.length) {
					for (int i = 0; i < chunks.length; i++) {
						totalDownloaded += (Integer) chunkProgress.get(i + 1);
					}
				}

				// Ceiling division: 1001 bytes over 2 chunks gives 501, so the last chunk's range
				// may run past the file end. Without a length, a chunk reads to the end of the reply.
				if (contentLength < 0) {
					chunkSize = Integer.MAX_VALUE;
				} else if (contentLength % chunks.length == 0) {
					chunkSize = contentLength / chunks.length;
				} else {
					chunkSize = contentLength / chunks.length + 1;
				}

			}
			
		} catch (Exception e) {
        }

	}


	private static void logHeader(String headerStr) {
	}


	/**
	 * Clears this URL's tracking and, if a reply came, its partial download, waits 2 seconds, then
	 * restarts only if retry is set.
	 */
	private void retryDownload(boolean retry) {

		try {
			ImageLoader.queuedRequests.remove(url);
			ImageLoader.activeUrls.remove(url);
			if (tempFile != null) {
				// AppUtils removes the final name, which is the temp name without its last
				// character, for this download type.
				AppUtils.removeDownload(tempFileName.substring(0, tempFileName.length() - 1), context, downloadType);
			}

			Thread.sleep(2000);

			if (retry) {
				DownloadStarter.startDownload(url, context, 1, prefKey, downloadType, fileName);
			} 

		} catch (Exception e) {  
		}
	}

	/**
	 * Runs once the byte count matches the length. For types other than 11111 it renames the file,
	 * waits half a second, and then checks it. On success it saves the info, opens the file, and
	 * frees a slot. On failure it clears the progress entries and decides whether to retry.
	 */
	private void finishDownload() {

		try {

			// Deleting the saved chunk rows first means a later start for this URL finds no rows
			// and begins from zero.
			PageStore.deletePage(url);


			if (downloadType != 11111) {

				File destFile = renameTempFile();

				Thread.sleep(500);

				// The first completion for a URL starts its count at 0, so the increment further
				// down never unboxes null.
				if (retryCounts.get(url) == null) {
					retryCounts.put(url, 0);
				}

				if (tempFile != null && AppUtils.isDownloadValid(context, AppUtils.getDownloadPath(downloadType) + "/" + tempFileName.substring(0, tempFileName.length() - 1))) {
					// Sends the download type as the message code to PageStore's handler.
					PageStore.handler.sendEmptyMessage(downloadType);
					ImageLoader.queuedRequests.remove(url);
					ImageLoader.activeUrls.remove(url);
										
					saveDownloadInfo();
					
					Intent intent = AppUtils.getOpenIntent(context, destFile);
					// A file that no app opens still ends its download below.
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}


					// Removes every key form a name may have in progressMap: the name with or
					// without "/", and its four-character prefix with "../" or "..".
					DownloadTask.progressMap.remove(fileName + "/");
					DownloadTask.progressMap.remove(fileName);

					if (fileName.length() > 4) {
						DownloadTask.progressMap.remove(fileName.substring(0, 4) + "../");
						DownloadTask.progressMap.remove(fileName.substring(0, 4) + "..");
					}
					
					// This notification uses the download type as its id, while the progress
					// notification uses id 100.
					NetUtil.showNotification(android.R.drawable.stat_sys_download_done, context, Constants.DOWNLOAD_DONE_TITLE, downloadType, Notification.FLAG_NO_CLEAR, intent, fileName, -1);

								
					// start the first queued download that is not running yet
					if (ImageLoader.queuedRequests.size() > 0 && ImageLoader.activeUrls.size() < 3) {

						// Each queued value is a String array of URL, preference key, type as text
						// and file name, matching startDownload's parameters. The break means at
						// most one queued download is started.
						Iterator iterator = ImageLoader.queuedRequests.entrySet().iterator();

						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							if (!ImageLoader.activeUrls.contains(entry.getKey())) {
								DownloadStarter.startDownload(((String[]) entry.getValue())[0],
																	context, 1, ((String[]) entry.getValue())[1],
																	Integer.valueOf(((String[]) entry.getValue())[2]),
																	((String[]) entry.getValue())[3]);
								break;
							}
						}
					}

				} else {

					DownloadTask.progressMap.remove(fileName + "/");
					DownloadTask.progressMap.remove(fileName);

					if (fileName.length() > 4) {
						DownloadTask.progressMap.remove(fileName.substring(0, 4)+ "../");
						DownloadTask.progressMap.remove(fileName.substring(0, 4)+ "..");
					}
					
					// Cancels the shared progress notification, id 100, once fewer than two
					// progress entries remain.
					if (DownloadTask.progressMap.size() < 2) {
						NetUtil.cancelNotification(context, 100);
					}


					Thread.sleep(3000);

					// The count starts at 0, so the first failure gives 1 and retries. The second
					// gives 2, which drops the queued request, resets the count to 0, and stops
					// without a restart.
					int retryCount = (Integer) retryCounts.get(url) + 1;
					retryCounts.put(url, retryCount);
					if (retryCount < 2) { // retry once, then give up
						retryDownload(true);
					} else {
						ImageLoader.queuedRequests.remove(url);
						retryCounts.put(url, 0);
						retryDownload(false);
					}
				}

			 } else if (tempFile != null) {
				// Asset downloads skip the rename and validation and only signal -10 when their
				// reply came.
				PageStore.handler.sendEmptyMessage(-10);
			}

		} catch (Exception e) {
        }
	}


	/**
	 * Reads header fields by index until getHeaderField returns null. For HttpURLConnection, index
	 * 0 is normally the status line with a null key. The LinkedHashMap keeps the order, but a
	 * repeated key keeps only its last value.
	 */
	public static Map readHeaders(HttpURLConnection connection) {

		Map headers = new LinkedHashMap();
		int i = 0;
		
		while (true) {

			String val = connection.getHeaderField(i);

			if (val == null) {
				break;
            }

			headers.put(connection.getHeaderFieldKey(i), val);
			i++;

		}

		return headers;
	}

	/**
	 * Formats each header as key:value, or as the value alone when the key is null, and passes the
	 * result to logHeader.
	 */
	public static void logHeaders(HttpURLConnection connection) {
		Map headers = readHeaders(connection);
		Set entries = headers.entrySet();
		for (Iterator i = entries.iterator(); i.hasNext(); ) {
            Map.Entry h = (Map.Entry) i.next();
            String key = (String) h.getKey();
            String value = (String) h.getValue();
			StringBuffer out = new StringBuffer();
			if (key != null) {
                out.append(key);
                out.append(":");
            }

			out.append(value);
			logHeader(out.toString());
		}

	}

	
	/**
	 * The final name is the temp name without its last character, under the type's download path
	 * rather than targetDir. The local tempFile hides the field of the same name.
	 */
	private File renameTempFile() {
		
		File destFile = new File(AppUtils.getDownloadPath(downloadType) + "/" +  tempFileName.substring(0, tempFileName.length() - 1));
		File tempFile = new File(AppUtils.getDownloadPath(downloadType) + "/" +  tempFileName);
	    tempFile.renameTo(destFile);
		return destFile;
	}


	private void saveDownloadInfo() {
		
		SharedPreferences sharedPref = context.getSharedPreferences(Constants.DOWNLOAD_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Stored as finalName;type;fileName under prefKey. commit writes synchronously before
		// returning.
		editor.putString(prefKey, tempFileName.substring(0, tempFileName.length() - 1) + ";" + downloadType + ";" + fileName);
		editor.commit();

	}


	/**
	 * Blocks the caller until polling ends and returns the byte count reached. If an exception was
	 * swallowed, it returns whatever count it held at that point.
	 */
	public int download(ProgressListener listener) {

		try {
			URL urlObj = new URL(url);
			int mode;

			// A missing saved row for any chunk means starting over. All chunks reset to 0, and
			// mode 10 makes each chunk read from the constructor's open connection instead of
			// sending a Range request.
			if (chunkProgress.size() != chunks.length) {
				chunkProgress.clear();
				for (int i = 0; i < chunks.length; i++) {
					chunkProgress.put(i + 1, 0);
				}

				totalDownloaded = 0;
                mode = 10;


		    } else {
				// Full saved progress resumes in mode 1, where each chunk requests its own
				// remaining range.
				mode = 1;
			}

			for (int i = 0; i < chunks.length; i++) {

				// A chunk starts only if its range is not full and the total is still short of a
				// known length. Skipped slots stay null, and polling ignores them.
				if ((Integer) chunkProgress.get(i + 1) < chunkSize && (totalDownloaded < contentLength || contentLength < 0)) {
					chunks[i] = new DownloadChunk(this, urlObj, tempFile, this.chunkSize, (Integer) chunkProgress.get(i + 1), i + 1, connection, mode); 
					chunks[i].setPriority(7);
					chunks[i].start();
				} else {
					chunks[i] = null;
                }

			}

			// Replaces this URL's rows with the current progress map, but only when a file name is
			// set.
			PageStore.deletePage(url);
			
			if (fileName != null) {
				PageStore.insertPages(url, prefKey, chunkProgress, downloadType, fileName);
            }


			boolean loopAgain = true;

			while (loopAgain) {
				// The sleep comes first, so chunks get a second to run before the first check.
				Thread.sleep(1000);
				loopAgain = false;
				for (int i = 0; i < chunks.length; i++) {

					if (chunks[i] != null && !chunks[i].isFinished()) {

						if (chunks[i].getDownloaded() == -1) { // if an error in chunk download
																										
							retriesLeft--;
							loopAgain = retriesLeft >= 0;

							// The restart resumes in mode 1 from the last progress saved by
							// updateChunkProgress. That value can trail the bytes actually written
							// by up to about 800 ms of reads.
							chunks[i] = new DownloadChunk(this, urlObj, tempFile, chunkSize, (Integer) chunkProgress.get(i + 1), i + 1, connection, 1); 
							chunks[i].setPriority(7);
							chunks[i].start();

						} else {
							loopAgain = true;
						}
					}
				}

				if (listener != null) {
					// Reports the latest total, which the chunks set from their own counts.
					listener.onProgress(totalDownloaded);
				}

			}


			// The loop ends with retries left only once every chunk has finished, so a reply
			// without a length is then whole.
			if (contentLength < 0 && retriesLeft >= 0) {
				contentLength = totalDownloaded;
			}

			// If the total falls short, for example after retries run out, the download ends here
			// without finishDownload and without deleting its rows.
			if (totalDownloaded == contentLength) {
				finishDownload();
			}

        } catch (Exception e) {
        }

        return totalDownloaded;

	}

	/**
	 * Synchronized together with updateChunkProgress. Each chunk overwrites the total rather than
	 * adding to it, since the count it passes is its own running count.
	 */
	protected synchronized void setTotalDownloaded(int total) {
		totalDownloaded = total;
	}

	/**
	 * Keeps the in-memory map and the stored row for this chunk in step, so a later run can resume
	 * from them.
	 */
	protected synchronized void updateChunkProgress(int chunkId, int progress) {
		chunkProgress.put(chunkId, progress);
		PageStore.insertPage(url, chunkId, progress, context);
	}

	public boolean isFinished() {
        return finished;
	}

}
