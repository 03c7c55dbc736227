/*
 * Drives the relatives screens of a signed-in shop and checks each action on screen and in
 * server().state(). The list is opened with extra "id" "1" and shows two rows. Tapping a row opens
 * its detail screen. Changes made there are read back through relative(id), which reads the
 * server's own copy, so each assertion on it sees what the client sent rather than what the UI
 * shows.
 */
package com.ralsatix.seller.personnel;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.personnel.activity.GuanXiListActivity;
import com.ralsatix.seller.personnel.activity.QinShuDetailActivity;
import com.ralsatix.seller.personnel.activity.QinShuListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RelativeTest extends ShopTestCase {

    /**
     * Scans the server's relatives one by one and returns null when no entry has this id, which
     * the unbind test relies on once the entry is gone.
     */
    private static ShopState.Relative relative(int id) {
        for (ShopState.Relative r : server().state().getRelatives()) if (r.id == id) return r;
        return null;
    }

    private QinShuDetailActivity openFromList(QinShuListActivity list, int row) {
        RecyclerView rows = list.findViewById(R.id.recyclerView3);
        // The rows arrive asynchronously, so clicking before both exist would find no child at the
        // requested index.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(row).performClick();
        QinShuDetailActivity detail = open(QinShuDetailActivity.class, started(list));
        // An empty name means the detail data has not arrived yet, and asserting earlier would
        // compare against blank text.
        waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    @Test
    public void listsAnEldersRelativesAndChangesARelation() {
        signIn();
        QinShuListActivity list = open(QinShuListActivity.class, new Intent().putExtra("id", "1"));
        QinShuDetailActivity detail = openFromList(list, 0);
        assertEquals("李明", text(detail, R.id.tv_name));
        assertEquals("儿子", text(detail, R.id.guan_xi_tv));

        detail.findViewById(R.id.guan_xi_rl).performClick();
        GuanXiListActivity relations = open(GuanXiListActivity.class, started(detail));
        RecyclerView rows = relations.findViewById(R.id.recyclerview2);
        waitFor(() -> rows.getChildCount() > 2);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.imageView19).getVisibility());
        // Row 2 is chosen and then confirmed with the title-right button; both the server's
        // relation for relative 1 and the still-open detail screen must then show 儿媳, so the
        // detail refreshes after the picker closes.
        rows.getChildAt(2).performClick();
        clickTitleRight(relations);
        waitFor(() -> "儿媳".equals(relative(1).relation));
        waitFor(() -> text(detail, R.id.guan_xi_tv).equals("儿媳"));
    }

    @Test
    public void setsTheGuardianAndUnbinds() {
        signIn();
        QinShuListActivity list = open(QinShuListActivity.class, new Intent().putExtra("id", "1"));
        QinShuDetailActivity detail = openFromList(list, 1);
        assertEquals("李娟", text(detail, R.id.tv_name));
        assertEquals(0, relative(2).identity);

        // The switch moves identity from 0 to 1 on the server; the 修改成功 toast marks the moment the
        // request has returned.
        detail.findViewById(R.id.switch_view).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, relative(2).identity);

        detail.findViewById(R.id.jie_chu_btn).performClick();
        waitFor(detail::isFinishing);
        assertNull(relative(2));
        RecyclerView rows = list.findViewById(R.id.recyclerView3);
        // The list screen, still open under the finished detail, must drop to one row, so it
        // reloads after the unbind.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }
}
