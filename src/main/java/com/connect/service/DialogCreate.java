/*
 * Shows a two-button alert on the Context passed to the constructor. Back and outside taps can't
 * close it, so it only closes through one of the two buttons. Each button's listener may be null.
 */
package com.connect.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogCreate {

    private Context context;

    public DialogCreate(Context context) {
        this.context = context;
    }

    public void alert2Button(String message, String positive, String negative,
                             DialogInterface.OnClickListener positiveListener,
                             DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positive, positiveListener)
            .setNegativeButton(negative, negativeListener)
            .show();
    }
}
