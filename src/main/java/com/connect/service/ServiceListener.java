package com.connect.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Runs one server request for a screen: onTaskProcess off the main thread, its result handed to
 * onTaskComplete on the main thread, with a progress dialog meanwhile unless setDialog(false).
 */
public class ServiceListener<T> {

    private Activity activity;
    private OnTaskExecute<T> taskListener;
    private boolean isDialog = true;
    private ProgressDialog progressDialog;

    public ServiceListener(Activity activity) {
        this.activity = activity;
    }

    public void setTaskListener(OnTaskExecute<T> taskListener) {
        this.taskListener = taskListener;
    }

    public void setDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }

    /**
     * @param message the progress dialog's text, or null for none
     */
    public void connect(final String message) {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected void onPreExecute() {
                if (isDialog) {
                    progressDialog = ProgressDialog.show(activity, null, message, true, false);
                }
                taskListener.onTaskStart();
            }

            @Override
            protected T doInBackground(Void... voids) {
                return taskListener.onTaskProcess();
            }

            @Override
            protected void onPostExecute(T result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                taskListener.onTaskComplete(result);
            }
        }.execute();
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }

    public interface OnTaskExecute<T> {
        void onTaskStart();

        T onTaskProcess();

        void onTaskComplete(T result);
    }
}
