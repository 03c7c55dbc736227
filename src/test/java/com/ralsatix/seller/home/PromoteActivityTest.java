/*
 * Tests the promotion screen: its figures, the ranking list, the rules page and the share sheet. A
 * second test follows the fans entry to the list of users who registered directly, together with
 * their royalty amounts.
 */
package com.ralsatix.seller.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.promote.DirectRegisterActivity;
import com.ralsatix.seller.main.promote.PromoteActivity;
import com.telrenex.library.common.NetworkPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PromoteActivityTest extends ShopTestCase {

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInvitationsRankingAndRulesAndSharesTheInvitation() {
        signIn();
        PromoteActivity screen = open(PromoteActivity.class, new Intent());
        // A fans count of "4" marks that the reply has arrived. The other figures are checked only
        // after that.
        waitFor(() -> text(screen, R.id.tv_fans_count).equals("4"));
        assertEquals("137.30", text(screen, R.id.tv_my_money));
        assertEquals("已有7人参加", text(screen, R.id.tv_person));
        RecyclerView ranking = screen.findViewById(R.id.recycler_view);
        // The wait needs 5 ranking items and at least 3 bound rows, because row index 2 is read
        // below.
        waitFor(() -> ranking.getAdapter().getItemCount() == 5 && ranking.getChildCount() >= 3);
        assertEquals("139****2201", rowText(ranking, 0, R.id.tv_userName));
        assertEquals("¥865.00", rowText(ranking, 0, R.id.tv_money));
        // The third row is the signed-in shop: SHOP_PHONE 13800000001 appears as 138****0001.
        assertEquals("138****0001", rowText(ranking, 2, R.id.tv_userName));
        // The grade icon of that third row is checked through the resource id it was created from,
        // R.mipmap.icon_thind.
        assertEquals(R.mipmap.icon_thind, shadowOf(((android.widget.ImageView) ranking.getChildAt(2).findViewById(R.id.iv_grade)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.tv_rule).performClick();
        Intent rules = started(screen);
        assertEquals(NetworkPageActivity.class.getName(), rules.getComponent().getClassName());
        // The rules open in NetworkPageActivity with the title "活动规则".
        assertEquals("活动规则", rules.getStringExtra("title"));

        screen.findViewById(R.id.tv_invite).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Each share target ends with the same failure toast.
        sheet.findViewById(R.id.wechat).performClick();
        waitFor(() -> "分享失败:没有可用的微信客户端，未分享".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting clears the toast record, so the second wait cannot pass on the first toast.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_invite).performClick();
        // A fresh tap on invite opens a new sheet, and the friend target is tapped on it.
        ShadowDialog.getLatestDialog().findViewById(R.id.friend).performClick();
        waitFor(() -> "分享失败:没有可用的微信客户端，未分享".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsTheDirectlyRegisteredUsersWithTheirRoyalty() {
        signIn();
        PromoteActivity promote = open(PromoteActivity.class, new Intent());
        promote.findViewById(R.id.tv_fans).performClick();
        Intent intent = started(promote);
        assertEquals(DirectRegisterActivity.class.getName(), intent.getComponent().getClassName());

        DirectRegisterActivity screen = open(DirectRegisterActivity.class, intent);
        RecyclerView users = screen.findViewById(R.id.recycler_view);
        // The wait needs all four user rows bound before they are read.
        waitFor(() -> users.getChildCount() == 4);
        assertEquals("小周", rowText(users, 0, R.id.tv_name));
        // The registration time is shown as the full date and time text.
        assertEquals("2024-05-18 20:30:00", rowText(users, 0, R.id.tv_date));
        assertEquals("0.00", rowText(users, 0, R.id.tv_money));
        assertEquals("阳光老李", rowText(users, 3, R.id.tv_name));
        // The royalty is shown per user, for example 0.00 for the first row and 36.50 for the
        // fourth.
        assertEquals("36.50", rowText(users, 3, R.id.tv_money));
    }
}
