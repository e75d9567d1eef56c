/*
 * An AlertDialog whose only constructor passes the context, the cancelable flag and the cancel
 * listener straight to AlertDialog.
 */
package com.calleto.tourillon.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TourillonAlertDialog extends AlertDialog {
    public TourillonAlertDialog (Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
