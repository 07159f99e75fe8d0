/*
 * Builds a spinner-style progress dialog with no title bar and a fixed loading message, which
 * stays open when the user touches outside it.
 */
package com.ralravio.www.guangxilijiangketang.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before the dialog's content is created, so it
        // is set here in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage("加载中，请耐心等待……");
    }
}
