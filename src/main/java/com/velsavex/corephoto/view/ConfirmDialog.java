package com.velsavex.corephoto.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

/**
 * A two-button question. The pressed button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE)
 * goes back in msg.arg1 and the message is sent to its handler.
 */
public class ConfirmDialog {
    private final AlertDialog dialog;
    private Message msg;

    public ConfirmDialog(Context context, int titleRes, int messageRes, int negativeTextRes,
                         int positiveTextRes, Message msg) {
        this.msg = msg;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                sendResult(which);
            }
        };
        dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setNegativeButton(negativeTextRes, listener)
                .setPositiveButton(positiveTextRes, listener)
                .create();
    }

    public void show() {
        dialog.show();
    }

    // A Message can be sent only once.
    private void sendResult(int which) {
        if (msg != null) {
            msg.arg1 = which;
            msg.sendToTarget();
            msg = null;
        }
    }
}
