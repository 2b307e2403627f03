/*
 * Drives a single HTTP download from request to finished file and keeps its progress, size and
 * status in step with the manager. The item registers itself as listener on its connection; when
 * the connection reports completion it switches to downloading and streams the body in chunks into
 * the temp file. Errors go through a bounded retry that builds a new connection and hands it to
 * the manager again. Status changes are pushed to the manager, which writes them to storage, and
 * then to the optional DownloadListener.
 */
package com.elvalia.clone.download6;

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

/**
 * One download from url into file. Bytes go to a temp file beside it, which is renamed to file at
 * the end of writing. HTTP results arrive through StateListener. Status 3 is also accepted by
 * resume and by the manager's startup reset.
 */
public class DownloadItem implements StateListener {

    private Object tag;
    /**
     * The connection of the current attempt; restart replaces it, and onStateChanged ignores
     * callbacks from any other connection.
     */
    private BaseConnection response;
    private String url;
    private File file;
    // 0 idle, 1 queued, 2 downloading, 4 complete, 5 failed
    private int status;
    private String etag;
    /**
     * -1 means the size is not known yet; getTotalSize fills it from Content-Range.
     */
    private int totalBytes;
    /**
     * Bytes written so far, counted from the start of the file, so a resumed download starts at
     * the partial file's length.
     */
    private int downloadedBytes;
    private String name;
    private String label;
    // 1 resumes from the partial file through a range request
    private int type;

    private DownloadListener listener;
    private DownloadManager manager;

    /**
     * Retries used since the last final failure; reset to 0 when the item is marked failed.
     */
    private int retryCount;
    private int maxRetries = 3;

    /**
     * Buffered wrapper of the current response stream, 4096 bytes like the copy buffer.
     */
    private BufferedInputStream inputStream;

    /**
     * Rebuilds an item from a stored row. Unlike the public constructor it does not call
     * initialize, so the connection has no listener or Range header yet; resume reaches the
     * network through restart, which builds a new connection and calls initialize.
     */
    DownloadItem(Context context, DownloadRecord record) {
        RequestParams request = new RequestParams(record.url);
        response = new HttpConnection(context, request);
        manager = DownloadManager.getInstance();
        url = record.url;
        file = new File(record.filePath);
        downloadedBytes = record.downloadedBytes;
        totalBytes = record.totalBytes;
        status = record.status;
        etag = record.etag;
        name = record.name;
        type = record.type;
        label = record.label;
    }

    /**
     * Creates a new idle item with unknown size. DownloadManager.getInstance(Context) must have
     * run first, because the connection takes the manager's context.
     */
    public DownloadItem(String url, File file, int type) {
        this.file = file;
        this.url = url;
        RequestParams request = new RequestParams(url);
        response = new HttpConnection(DownloadManager.getInstance().context, request);
        totalBytes = -1;
        status = 0;
        this.type = type;

        initialize();
    }

    /**
     * Copies the body of one response into the temp file and decides the outcome. For a resuming
     * item (type 1) the server must allow ranges, and a Content-Range start must match the temp
     * file length, so the new bytes append exactly where the old ones end. The streams are closed
     * and the attempt's connection released in every case.
     */
    private void writeStream(InputStream is) 
    {
        RandomAccessFile os = null;
        File tempFile = null;
        BaseConnection current = response;
        try {
            try {
                // RandomAccessFile does not cut an existing file on open, which is why the
                // whole-download branch sets its length to 0 below.
                tempFile = new File(file.getAbsolutePath() + Constants.TEMP_FILE_SUFFIX);
                os = new RandomAccessFile(tempFile, Constants.TEMP_FILE_MODE);

                if(type == 1){
                    // A server that does not answer with the expected Accept-Ranges unit cannot
                    // resume: the item drops to a whole download (type 0) and retries through
                    // handleError, whose restart asks for the file from byte 0.
                    if(Constants.RANGE_UNIT.equalsIgnoreCase((String)response.getHeaders().get(Constants.HEADER_ACCEPT_RANGES))){
                        String contentRange = (String) response.getHeaders().get(Constants.HEADER_CONTENT_RANGE);
                        if(contentRange != null){
                            // For "bytes 1000-4095/4096" the start is 1000, which must equal a
                            // temp file length of 1000 bytes.
                            String[] range = parseRange(contentRange);
                            int requestedPosition = Integer.valueOf(range[0]).intValue();
                            long filePosition = getLength(os);
                            // fails on purpose so the catch below handles the mismatch
                            if(requestedPosition != filePosition)
                                throw new ArrayIndexOutOfBoundsException(3);
                            if(requestedPosition == getLength(os))
                                os.seek(getLength(os));
                        }
                    }else{
                        type = 0;
                        handleError(null);
                        return;
                    }
                } else {
                    // A whole download starts on an empty temp file, so no older data trails it.
                    os.setLength(0);
                }
                byte data[] = new byte[4096];
                int count = 0;
                // Checking status before each read lets cancel or a status change stop the copy
                // between chunks.
                while (status == 2 &&
                        (count = is.read(data)) != -1) {
                    os.write(data, 0, count);
                    downloadedBytes = downloadedBytes + count;
                    if (listener != null) {
                        // The listener gets the size of this chunk, not the running total.
                        listener.onProgressChanged(this, count);
                    }
                }
                // Only the end of the stream while still downloading renames the temp file and
                // marks completion; a cancel that closes the stream mid-read does not. An error
                // reply arrives in status 1 and goes to handleError.
                if (count == -1 && status == 2) {
                    tempFile.renameTo(file);
                    setStatus(4);
                } else if (status == 1) {
                    handleError(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // a cancelled item (status 0) stays cancelled
                if (status != 0)
                    handleError(e);
            }
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // The attempt's connection is closed after every attempt, whatever the outcome, also
            // when restart has replaced the field.
            current.release();
        }

    }

    /**
     * With maxRetries 3, the first three errors each restart the download (retryCount 0, 1 and 2
     * pass the test); the fourth sets status 5 and clears the counter for a later resume. The
     * exception itself is not used.
     */
    private void handleError(Exception e){
        if (retryCount++ < maxRetries) {
            restart();
            return;
        } else {
            retryCount = 0;
            setStatus(5);
        }
    }

    /**
     * Passes the internal status through unchanged to listeners.
     */
    private int toStatusCode(int status) {
        return status;
    }

    /**
     * Hooks the item up to its current connection and sets its Range header from the temp file: a
     * type 1 item with 1000 bytes on disk asks for RANGE_UNIT=1000- and counts those 1000 bytes as
     * done, any other type asks from byte 0 and counts none. It also refreshes the manager
     * reference.
     */
    private void initialize() {
        response.setListener(this);

        if (type == 1) {
            long currentFileLength = getFileLength();
            downloadedBytes = (int) currentFileLength;
            String range = Constants.RANGE_UNIT + "=" + currentFileLength + "-";
            response.getParams().addHeader(Constants.HEADER_RANGE, range);
        }else{
            downloadedBytes = 0;
            response.getParams().addHeader(Constants.HEADER_RANGE, (Constants.RANGE_UNIT + "=" + 0 + '-'));
        }
        manager = DownloadManager.getInstance();
    }

    /**
     * Builds a fresh connection for the same url, adds the request headers and Range, and queues
     * it again. The manager only resubmits items still in its list, so a removed item gets its new
     * connection but no request.
     */
    private void restart() {
        response = new HttpConnection(DownloadManager.getInstance().context, new RequestParams(url));
        configureRequest();
        // initialize sets the listener on the new connection; without it the reply would never
        // reach onStateChanged.
        initialize();
        setStatus(1);
        manager.resume(this);
    }

    /**
     * Adds the five fixed headers around a Range header computed the same way as in initialize;
     * does nothing when there is no connection.
     */
    private void configureRequest() {

        if (response != null) {
            response.getParams().addHeader(Constants.FIRST_HEADER_NAME, Constants.FIRST_HEADER_VALUE);
            response.getParams().addHeader(Constants.SECOND_HEADER_NAME, Constants.SECOND_HEADER_VALUE);
            response.getParams().addHeader(Constants.THIRD_HEADER_NAME, Constants.THIRD_HEADER_VALUE);

            if (type == 1) {
                long currentFileLength = getFileLength();
                downloadedBytes = (int) currentFileLength;
                String range = Constants.RANGE_UNIT + "=" + currentFileLength + "-";
                response.getParams().addHeader(Constants.HEADER_RANGE, range);
            }else{
                response.getParams().addHeader(Constants.HEADER_RANGE, (Constants.RANGE_UNIT + "=" + 0 + '-'));
                downloadedBytes = 0;
            }

            response.getParams().addHeader(Constants.FOURTH_HEADER_NAME, Constants.FOURTH_HEADER_VALUE);
            response.getParams().addHeader(Constants.FIFTH_HEADER_NAME, Constants.FIFTH_HEADER_VALUE);
        }
    }

    public long getLength(RandomAccessFile os) throws IOException {
        return os.length();
    }
    
    public String getLabel() {
        return label;
    }

    /**
     * Ignores a repeat of the current status. A new status is stored, then either persisted
     * through manager.update or, when the item completes while the manager is paused or fails
     * while it is running, turned into a cancel that sets status 0 and removes the item. The
     * listener hears newStatus afterwards, so after such a cancel it receives 0 and then 4 or 5.
     */
    void setStatus(int newStatus) {

        if (newStatus != status) {
            status = newStatus;
            if ((status == 4 && manager.isPaused()) || (status == 5 && manager.isRunning())) {
                cancel();
            } else {
                manager.update(this);
            }
            if (listener != null) {
                listener.onStatusChanged(this, toStatusCode(newStatus));
            }
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(BaseConnection connection, int responseCode) {

        // Replies are handled only while the item is queued (1) or downloading (2). Others, such
        // as after cancel, are ignored, and so are those of a connection that restart replaced.
        if (connection != response) {
            return;
        }
        switch (status) {
            case 2:
            case 1:

                switch (responseCode) {
                    // These two codes go through writeStream, which from status 1 skips the copy
                    // and retries.
                    case BaseConnection.NET_ERROR:
                    case BaseConnection.ERROR:
                    {
                        writeStream(connection.getStream());
                        break;
                    }
                    case BaseConnection.COMPLETED:
                        // Switching to 2 before the copy is what lets the read loop in writeStream
                        // run.
                        setStatus(2);
                        InputStream is = connection.getStream();
                        inputStream = new BufferedInputStream(is, 4096);
                        // Cleared first so getTotalSize, which only fills an unknown size, reads
                        // this response's Content-Range.
                        totalBytes = -1;
                        totalBytes = getTotalSize();
                        writeStream(inputStream);
                        break;
                    case BaseConnection.RUNNING:
                        break;
                    default:
                        // Any other state code frees the connection without changing the item's
                        // status.
                        connection.release();
                        break;
                }
                break;

            default:
                break;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Drops the first six characters and splits on "-" and "/": "bytes 0-99/2048" becomes ["0",
     * "99", "2048"].
     */
    public String[] parseRange(String contentRange) {
        contentRange = contentRange.substring(6);
        return contentRange.split("[-/]");
    }

    public BaseConnection getResponse() {

        return response;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    /**
     * An existing target file means the download is already done, so the item is marked complete
     * without a request. Otherwise only an idle item is queued: it joins the manager if no equal
     * item is tracked, or if the tracked one has completed or failed.
     */
    public void start() {
        if (fileExists()) {
            setStatus(4);
            return;
        }

        switch (status) {
            case 0:

                DownloadItem existingDownload = manager.find(this);

                if (existingDownload == null) {
                    // Type 1 counts from the partial file it resumes.
                    downloadedBytes = type == 1 ? (int) getFileLength() : 0;
                    setStatus(1);
                    manager.add(this);
                } else if (
                        ((existingDownload.status == 4) ||
                                (existingDownload.status == 5)) && (file != null)
                        ) {
                    // The finished or failed equal item stays in the list, so the list then holds
                    // both.
                    setStatus(1);
                    manager.add(this);
                } else {
                    //DO NOTHING
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only an interrupted (3) or failed (5) item restarts; other states are left as they are.
     */
    public void resume() {
        switch (status) {
            case 3:
            case 5:
                restart();
                break;
            default:
                break;
        }
    }

    /**
     * Two items are equal when both url and target file match; an item with a null url or file
     * equals nothing, not even itself. The manager's find and remove rely on this.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof DownloadItem) {
            DownloadItem that = (DownloadItem) object;
            String thisUrl = this.getUrl();

            if ((thisUrl != null) && (file != null) &&
                    thisUrl.equals(that.getUrl()) &&
                    file.equals(that.getFile())
                    ) {
                return true;
            }

        }
        return result;
    }

    /**
     * Status 0 is set first and recorded while the item is still listed, then the manager drops
     * it, deletes its row and releases its connection.
     */
    public void cancel() {
        setStatus(0);
        manager.remove(this);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes the number after the last "/" of Content-Range: "bytes 0-99/2048" gives 2048. Reads it
     * only for a 200 response while the size is still -1; "*" or a size past the int range keeps
     * -1.
     */
    public int getTotalSize() {
        if (response == null) {
            return totalBytes;
        }
        if (totalBytes == -1 && response.getState() == BaseConnection.COMPLETED) {
            Map respMap = response.getHeaders();
            if (respMap != null) {
                String contentRange = (String) respMap.get(Constants.HEADER_CONTENT_RANGE);
                if (contentRange != null) {
                    int slash = contentRange.lastIndexOf("/");
                    try {
                        totalBytes = Integer.valueOf(contentRange.substring(slash + 1).trim()).intValue();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return totalBytes;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Reads ETag from the completed response once and keeps it; later calls return the cached
     * value.
     */
    public String getEtag() {
        if (etag == null && response.getState() == BaseConnection.COMPLETED) {
            Map respMap = response.getHeaders();
            if (respMap != null) {
                etag = (String) respMap.get(Constants.HEADER_ETAG);
            }
        }
        return etag;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Length of the temp file beside the target, 0 when it is absent or not a regular file; this
     * is where a resume starts.
     */
    public long getFileLength() {
        long currentFileLength = 0;
        File currentFile = new File(file.getAbsoluteFile() + Constants.TEMP_FILE_SUFFIX);
        if (currentFile.exists()) {
            if (currentFile.isFile()) {
                currentFileLength = currentFile.length();
            }
        }
        return currentFileLength;
    }

    /**
     * A null file counts as not existing.
     */
    public boolean fileExists() {
        boolean result = false;
        if (file != null) {
            result = file.exists();
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append(getUrl());
        sb.append(" ");
        sb.append(file);
        sb.append(" ");
        sb.append(status);
        sb.append(" ");
        sb.append(downloadedBytes);
        sb.append(" ");
        sb.append(totalBytes);
        sb.append("]");
        return sb.toString();
    }
}
