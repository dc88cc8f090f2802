/*
 * Shows a yes/no alert asking whether to delete a student, and reports only a yes answer through
 * the Communicator callback.
 */
package com.tornetia.education.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog that asks the user to confirm deleting a student before actually doing that.
 *
 */
public class ConfirmDialog {

    Communicator communicator;
    Activity activity;

    public ConfirmDialog(Activity activity, Communicator communicator) {
        this.activity = activity;
        this.communicator = communicator;
    }

    /**
     * Leaves activity null, and showDialog needs the activity, so any instance that will be shown
     * must come from the two-argument constructor.
     */
    public ConfirmDialog() {
    }

    public void showDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("حذف الطالب")
                .setMessage("هل تريد حذف الطالب؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The callback is optional; without one, yes simply closes the alert just
                        // like no.
                        if (communicator != null) {
                            communicator.onConfirmed();

                        }

                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();

    }

    /**
     * Implemented by the caller to perform the deletion once the user answers yes.
     */
    public interface Communicator {
        void onConfirmed();
    }
}
