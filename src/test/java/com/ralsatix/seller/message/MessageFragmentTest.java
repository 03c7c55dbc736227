/*
 * Checks the message tab: the order, binding and stock notice counts, the IM chat list with its
 * unread counts and times, and the screen each entry opens. Host holds MessageFragment alone in a
 * plain activity, while chats reads the list through the shell's tab 1. shopChatsCleared logs the
 * shop in to IM and deletes its conversations, and ChatActivityTest reuses it for the same
 * starting state.
 */
package com.ralsatix.seller.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvonix.net.base.imp.BaseMvpActivityImp;
import com.alvonix.net.base.mvp.BaseModel;
import com.module.utils.TimeFormat;
import com.ralsatix.seller.R;
import com.ralsatix.seller.login.LoginSteps;
import com.ralsatix.seller.main.MainActivity;
import com.ralsatix.seller.main.message.MessageFragment;
import com.ralsatix.seller.main.service.MainServer;
import com.ralsatix.seller.message.bind.BindActivity;
import com.ralsatix.seller.message.chart.ChatActivity;
import com.ralsatix.seller.message.order.OrderActivity;
import com.ralsatix.seller.message.storage.StorageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class MessageFragmentTest extends LoginSteps {

    /** A page of the app that hosts the tab, as MainActivity's tab host does. */
    public static class Host extends BaseMvpActivityImp {
        @Override
        protected int setContentView() {
            // This layout must contain the layout_content container that setView adds the fragment
            // to.
            return R.layout.fragment_home_message_order;
        }

        @Override
        protected void setView() {
            // commitNow makes the fragment's views exist as soon as the host is set up.
            getSupportFragmentManager().beginTransaction().add(com.alvonix.net.R.id.layout_content, new MessageFragment()).commitNow();
        }

        /**
         * Left empty: the host only needs to be a concrete activity.
         */
        @Override
        public void onSuccess(BaseModel<?> model, String url) {
        }
    }

    /** Logs the shop in to IM, as the login screen does, with none of its chats left. */
    static void shopChatsCleared() {
        JMessageClient.login("shop1001", "jg1001", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
            }
        });
        for (Conversation c : JMessageClient.getConversationList()) {
            // Each conversation is deleted by its peer's user name, so each listed conversation is
            // taken to be single, with a UserInfo target.
            JMessageClient.deleteSingleConversation(((UserInfo) c.getTargetInfo()).getUserName());
        }
    }

    /** The chats the shell's message tab lists. */
    private static int chats(MainActivity main) {
        // Selects the message tab, then waits for its list to exist before counting adapter items.
        main.getFragmentTabHost().setCurrentTab(1);
        waitFor(() -> main.findViewById(R.id.rv_conversation) != null);
        return ((RecyclerView) main.findViewById(R.id.rv_conversation)).getAdapter().getItemCount();
    }

    @Test
    public void showsTheNoticeCountsAndTheChatsAndOpensEach() throws InterruptedException {
        shopChatsCleared();
        // relative12 gets an empty chat, and the 5 ms sleep gives relative11's message a later
        // time, so relative11 is listed first.
        Conversation.createSingleConversation("relative12", "");
        Thread.sleep(5);
        JMessageClient.deliverMessage("relative11", "", new TextContent("请问今天几点可以探视？"));
        signIn();
        Host host = open(Host.class, new Intent());
        // The counts arrive from the backend; once the order count reads 3, the other two are read
        // directly.
        waitFor(() -> text(host, R.id.tv_order_count).equals("3"));
        assertEquals("2", text(host, R.id.tv_bind_count));
        assertEquals("2", text(host, R.id.tv_storage_count));

        RecyclerView chats = host.findViewById(R.id.rv_conversation);
        waitFor(() -> chats.getChildCount() == 2);
        assertEquals("relative11", ((android.widget.TextView) chats.getChildAt(0).findViewById(R.id.conv_title)).getText().toString());
        assertEquals("1", ((android.widget.TextView) chats.getChildAt(0).findViewById(R.id.conv_unread)).getText().toString());
        // relative12 has no unread messages, so its badge is hidden rather than showing 0.
        assertEquals(View.GONE, chats.getChildAt(1).findViewById(R.id.conv_unread).getVisibility());
        assertEquals("刚刚", ((android.widget.TextView) chats.getChildAt(0).findViewById(R.id.conv_time)).getText().toString());

        chats.getChildAt(0).performClick();
        Intent chat = started(host);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("relative11", chat.getStringExtra("targetId"));
        assertEquals("", chat.getStringExtra("targetAppKey"));
        // With no title of its own, the chat's title extra is the user name.
        assertEquals("relative11", chat.getStringExtra("conv_title"));

        host.findViewById(R.id.ll_bind).performClick();
        assertEquals(BindActivity.class.getName(), started(host).getComponent().getClassName());
        host.findViewById(R.id.ll_order).performClick();
        assertEquals(OrderActivity.class.getName(), started(host).getComponent().getClassName());
        host.findViewById(R.id.ll_storage).performClick();
        assertEquals(StorageActivity.class.getName(), started(host).getComponent().getClassName());
    }

    @Test
    public void aChatAnHourOldIsNotShownAsJustNow() {
        long sent = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61);
        // Sent 61 minutes ago, past the hour, so TimeFormat must not say 刚刚 (just now).
        assertNotEquals("刚刚", new TimeFormat(RuntimeEnvironment.getApplication(), sent).getTime());
    }

    @Test
    public void readingTheOrderNoticesLowersTheBadgeAndChatsStayWithTheShop() {
        // The controller is kept so the shell can be stopped while the notice page is in front and
        // restarted afterwards.
        ActivityController<MainActivity> shell = shell(SHOP_PHONE, SHOP_PASSWORD);
        MainActivity main = shell.get();
        shopChatsCleared();
        JMessageClient.deliverMessage("relative11", "", new TextContent("请问今天几点可以探视？"));
        Robolectric.buildService(MainServer.class).create().startCommand(0, 1);
        waitFor(() -> main.getOrder().getVisibility() == View.VISIBLE);
        // At this point the badge includes the 3 order notices, and reading them should lower it
        // by exactly 3.
        int badge = Integer.parseInt(main.getOrder().getText().toString());
        assertEquals(1, chats(main));
        waitFor(() -> text(main, R.id.tv_order_count).equals("3"));

        main.findViewById(R.id.ll_order).performClick();
        shell.pause().stop();
        OrderActivity notices = open(OrderActivity.class, started(main));
        waitFor(() -> ((RecyclerView) notices.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
        shell.restart().resume();
        waitFor(() -> text(main, R.id.tv_order_count).equals("0"));
        // Start id 2 runs MainServer again so the badge picks up the read notices; a badge of 9,
        // for example, becomes 6.
        Robolectric.buildService(MainServer.class).create().startCommand(0, 2);
        waitFor(() -> main.getOrder().getText().toString().equals(String.valueOf(badge - 3)));

        // Logs out of IM before each new login: the second account sees none of the shop's chats,
        // and the shop's one chat returns when it logs in again.
        JMessageClient.logout();
        assertEquals(0, chats(logIn("13800000002", "abc123")));
        assertEquals(1, chats(logIn(SHOP_PHONE, SHOP_PASSWORD)));
    }
}
