/*
 * Shared by the product tests to read and tap RecyclerView rows and to answer dialogs whose views
 * have no known ids. layOut forces a tall layout so findViewHolderForAdapterPosition finds the
 * rows the tests use. find and withText search a view tree depth-first for the first EditText, or
 * the first TextView with exactly the given text. answer combines both on the latest dialog.
 */
package com.ralsatix.seller.product;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

/** Helpers the product tests share: rows of a list and the input dialog. */
final class ProductEditors {

    /**
     * Private so the class is only used through its static helpers.
     */
    private ProductEditors() {
    }

    static int count(RecyclerView list) {
        // Gives -1 while no adapter is set, so a waitFor comparing against a real count keeps
        // waiting instead of failing on null.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out tall enough to show every row. */
    static void layOut(RecyclerView list) {
        // A fixed 480 by 8000 EXACTLY size gives the list room to bind its rows; without a layout
        // no view holders exist and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    /** Taps the list's row at this position. */
    static void tapRow(RecyclerView list, int position) {
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Types into the input dialog shown last and taps 确定. */
    static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Only the first EditText found in the dialog is filled.
        find(root, EditText.class).setText(text);
        withText(root, "确定").performClick();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Checks the view itself before its children, in child order, and returns null if nothing
        // in the tree matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        // The whole text must match exactly, so 确定 does not match a longer label that contains it.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
