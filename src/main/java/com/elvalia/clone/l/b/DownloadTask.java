package com.elvalia.clone.l.b;

import android.content.Context;

import com.elvalia.clone.l.Constants;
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
 * One download of url into file. Bytes go first to a temp file (file path + TEMP_SUFFIX), which is
 * renamed when the transfer ends. Type 1 resumes from the temp file's length; other types start
 * from zero.
 */
public class DownloadTask implements StateListener {

    private BaseConnection connection;

    private DownloadListener listener;

    private int state;

    private int maxRetries = 3;
    private int retryCount;

    private DownloadManager downloadManager;

    private Object tag;

    private BufferedInputStream bufferedStream;

    private String url;
    private File file;

    private int type,downloadedBytes,totalBytes;

    private String etag,checksum;

    private String label;

    /**
     * Restores a task from a database row. This constructor never calls prepare, so no listener or
     * Range header is set until reconnect.
     */
    DownloadTask(Context context, DownloadItem downloadItem)
    {
        RequestParams params = new RequestParams(downloadItem.url);

        connection = new HttpConnection(context, params);

        downloadManager = DownloadManager.getInstance();

        url = downloadItem.url;
        file = new File(downloadItem.path);

        downloadedBytes = downloadItem.downloadedBytes;
        totalBytes = downloadItem.totalBytes;
        state = downloadItem.status;
        etag = downloadItem.etag;
        checksum = downloadItem.extra;
        type = downloadItem.type;
        label = downloadItem.tag;
    }

    /**
     * DownloadManager.getInstance(Context) must have run first, because the context is read from
     * the singleton.
     */
    public DownloadTask(String url,File file,int type) {

        this.file = file;
        this.url = url;

        connection = new HttpConnection(DownloadManager.getInstance().context,new RequestParams(url));

        totalBytes = -1;
        state = 0;

        this.type = type;

        prepare();
    }

    private void writeStream(InputStream inputStream)
    {
        RandomAccessFile tempRandom = null;

        BaseConnection current = connection;

        try {

            // A partial download never sits at the final path, and fileExists checks only the
            // final path.
            File tempFile = new File(file.getAbsolutePath() + Constants.TEMP_SUFFIX);

            tempRandom = new RandomAccessFile(tempFile,Constants.FILE_MODE);

            // type 1: the download may be resumed
            if ((type == 1)) {

                /*
                Range for continuing downloads
                */

                String acceptRanges = (String) connection.getHeaders().get(Constants.ACCEPT_RANGES_HEADER);

                String rangeUnit = Constants.RANGE_UNIT;

                // equalsIgnoreCase called on the constant tolerates null, so a missing header
                // counts as no range support.
                boolean acceptRange = rangeUnit.equalsIgnoreCase(acceptRanges);

                if (acceptRange) {

                    String contentRangeString = (String) connection.getHeaders().get(Constants.CONTENT_RANGE_HEADER);

                    if (contentRangeString != null) {

                        String[] rangeArray = parseRange(contentRangeString);

                        int rangeStart = Integer.valueOf(rangeArray[0]).intValue();

                        if (rangeStart != getLength(tempRandom)) {

                            // out-of-bounds write, aborts through the error handling below
                            int[] failure = new int[1];
                            failure[3] = 8888;
                        }

                        rangeStart = Integer.valueOf(rangeArray[0]).intValue();

                        // Writing starts at the end of the temp file, so the resumed bytes follow
                        // the bytes already on disk.
                        if (rangeStart == getLength(tempRandom)) {

                            tempRandom.seek(getLength(tempRandom));

                            // seek function ensures, writing from the beginning of range
                        }
                    }
                } else {

                    // The server does not accept ranges, so the task falls back to type 0 and the
                    // retry requests the file from offset 0.
                    type = 0;

                    handleError(null);

                    return;
                }
            } else {

                // A whole download starts on an empty temp file, so no older data trails it.
                tempRandom.setLength(0);
            }

            byte[] buffer = new byte[4096];

            int numBytes = 0;

            // state 2: downloading
            while (state == 2) {

                numBytes = inputStream.read(buffer);

                if (numBytes == -1) {

                    break;
                }

                tempRandom.write(buffer, 0, numBytes);

                // The count continues from the offset that prepare or applyHeaders set.
                downloadedBytes += numBytes;

                if (listener != null) {

                    listener.onProgress(this,numBytes);
                }
            }

            // Only reaching the end of the stream while still downloading renames the temp file
            // and marks completion. Leaving the loop because the state changed keeps that state,
            // even when stop() closed the stream; a failed response arrives in state 1 and goes
            // through the retry logic.
            if (numBytes == -1 && state == 2) {

                tempFile.renameTo(file);

                // state 4: completed
                setState(4);

            } else if (state == 1) {

                handleError(null);
            }

        } catch (Exception e) {

            e.printStackTrace();

            // Any exception here, including a header number that cannot be parsed, goes through
            // the retry logic, unless stop() has set state 0.
            if (state != 0) {

                handleError(e);
            }

        } finally {

            // Both streams and this attempt's connection are closed on every path, so each
            // attempt uses its connection once; reconnect builds a new one.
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

            current.release();
        }
    }

    /**
     * With maxRetries 3, calls 1 to 3 reconnect and call 4 marks the task failed. The counter is
     * then reset, so a later retry gets three attempts again.
     */
    private void handleError(Exception e)
    {
       /*
        Reconnects up to maxRetries times, then marks the task as failed
        */

        if (retryCount++ < maxRetries) {

            reconnect();

        } else {

            retryCount = 0;

            setState(5);
        }
    }

    /**
     * Identity mapping: listeners receive the internal state numbers.
     */
    private int mapState(int downloadState)
    {
        return downloadState;
    }

    /**
     * Attaches this task as the listener and sets the Range start. Example: a type 1 task with
     * 1500 bytes in the temp file sends a header value ending in "=1500-".
     */
    private void prepare()
    {
        connection.setListener(this);

        long downloadedBytesLong;

        if (type == 1) {

            downloadedBytesLong = getLocalFileLength();

            downloadedBytes = (int) downloadedBytesLong;

           String rangeValue = Constants.RANGE_UNIT + "=" + downloadedBytesLong + "-";

            connection.getParams().addHeader(Constants.RANGE_HEADER,rangeValue);

        } else {

            downloadedBytes = 0;

            connection.getParams().addHeader(Constants.RANGE_HEADER,Constants.RANGE_UNIT + "=" + 0 + "-");
        }

        downloadManager = DownloadManager.getInstance();
    }

    /**
     * A new connection is built; writeStream releases the old one once this returns. The task goes
     * back to state 1, and the manager requeues it only if it is tracked.
     */
    private void reconnect() {

        connection = new HttpConnection(DownloadManager.getInstance().context,new RequestParams(url));

        applyHeaders();

        // Runs after applyHeaders so that the listener is attached to the new connection.
        prepare();

        // state 1: queued
        setState(1);

        downloadManager.refreshTask(this);
    }

    private void applyHeaders()
    {
        if (connection != null) {

           connection.getParams().addHeader(Constants.HEADER_NAME_1,Constants.HEADER_VALUE_1);
            connection.getParams().addHeader(Constants.HEADER_NAME_2,Constants.HEADER_VALUE_2);
           connection.getParams().addHeader(Constants.HEADER_NAME_3,Constants.HEADER_VALUE_3);

            if (type == 1) {

                long downloadedBytesLong = getLocalFileLength();

                downloadedBytes = (int) downloadedBytesLong;

               String rangeValue = Constants.RANGE_UNIT + "=" + downloadedBytesLong + "-";

                connection.getParams().addHeader(Constants.RANGE_HEADER,rangeValue);

            } else {

               connection.getParams().addHeader(Constants.RANGE_HEADER,Constants.RANGE_UNIT + "=" + 0 + "-");

                downloadedBytes = 0;
            }

             connection.getParams().addHeader(Constants.HEADER_NAME_4,Constants.HEADER_VALUE_4);
             connection.getParams().addHeader(Constants.HEADER_NAME_5,Constants.HEADER_VALUE_5);
        }
    }

    public long getLength(RandomAccessFile randAccessFile) throws IOException {

        return randAccessFile.length();
    }

    public String getLabel() {

        return label;
    }

    /**
     * A call with the current state does nothing, so listeners hear each change once. A change is
     * saved through updateTask unless one of the cases below stops the task instead.
     */
    void setState(int state) {

        if (state == this.state) {

            return;
        }

        this.state = state;

        // stop() calls setState(0) from inside this call. The listener therefore hears 0 before
        // the state that triggered it, and this.state ends at 0.
        if ((state == 4 && downloadManager.isPaused()) ||
                (state == 5 && downloadManager.isRunning())) {

            stop();

        } else {

            downloadManager.updateTask(this);
        }

        if (listener != null) {

            listener.onStateChanged(this, mapState(state));
        }
    }

    public void setListener(DownloadListener listener) {

        this.listener = listener;
    }

    /**
     * Acts only while the task is queued (1) or downloading (2); results arriving in any other
     * state, or from a connection that reconnect has replaced, are ignored.
     */
    @Override
    public void onStateChanged(BaseConnection request, int resultCode) {
        InputStream responseStream;

        if (request != connection) {

            return;
        }

        switch (state) {

            case 1:
            case 2:

                switch (resultCode) {

                    // -2 is ignored.
                    case BaseConnection.RUNNING: break;

                    case BaseConnection.COMPLETED:

                        setState(2);

                        responseStream = request.getStream();

                        bufferedStream = new BufferedInputStream(responseStream,4096);

                        // Reset so that getContentLength reads this response's Content-Range
                        // instead of keeping an earlier total.
                        totalBytes = -1;
                        totalBytes = getContentLength();

                        // Blocks until the stream ends or the state leaves 2.
                        writeStream(bufferedStream);

                        break;

                    case BaseConnection.NET_ERROR:
                    case BaseConnection.ERROR:

                        // The error body goes through the same writer, but it is copied only if
                        // the state is already 2; from state 1 the copy loop is skipped and the
                        // task retries.
                        responseStream = request.getStream();

                        writeStream(responseStream);

                        break;

                    default:

                        // Any other code closes the request without a state change or a retry.
                        request.release();

                    break;
                }
        }
    }

    public void setTag(Object tag) {

        this.tag = tag;
    }

    /**
     * Example: "bytes 100-199/200" gives ["100", "199", "200"]; index 0 is the start offset. Input
     * shorter than six characters throws.
     */
    public String[] parseRange(String input) {

        /*
         Drops the first six characters and splits the rest on '-' and '/'
        */

        return input.substring(6).split("[-/]");
    }

    public BaseConnection getConnection() {

        return connection;
    }

    public void setChecksum(String checksum) {

        this.checksum = checksum;
    }

    public File getFile() {

        return file;
    }

    public void start() {

        // An existing final file counts as done without touching the network.
        if (fileExists()) {

            setState(4);

            return;
        }

        // Only an idle task (state 0) can start; every other state returns silently.
        switch (state) {

            case 0:

                DownloadTask currentTask = downloadManager.findTask(this);

                // The first task for this url and file is queued and registered with the manager.
                if (currentTask == null) {

                    // Type 1 counts from the partial file it resumes.
                    downloadedBytes = type == 1 ? (int) getLocalFileLength() : 0;

                    setState(1);

                    downloadManager.addTask(this);

                    return;
                }

                int currentTaskState = currentTask.state;

                // When an equal task is already tracked, this one is queued only if that task
                // reached state 4 or 5.
                boolean canRequeue = (currentTaskState == 4 || currentTaskState == 5) && (file != null);

               if (canRequeue) {

                    setState(1);

                    downloadManager.addTask(this);
                }

                return;
        }
    }

    /**
     * Only states 3 and 5 are retried; any other state is ignored.
     */
    public void retryIfNeeded() {

        switch (state) {

            case 3:
            case 5:

                reconnect();
            break;
        }
    }

    /**
     * Tasks are equal when url and file match. A task whose url or file is null equals nothing,
     * not even itself.
     */
    @Override
    public boolean equals(Object obj) {

        boolean isEqual = false;

        if (obj instanceof DownloadTask) {

            DownloadTask task = (DownloadTask) obj;

            String taskUrl = getUrl();

            File taskFile = task.getFile();

            if (taskUrl != null && file != null) {

                isEqual = taskUrl.equals(task.getUrl()) && file.equals(taskFile);
            }
        }

        return isEqual;
    }

    /**
     * The state becomes 0 before removal. The connection is closed only if the manager was
     * tracking the task.
     */
    public void stop() {

        setState(0);

        downloadManager.removeTask(this);
    }

    public int getState() {

        return state;
    }

    /**
     * -1 means unknown. Example: a Content-Range of "bytes 0-99/5000" gives 5000. A total that is
     * not a number, such as "*", or is past the int range stays -1.
     */
    public int getContentLength() {

        if (connection == null) {

            return totalBytes;
        }

        /*
        The total is read from the Content-Range header only while it is still unknown
        */

        if (totalBytes == -1) {

            if (connection.getState() == BaseConnection.COMPLETED) {

                Map headers = connection.getHeaders();

                if (headers != null) {

                    String rangeString = (String)headers.get(Constants.CONTENT_RANGE_HEADER);

                    if (rangeString != null) {

                        try {

                            totalBytes = Integer.valueOf(rangeString.substring(rangeString.lastIndexOf("/") + 1).trim()).intValue();

                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }

        return totalBytes;
    }


    public int getDownloadedBytes() {

        return downloadedBytes;
    }

    public String getEtag() {

        // The value is cached once it has been found. connection must be non-null here, unlike in
        // getContentLength.
        if (etag == null && connection.getState() == BaseConnection.COMPLETED) {

            Map headers = connection.getHeaders();

            if (headers != null) {

                etag = (String) headers.get(Constants.ETAG_HEADER);
            }
        }

        return etag;
    }

    public String getChecksum() {

        return checksum;
    }

    public int getType() {

        return type;
    }

    public String getUrl() {

        return url;
    }

    public Object getTag() {

        return tag;
    }

    /**
     * Returns the temp file's length, or 0 when the temp file is missing or is not a regular file.
     * file must be non-null.
     */
    public long getLocalFileLength() {

        File localFile = new File(file.getAbsoluteFile() + Constants.TEMP_SUFFIX);

        long localFileLength = 0L;

        if (localFile.exists() && localFile.isFile()) {

            localFileLength = localFile.length();
        }

        return localFileLength;
    }

    /**
     * Checks only the final path, not the temp file.
     */
    public boolean fileExists() {

        boolean doesFileExist = false;

        if (file != null) {

            doesFileExist = file.exists();
        }

        return doesFileExist;
    }

    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("[");

        buffer.append(getUrl());

        buffer.append(" ");

        buffer.append(file);

        buffer.append(" ");

        buffer.append(state);

        buffer.append(" ");

        buffer.append(downloadedBytes);

        buffer.append(" ");

        buffer.append(totalBytes);

        buffer.append("]");

        return buffer.toString();
    }
}
