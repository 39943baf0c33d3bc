/*
 * An AsyncTask whose start is handed to AsyncTaskManager. executeManaged stores the parameters and
 * queues the task, and the manager later calls execute to run it with them. onPostExecute or
 * onCancelled then reports back so the manager can start the next task.
 */
package dk.melnetix.lib.jsonrpc.processing;

import android.os.AsyncTask;

public abstract class ManagedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Params[] params;

    @Override
    protected void onPostExecute(Result result) {
        AsyncTaskManager.getInstance().taskFinished(this);
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        AsyncTaskManager.getInstance().taskCancelled(this);
        super.onCancelled();
    }

    public void executeManaged(Params... params) {
        this.params = params;
        AsyncTaskManager.getInstance().taskReady(this);
    }

    /**
     * Runs the task on the thread pool executor with the parameters given to executeManaged.
     */
    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
