/*
 * Limits how many ManagedAsyncTask instances run at once. Tasks enter a first-in, first-out ready
 * list through taskReady, and at most MAX_CONCURRENT_TASK_COUNT of them sit in the running set.
 * When a running task finishes or is cancelled, removing it frees a slot and starts the oldest
 * ready task. killAllTasks empties the queue and cancels the tasks that are running.
 */
package dk.melnetix.lib.jsonrpc.processing;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AsyncTaskManager {
    public static final String TAG = "AsyncTaskManager";
    private List<ManagedAsyncTask<?, ?, ?>> readyTasks;
    private Set<ManagedAsyncTask<?, ?, ?>> runningTasks;

    /**
     * With 3 running and 2 queued, one finish drops the running count to 2, so the first queued
     * task starts and the second waits for the next finish.
     */
    public static final int MAX_CONCURRENT_TASK_COUNT = 3;

    public static AsyncTaskManager instance;

    private AsyncTaskManager() {
        readyTasks = Collections.synchronizedList(new ArrayList<ManagedAsyncTask<?, ?, ?>>());
        runningTasks = Collections.synchronizedSet(new HashSet<ManagedAsyncTask<?, ?, ?>>());
    }

    public static AsyncTaskManager getInstance() {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void taskCancelled(ManagedAsyncTask<?, ?, ?> managedAsyncTask) {
        Log.d(TAG, "Task cancelled: " + managedAsyncTask.getClass());
        removeTask(managedAsyncTask);
    }

    private void removeTask(ManagedAsyncTask<?, ?, ?> managedAsyncTask) {
        if (readyTasks.remove(managedAsyncTask)) {
            Log.d(TAG, "Removed task from list of ready tasks");
        }
        boolean taskRemoved = runningTasks.remove(managedAsyncTask);
        // Only a task that was running frees a slot; one taken out of the ready list starts
        // nothing.
        if (taskRemoved) {
            checkAndRunNextTask();
        }
    }

    private void checkAndRunNextTask() {
        // Starts at most one task per call, which matches the single add or single removal that
        // precedes each call.
        if (runningTasks.size() < MAX_CONCURRENT_TASK_COUNT && readyTasks.size() > 0) {
            ManagedAsyncTask<?, ?, ?> nextPendingTask = readyTasks.remove(0);
            runningTasks.add(nextPendingTask);
            nextPendingTask.execute();
        }
    }

    public void taskFinished(ManagedAsyncTask<?, ?, ?> managedAsyncTask) {
        removeTask(managedAsyncTask);
    }

    public void killAllTasks() {
        // The queue is cleared first, so the checkAndRunNextTask reached through removeTask below
        // finds nothing to start. A later taskCancelled for the same task finds it in neither
        // collection and does nothing.
        readyTasks.clear();
        // Iterate over a copy, since removeTask modifies runningTasks
        for (ManagedAsyncTask<?,?,?> task : new ArrayList<ManagedAsyncTask<?, ?, ?>>(runningTasks)) {
            task.cancel(true);
            removeTask(task);
        }
    }

    public void taskReady(ManagedAsyncTask<?, ?, ?> managedAsyncTask) {
        readyTasks.add(managedAsyncTask);
        checkAndRunNextTask();
    }
}
