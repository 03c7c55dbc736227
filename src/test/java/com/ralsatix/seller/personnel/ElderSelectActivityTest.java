/*
 * Opens the elder picker with a name that matches two elders. It checks that selection is single,
 * because tapping the second row deselects the first. Confirming from the title bar marks that
 * elder as confirmed on the server and closes the picker.
 */
package com.ralsatix.seller.personnel;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.personnel.activity.ElderSelectActivity;

import org.junit.Test;

import shopbackend.ShopState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


public class ElderSelectActivityTest extends ShopTestCase {

    @Test
    public void listsTheEldersOfOneNameAndConfirmsTheChosenOne() {
        signIn();
        ElderSelectActivity select = open(ElderSelectActivity.class, new Intent().putExtra("name", "王秀英"));
        RecyclerView rows = select.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        TextView bed = rows.getChildAt(1).findViewById(R.id.tv_id);
        // The rows may come in either order, so the chosen id is taken from the second row's bed:
        // 1 if it reads A-101, otherwise 5.
        int chosen = bed.getText().toString().equals("A-101") ? 1 : 5;
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        // After the second tap, the first row shows the unselected icon again.
        assertEquals(R.drawable.icon_button_unselected,
                shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_selected)).getDrawable()).getCreatedFromResId());
        clickTitleRight(select);
        waitFor(() -> {
            // Waits until the server marks the chosen elder as confirmed. Until then, or if no
            // elder has that id, the check returns false.
            for (ShopState.Elder e : server().state().getElders()) if (e.id == chosen) return e.confirmed;
            return false;
        });
        waitFor(select::isFinishing);
    }
}
