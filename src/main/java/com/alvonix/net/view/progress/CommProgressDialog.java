package com.alvonix.net.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.alvonix.net.R;

/**
 * The loading dialog: a frame animation in a small dialog that the back key does not close.
 */
public class CommProgressDialog extends Dialog {
    private final ImageView image;

    public CommProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_comm_progress);
        // The back key does not close it; whoever shows it must dismiss it.
        setCancelable(false);
        // Looked up after setContentView; before that the view does not exist.
        image = findViewById(R.id.iv_progress);
    }

    /**
     * Throws ClassCastException if the image's drawable is not an AnimationDrawable.
     */
    public void gifStart() {
        ((AnimationDrawable) image.getDrawable()).start();
    }

    public void gifStop() {
        ((AnimationDrawable) image.getDrawable()).stop();
    }
}
