/*
 * One shared registry of download tasks that keeps the in-memory list, mirrors it to DownloadDao
 * and hands each task's connection to a RequestQueue. The first getInstance(Context) builds it
 * from the application context and reloads saved rows as tasks; getInstance() with no argument
 * returns null until then. DownloadTask calls back into addTask, refreshTask, updateTask and
 * removeTask, each of which locks the task list so the list, the database and the queue change
 * together.
 */
package com.elvalia.clone.l.b;

import android.content.Context;

import com.elvalia.clone.network.RequestQueue;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager
{
    private RequestQueue queue;

    private boolean running;
    private boolean paused;

    private LinkedList tasks;
    Context context;

    private DownloadDao db;

    private static DownloadManager instance;

    private DownloadManager(Context context) {
        // Assigned first because the DownloadTask constructor below calls getInstance() and needs
        // this object.
        instance = this;
        this.context = context;
        queue = new RequestQueue();

        tasks = new LinkedList();
        db = new DownloadDao(context);

        List rows = db.getAll();

        final Iterator iterator = rows.iterator();

        while (iterator.hasNext()) {

            DownloadItem item = (DownloadItem) iterator.next();

            DownloadTask downloadTask = new DownloadTask(context, item);

            int state = downloadTask.getState();

            // completed downloads are not restored
            if (state == 4) {

                continue;
            }

            // unfinished downloads are marked as failed
            switch (state) {
                case 1:
                case 2:
                case 3:

                   // The task is not in the list yet, so any manager call that setState makes
                   // finds it missing and the stored row keeps its old status.
                   downloadTask.setState(5);
                break;
            }

            tasks.add(downloadTask);
        }

        final DownloadTask[] downloadTasksArray = (DownloadTask[]) tasks.toArray(new DownloadTask[tasks.size()]);

        for (int taskIndex = 0; taskIndex < downloadTasksArray.length; taskIndex++) {
        }
    }

    public static DownloadManager getInstance() {

        return instance;
    }

    /**
     * Synchronized on the class, so two first calls at once still build one manager; the
     * application context keeps the manager from holding an activity.
     */
    synchronized public static DownloadManager getInstance(Context context)
    {
        if (instance == null) {

            final Context appContext = context.getApplicationContext();

            instance = new DownloadManager(appContext);
        }

        return instance;
    }

    /**
     * A missing file is stored as an empty path, the checksum goes to extra and the label to tag;
     * the length and etag getters may read them from the response headers.
     */
    private DownloadItem toDownloadItem(DownloadTask downloadTask)
    {
        DownloadItem downloadItem = new DownloadItem();

        downloadItem.url = downloadTask.getUrl();

        downloadItem.path = downloadTask.getFile() == null ? "" : downloadTask.getFile().toString();

        downloadItem.status = downloadTask.getState();
        downloadItem.totalBytes = downloadTask.getContentLength();
        downloadItem.downloadedBytes = downloadTask.getDownloadedBytes();
        downloadItem.etag = downloadTask.getEtag();
        downloadItem.extra = downloadTask.getChecksum();
        downloadItem.type = downloadTask.getType();
        downloadItem.tag = downloadTask.getLabel();

        return downloadItem;
    }

    /**
     * Matches with DownloadTask.equals, i.e. the same url and file, and returns the stored
     * instance, which may be a different object from the argument.
     */
    public DownloadTask findTask(DownloadTask task) {

        synchronized (tasks) {

            final DownloadTask[] downloadTasksArray = (DownloadTask[]) tasks.toArray(new DownloadTask[tasks.size()]);

            for (int taskIndex = 0; taskIndex < downloadTasksArray.length; taskIndex++) {

                DownloadTask currentTask = downloadTasksArray[taskIndex];

                if (currentTask.equals(task)) {

                    return currentTask;
                }
            }
        }

        return null;
    }

    /**
     * Does no duplicate check; DownloadTask.start calls findTask before coming here.
     */
    void addTask(DownloadTask task)
    {
        synchronized (tasks) {

            tasks.add(task);

            db.insert(toDownloadItem(task));

            queue.submit(task.getConnection());
        }
    }

    public boolean isPaused() {

        return paused;
    }

    /**
     * Only a task that was in the list has its row deleted and its connection released.
     */
    public void removeTask(DownloadTask task) {

        synchronized (tasks) {

            if (tasks.remove(task)) {

                db.delete(toDownloadItem(task));

                task.getConnection().release();
            }
        }
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * Returns the live list, not a copy; code that walks it should lock on it as the methods here
     * do.
     */
    public List getTasks()
    {
        return tasks;
    }

    /**
     * Resets and resubmits the current connection; a task not in the list is ignored.
     */
    void refreshTask(DownloadTask task)
    {
        synchronized (tasks) {

            if (tasks.contains(task)) {

                task.getConnection().reset();

                queue.submit(task.getConnection());
            }
        }
    }

    /**
     * A task not in the list is not written, so setState on such a task changes no row.
     */
    public void updateTask(DownloadTask task)
    {
        synchronized (tasks) {

            if (tasks.contains(task)) {

                db.update(toDownloadItem(task));
            }
        }
    }
}
