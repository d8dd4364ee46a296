package com.talveto.app.service.http;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the request tasks a screen has started, so that they can all be cancelled when the
 * screen is destroyed. Tasks remove themselves when they finish.
 */
public class ActivityRequestThreadManager {

    private final List<AsyncTask<?, ?, ?>> mTasks = new ArrayList<>();

    public synchronized void registerRequestThread(AsyncTask<?, ?, ?> task) {
        // A task that already finished before it was registered has nothing left to cancel.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            // The list only holds tasks that may still be running.
            mTasks.add(task);
        }
    }

    public synchronized void removeRequestThread(AsyncTask<?, ?, ?> task) {
        // Removing a task that is not in the list does nothing.
        mTasks.remove(task);
    }

    public synchronized void cancelAllRequestThread() {
        for (AsyncTask<?, ?, ?> task : mTasks) {
            // cancel(true) interrupts a running task, and its onCancelled then runs instead of
            // onPostExecute.
            task.cancel(true);
        }
        mTasks.clear();
    }
}
