/*
 * Tests the family-application review screens against the seeded server state: two pending, two
 * passed and one rejected. The tab labels show the counts, and each status list is a fragment with
 * its own recycler view. Tapping a pending application opens the detail screen with type 0. There,
 * agreeing finishes the screen, moves the application to passed and updates the counts. A decided
 * application opens with its buttons hidden.
 */
package com.ralsatix.seller.personnel;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.personnel.activity.FamilyActivity;

import android.content.Intent;
import android.view.View;

import com.ralsatix.seller.personnel.activity.OlderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class FamilyActivityTest extends ShopTestCase {

    /**
     * Finds the fragment of the given class among those the activity has added and returns its
     * list. If that fragment isn't there, it fails and names the fragment.
     */
    private static RecyclerView list(FamilyActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recyclerview4);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void listsTheApplicationsByStatusWithTheirCounts() {
        signIn();
        FamilyActivity activity = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        TextView pending = activity.findViewById(R.id.to_be_audited_tv);
        // The labels fill in after the counts arrive. The test waits on the pending label, then
        // reads the other two without waiting.
        waitFor(() -> pending.getText().toString().equals("待审核(2)"));
        assertEquals("已通过(2)", ((TextView) activity.findViewById(R.id.passed_tv)).getText().toString());
        assertEquals("已拒绝(1)", ((TextView) activity.findViewById(R.id.rejected_tv)).getText().toString());
        RecyclerView pendingList = list(activity, ToBeAuditedFragment.class);
        waitFor(() -> pendingList.getAdapter().getItemCount() == 2);

        // Tapping the rejected tab brings up the refusal fragment, whose list is then looked up.
        activity.findViewById(R.id.rejected_tv).performClick();
        RecyclerView refused = list(activity, RefusalFragment.class);
        // the empty view is a row too until the reply arrives: wait for the application's row
        waitFor(() -> refused.getChildCount() == 1 && refused.getChildAt(0).findViewById(R.id.status_tv) != null);
        assertEquals("已拒绝", ((TextView) refused.getChildAt(0).findViewById(R.id.status_tv)).getText().toString());
        assertNotNull(((ImageView) refused.getChildAt(0).findViewById(R.id.iv_cover)).getDrawable());
    }

    /**
     * Looks up an application in the server state by id, and fails with that id if it is missing.
     */
    private static ShopState.Application application(int id) {
        for (ShopState.Application a : server().state().getApplications()) if (a.id == id) return a;
        throw new AssertionError("no application " + id);
    }

    @Test
    public void approvingAPendingApplicationMovesItToPassed() {
        signIn();
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        RecyclerView pending = list(family, ToBeAuditedFragment.class);
        waitFor(() -> pending.getChildCount() == 2);
        pending.getChildAt(0).performClick();
        Intent intent = started(family);
        assertEquals(OlderDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Type 0 marks the detail as opened from the pending list.
        assertEquals(0, intent.getIntExtra("type", -1));

        OlderDetailActivity detail = open(OlderDetailActivity.class, intent);
        waitFor(() -> text(detail, R.id.tv_name).equals("孙雪"));
        assertEquals("女儿", text(detail, R.id.guan_xi_tv));
        assertEquals("孙德明", text(detail, R.id.older_name_tv));
        // The approve and refuse buttons show only for a pending application.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_button).getVisibility());
        detail.findViewById(R.id.agree_btn).performClick();
        waitFor(detail::isFinishing);

        // The first pending row is application 2. Agreeing sets its status to 1, which the lists
        // show as passed.
        assertEquals(1, application(2).status);
        assertEquals("已通过", ShadowToast.getTextOfLatestToast());
        TextView count = family.findViewById(R.id.to_be_audited_tv);
        // The family screen reloads when the detail closes: pending goes from 2 to 1 and passed
        // from 2 to 3.
        waitFor(() -> count.getText().toString().equals("待审核(1)"));
        assertEquals("已通过(3)", text(family, R.id.passed_tv));
    }

    @Test
    public void aDecidedApplicationOpensWithoutButtons() {
        signIn();
        // The id travels as the string "3". Type 1 opens a decided application, which hides the
        // button bar.
        Intent intent = new Intent().putExtra("id", "3").putExtra("type", 1);
        OlderDetailActivity detail = open(OlderDetailActivity.class, intent);
        waitFor(() -> text(detail, R.id.status_tv).equals("已通过"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_button).getVisibility());
    }
}
