package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import android.os.Bundle;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.SUtils;

public abstract class AsyncTask {
	
	boolean mCancelled = false;

    public AsyncTask() {
    	mCancelled = false;
    }
    
    /**
     * Runs on the calling thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute() {
    }

    /**
     * 
     * Runs on the UI thread after {@link #doInBackground} if the task
     * is not cancelled. The specified result is the value returned by
     * {@link #doInBackground}.
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * 
     * @see #onPreExecute
     * @see #doInBackground
     */
    protected void onPostExecute(Integer result) {
    }
    
    /**
     * Runs on the UI thread instead of {@link #onPostExecute} when the
     * task is cancelled once {@link #doInBackground} has finished.
     * 
     */
    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Sets the cancelled flag of this task. It does not stop
     * {@link #doInBackground}; it only decides whether
     * {@link #onCancelled()} or {@link #onPostExecute} runs afterwards.
     *
     * @param mayInterruptIfRunning the new value of the cancelled flag
     * 
     * @see #isCancelled()
     * @see #onCancelled()
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        // The flag takes the argument, so cancel(false) clears an earlier cancel.
        mCancelled = mayInterruptIfRunning;
    }

    /**
     * Must not return null, because the result is unboxed to an int on the worker thread.
     */
    protected abstract Integer doInBackground(Bundle args);

    /**
     * Delivers the result computed by the background thread on the UI thread.
     * 
     * @see #onPostExecute
     */
    final void finishTask(Integer result){
    	final Integer value = result;
        SUtils.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			// Exceptions from either callback are swallowed on the UI thread.
    			try{
    				if (mCancelled)
    					onCancelled();
    				else
    					onPostExecute(value);
    			}catch(Exception exc){}	
    		}
    	});
    }
    
    /**
     * Runs {@link #onPreExecute} on the calling thread, then
     * {@link #doInBackground} with the specified parameters on a new thread.
     * 
     */
    public final void execute(final Bundle bundle) {
    	
        onPreExecute();

        // Every call starts a new thread. Nothing stops execute from running twice at once.
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				int result = doInBackground(bundle);
				finishTask(result);
			}
		}).start();
    	
    }
}
