/*
 * Checks whether every one of a group of text fields holds non-blank text. The constructor adds
 * one shared watcher to each field. On any change the watcher scans all fields, then passes the
 * listener either the first blank field or the trimmed values of all fields. It also disables or
 * enables the registered views to match. A listener or views set after construction take effect
 * from the next change.
 */
package com.telrenex.library.tool;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * @描述 EditText的监听类
 */
public class TextWatcherUtils {


    /**
     * These are the views switched on and off by the check, such as a submit button; the field
     * stays null until setOnWatcherView is called.
     */
    private View[] watchViews;
    private final TextView[] edits;
    private TextChangeListener listener;

    public TextWatcherUtils(TextView... editTexts) {
        this.edits = editTexts;
        TextChange change = new TextChange();
        // One watcher instance serves every field because it rechecks all fields, not only the one
        // that changed.
        for (int i = 0; i < edits.length; i++) {
            edits[i].addTextChangedListener(change);
        }
    }

    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TextView temp = null;
            for (TextView edit : edits) {
                // Trimming makes a field holding only spaces count as empty; the first such field
                // in constructor order is the one reported.
                if (edit.getText().toString().trim().length() <= 0) {
                    temp = edit;
                    break;
                }
            }
            if (null != temp) {
                if (null != listener) {
                    listener.onTextHaveNo(temp);
                }
                if (null != watchViews && watchViews.length > 0) {
                    for (View watchView : watchViews) {
                        watchView.setEnabled(false);
                    }
                }
            } else {
                if (null != listener) {
                    // Values keep constructor order, so fields holding "a " and "b" give ["a",
                    // "b"].
                    String[] vals = new String[edits.length];
                    for (int i = 0; i < edits.length; i++) {
                        vals[i] = edits[i].getText().toString().trim();
                    }
                    listener.onTextAllHave(vals);
                }
                if (null != watchViews && watchViews.length > 0) {
                    for (View watchView : watchViews) {
                        watchView.setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 设置那些控件的点击受影响
     *
     * @param views
     * @return
     */
    public TextWatcherUtils setOnWatcherView(View... views) {
        // The views start disabled and stay so until the next text change, even when every field
        // already holds text.
        if (views.length > 0) {
            for (View view : views) {
                view.setEnabled(false);
            }
        }
        this.watchViews = views;
        return this;
    }

    public TextWatcherUtils setTextsChangeListener(TextChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public interface TextChangeListener {
        /**
         * Called with the first blank field in constructor order.
         */
        void onTextHaveNo(TextView editText);

        /**
         * Called only when no field is blank.
         */
        void onTextAllHave(String[] vals);
    }
}
