package app.common.base.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner dialog that the caller dismisses through the public dialog field.
 */
public class ProgressHelper {

    public ProgressDialog dialog;

    public ProgressHelper(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading....");
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }
}
