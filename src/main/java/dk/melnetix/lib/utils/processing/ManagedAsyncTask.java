package dk.melnetix.lib.utils.processing;

import android.os.AsyncTask;
import android.util.Log;

/**
 * The <code>ManagedAsyncTask</code> is a modified version of the <code>AsyncTask</code>. It is modified so as to provide
 * ease of use together with the <code>AsyncTaskManager</code>, which limits the number of concurrently running tasks.
 *
 * To use this class we call the <code>executeManaged()</code> method and not the <code>execute</code> method. The
 * <code>executeManaged()</code> method takes the same params as the <code>execute()</code> method. The only difference
 * between the two methods is that with <code>executeManaged()</code> this instance of <code>ManagedAsyncTask</code>
 * waits for the <code>AsyncTaskManager</code> to give it a go before it runs.
 *
 */
public abstract class ManagedAsyncTask <Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * The logging tag that we use for this class throughout.
     */
    public static final String TAG = "ManagedAsyncTask";

    /**
     * The params instance to the current <code>ManagedAsyncTask</code>, kept until the task is executed.
     */
    private Params[] params;

    /**
     * By overriding this method we alert the manager once this task finishes computation thereby moving a new
     * task into the list of running tasks from the list of waiting tasks.
     *
     * @param result the result of the task
     */
    @Override
    protected void onPostExecute(Result result) {
        // The manager is notified before the superclass handler runs, so the freed slot is handed
        // on as soon as the result is delivered.
        AsyncTaskManager.getInstance().taskFinished(this);
        super.onPostExecute(result);
    }

    /**
     * When this task is cancelled we  alert the manager thereby updating the bookkeeping and moving another task into
     * the list of running tasks from the list of waiting tasks.
     */
    @Override
    protected void onCancelled() {
        Log.i(TAG, "onCancelled() Called");
        // Without this call a cancelled running task would hold its slot for good, because
        // onPostExecute is not called after a cancel.
        AsyncTaskManager.getInstance().taskCancelled(this);
        super.onCancelled();
    }

    /**
     * Execute this task. This is done via the <code>AsyncTaskManager()</code>. The task will therefore not execute right
     * away but will instead wait for the <code>AsyncTaskManager()</code> to allow it.
     *
     * @param params the parameters to pass on to the <code>execute()</code> method in an asynchronous manner.
     */
    public void executeManaged(Params... params) {
        // The params are stored until the manager starts the task, which may happen much later or,
        // if it is cancelled first, never.
        this.params = params;
        AsyncTaskManager.getInstance().taskReady(this);
    }

    /**
     * Execute our AsyncTask. This method is called from the <code>AsyncTaskManager</code> when the task can be
     * executed. The task is run on the thread pool executor with the stored params.
     */
    public void execute() {
        // The thread pool executor lets up to MAX_CONCURRENT_TASK_COUNT managed tasks run in
        // parallel, rather than one at a time on the serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
