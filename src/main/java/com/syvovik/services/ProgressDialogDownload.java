/*
 * Downloads one URL into the Download folder on external storage while showing a cancelable
 * percentage dialog, then reports the saved path or an error to a listener. start() runs an
 * AsyncTask: onPreExecute builds the dialog, doInBackground streams the response to a file,
 * onProgressUpdate moves the bar, and onPostExecute notifies the listener and closes the dialog.
 * start() must be called from the UI thread, as AsyncTask requires.
 */
package com.syvovik.services;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProgressDialogDownload {

    private ProgressDialog pDialog;

    private Context context;

    private String url_download;

    private CallBackDownloadListener listener;

    /**
     * Internal results passed from doInBackground to onPostExecute.
     */
    public static final String RETURN_STATUS_SUCCESS = "RETURN_STATUS_SUCCESS";

    public static final String RETURN_STATUS_ERROR = "RETURN_STATUS_ERROR";

    public ProgressDialogDownload(Context context,
                                  String url_download,
                                  CallBackDownloadListener listener
    ) {
        this.context = context;
        this.url_download = url_download;
        this.listener = listener;
    }

    private void onCreateDialog() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    public void start() {

        new DownloadFile().execute(
            url_download
        );
    }

    /**
     * Takes the text after the last slash: "files/app.apk" gives "app.apk". A query string stays
     * part of the name, and a trailing slash yields the segment before it, since split drops
     * trailing empty strings.
     */
    private String getFilename(String url_download) {
        String fileName[] = url_download.split("/");
        return fileName[fileName.length - 1];
    }

    public interface CallBackDownloadListener {
        void onDownloadSuccess(String filePath);

        void onDownloadError();
    }

    @SuppressLint("SdCardPath")
    private class DownloadFile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onCreateDialog();
        }

        @Override
        protected String doInBackground(String... url_download) {

            // Any exception below skips the success return and leaves this error value.
            String status = RETURN_STATUS_ERROR;

            try {
                URL url = new URL(url_download[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoOutput(false);
                httpURLConnection.connect();

                // -1 when the server sends no length; progress is then never published.
                int totalFileSize = httpURLConnection.getContentLength();

                String PATH = "/mnt/sdcard/Download/";
                File file = new File(PATH);
                file.mkdirs();

                File outputFile = new File(file, getFilename(url_download[0]));
                // An existing file with the same name is removed, so the download replaces it.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                try (FileOutputStream fos = new FileOutputStream(outputFile);
                     InputStream inputStream = httpURLConnection.getInputStream()) {

                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    long total = 0;

                    while ((bufferLength = inputStream.read(buffer)) != -1) {

                        total += bufferLength;
                        if (totalFileSize > 0) {
                            // total is a long, so total * 100 cannot overflow int; 512 of 2048
                            // bytes publishes "25".
                            publishProgress("" + (int) ((total * 100) / totalFileSize));
                        }
                        fos.write(buffer, 0, bufferLength);
                    }
                } finally {
                    // Runs after the streams close, whether or not the copy succeeded.
                    httpURLConnection.disconnect();
                }

                return status = RETURN_STATUS_SUCCESS;
            } catch (Exception e) {
            }

            return status;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String status) {

            if (status.equals(RETURN_STATUS_SUCCESS)) {
                // The path is rebuilt from the same URL, so it names the file written above.
                listener.onDownloadSuccess("/mnt/sdcard/Download/" + getFilename(url_download));
            } else if (status.equals(RETURN_STATUS_ERROR)) {
                listener.onDownloadError();
            }
            // Dismissed after the listener runs, whatever the outcome.
            pDialog.dismiss();
        }
    }
}
