package com.telrenex.library.weight.other;

import android.content.Context;

/**
 * The prompt that asks before a request is passed on to the platform; it looks and works as
 * {@link AlertDialog}, under the listener names its callers use.
 */
public class AlertDialog2 extends AlertDialog {

    public AlertDialog2(Context context) {
        super(context);
    }

    /**
     * These extend AlertDialog's listeners, so instances pass straight to the inherited setters.
     */
    public interface onYesOnclickListener extends AlertDialog.onYesOnclickListener {
    }

    public interface onNoOnclickListener extends AlertDialog.onNoOnclickListener {
    }
}
