package dk.melnetix.lib.utils.processing;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is used to control the execution of <code>ManagedAsyncTask</code> instances. It is used in order to limit
 * the creation of too many threads.
 *
 * This class is used together with the <code>ManagedAsyncTask</code> and is not itself particularly useful outside this
 * purpose.
*/
public class AsyncTaskManager {
    public static final String TAG = "AsyncTaskManager";
    public static final int MAX_CONCURRENT_TASK_COUNT = 3;

    public static AsyncTaskManager instance = null;

    private List<ManagedAsyncTask<?, ?, ?>> readyTasks = Collections.synchronizedList(new ArrayList<ManagedAsyncTask<?,?,?>>());
    private Set<ManagedAsyncTask<?,?,?>> runningTasks = Collections.synchronizedSet(new HashSet<ManagedAsyncTask<?,?,?>>());

    /**
     * Prevent instantiation
     */
    private AsyncTaskManager(){
    }

    /**
     * Lazy creation with no locking, so the first call is expected to come from a single thread.
     */
    public static AsyncTaskManager getInstance(){
        if (instance == null)
            instance = new AsyncTaskManager();
        return instance;
    }

    /**
     * Called by a <code>ManagedAsyncTask</code> when it has been cancelled. We simply update our lists of tasks.
     *
     * @param task the task that has been cancelled.
     */
    public void taskCancelled(ManagedAsyncTask<?, ?, ?> task) {
        Log.d(TAG, "Task cancelled: " + task.getClass());
        removeTask(task);
    }

    /**
     * Remove the specified task from our lists of running and ready tasks and run the next entry in our list of ready
     * tasks if there is space for additional running tasks.
     *
     * @param task the task to remove
     */
    private void removeTask(ManagedAsyncTask<?, ?, ?> task) {
        // A task can be cancelled while it is still waiting, so it may be found in either
        // collection.
        if (readyTasks.remove(task)) {
            Log.d(TAG, "Removed task from list of ready tasks");
        }

        boolean taskRemoved = runningTasks.remove(task);

        if (taskRemoved) {
            Log.d(TAG, "Removed task from list of running tasks");
        }

        // If we removed a running task, then we have a thread to run more tasks
        if (taskRemoved) {
            checkAndRunNextTask();
        }
    }

    /**
     * Fetch the next task from our list of ready tasks. If there is space available in the list of running tasks then
     * move the task from the list of ready tasks to the list of running tasks and execute the task.
     */
    private void checkAndRunNextTask() {
        // At most one task is started per call. This is enough because each call follows either
        // one new task arriving or one slot being freed.
        if (runningTasks.size() < MAX_CONCURRENT_TASK_COUNT && readyTasks.size() > 0) {
            ManagedAsyncTask<?, ?, ?>nextPendingTask = readyTasks.remove(0);
            // The task is marked as running before execute() is called, so any re-entrant call
            // already sees the slot as taken.
            runningTasks.add(nextPendingTask);

            Log.d(TAG, "Executing task " + nextPendingTask.getClass());
            nextPendingTask.execute();
        }

        Log.d(TAG, "Current running task count: " + runningTasks.size());
        Log.d(TAG, "Current ready task count:   " + readyTasks.size());
    }

    /**
     * Called by a <code>ManagedAsyncTask</code> when it has finished processing, effectively removing the task from our
     * bookkeeping so that other tasks can run.
     *
     * @param task the task that has finished
     */
    public void taskFinished(ManagedAsyncTask<?, ?, ?> task) {
        Log.d(TAG, "Task finished: " + task.getClass());
        removeTask(task);
    }

    /**
     * Called by a <code>ManagedAsyncTask</code> when it is ready to run.
     *
     * @param task the task that is ready to run.
     */
    public void taskReady(ManagedAsyncTask<?, ?, ?> task) {
        Log.d(TAG, "Task ready: " + task.getClass());
        readyTasks.add(task);
        checkAndRunNextTask();
    }
}
