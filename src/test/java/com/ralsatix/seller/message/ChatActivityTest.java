/*
 * Exercises the one-to-one chat screen against JMessageClient: sending text, a gallery picture and
 * voice, loading older pages, incoming messages, retractions, read receipts and messages queued
 * while logged out. Each test starts logged in to IM with no chats. Helpers read the chat ListView
 * while skipping its header rows. Touches are built as raw MotionEvents, so the voice button and
 * the list see real down, move and up sequences.
 */
package com.ralsatix.seller.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.message.chart.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends ShopTestCase {
    /**
     * The peer's user name, used both for the screen's extras and to look up the conversation in
     * JMessageClient.
     */
    private static final String TARGET = "relative11";

    /**
     * Runs before each test, so every chat starts logged in with an empty conversation list.
     */
    @Before
    public void loginToTheImService() {
        MessageFragmentTest.shopChatsCleared();
    }

    /**
     * setup() creates, starts and resumes the screen; the controller is returned for tests that
     * must pause and restart it.
     */
    private static ActivityController<ChatActivity> chatScreen() {
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("targetId", TARGET)
                .putExtra("targetAppKey", "").putExtra("conv_title", "李明")).setup();
    }

    private static ChatActivity openChat() {
        return chatScreen().get();
    }

    private static ListView list(Activity chat) {
        return chat.findViewById(R.id.lv_chat);
    }

    /** The shown text of message row i (the list's header aside). */
    private static String row(Activity chat, int i, int id) {
        ListView lv = list(chat);
        // The adapter counts header rows first, so message i is at position header count + i, and
        // i = 0 is the first message.
        View v = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int rows(Activity chat) {
        // Uses the same offset: adapter count minus header count is the number of messages.
        return list(chat).getAdapter().getCount() - list(chat).getHeaderViewsCount();
    }

    private static void enter(EditText input, String text) {
        input.setText(text);
        // Sends only the down event of Enter; the row counts after each call show that the screen
        // sends the message on it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are both now, and x is fixed at 10, so a DOWN at 10 followed by
        // a MOVE at 300 is a 290-pixel downward drag.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void sendsTextPictureAndVoiceInOrder() throws IOException {
        ActivityController<ChatActivity> screen = chatScreen();
        ChatActivity chat = screen.get();
        EditText input = chat.findViewById(R.id.et_chat);
        // An empty entry adds no row.
        enter(input, "");
        assertEquals(0, rows(chat));
        enter(input, "您好，明天上午可以探视吗？");
        assertEquals(1, rows(chat));
        assertEquals("您好，明天上午可以探视吗？", row(chat, 0, R.id.chat_content));
        // 刚刚 (just now) and 未读 (unread) are the time and receipt of a freshly sent message, and
        // the input is emptied after sending.
        assertEquals("刚刚", row(chat, 0, R.id.chat_time));
        assertEquals("未读", row(chat, 0, R.id.chat_receipt));
        assertEquals("", input.getText().toString());

        // Grants RECORD_AUDIO before switching to voice mode, so the voice button works without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.btn_voice_or_text).performClick();
        View voice = chat.findViewById(R.id.btn_voice);
        assertEquals(View.VISIBLE, voice.getVisibility());

        chat.findViewById(R.id.iv_fun).performClick();
        chat.findViewById(R.id.iv_photo).performClick();
        Intent gallery = started(chat);
        // The chat is paused and stopped before the result arrives and restarted after it, as when
        // the user leaves for the gallery.
        screen.pause().stop();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visit.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40×30 PNG so the picture can be decoded when it is sent.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screen.restart().resume();
        // The picture row appears later, so the test waits for the second row.
        waitFor(() -> rows(chat) == 2);

        // back from the gallery, the voice button still records into the chat on screen
        touch(voice, MotionEvent.ACTION_DOWN, 10);
        // Holding for 3 seconds of clock time produces the row [语音] 3" (voice, 3 seconds).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        touch(voice, MotionEvent.ACTION_UP, 10);
        assertEquals(3, rows(chat));
        assertEquals("[语音] 3\"", row(chat, 2, R.id.chat_content));

        // Messages come newest first, so index 0 is the voice note, 1 the picture and 2 the text.
        List<Message> sent = JMessageClient.getSingleConversation(TARGET, "").getMessagesFromNewest(0, 10);
        assertEquals(ContentType.voice, sent.get(0).getContentType());
        assertEquals(ContentType.image, sent.get(1).getContentType());
        assertEquals(ContentType.text, sent.get(2).getContentType());
        for (Message m : sent) assertEquals(MessageStatus.send_success, m.getStatus());
    }

    @Test
    public void aTooShortVoiceNoteIsNotSent() {
        ChatActivity chat = openChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.btn_voice_or_text).performClick();
        View voice = chat.findViewById(R.id.btn_voice);
        touch(voice, MotionEvent.ACTION_DOWN, 10);
        // Down and up at the same clock time make a zero-length recording, which adds no row.
        touch(voice, MotionEvent.ACTION_UP, 10);
        assertEquals(0, rows(chat));
    }

    @Test
    public void incomingRetractedAndReadMessagesUpdateTheListAndOlderPagesLoad() {
        // With 20 messages delivered, the screen first shows the newest 18, so row 0 is 第3条 (the
        // 3rd).
        for (int i = 1; i <= 20; i++) JMessageClient.deliverMessage(TARGET, "", new TextContent("第" + i + "条"));
        ChatActivity chat = openChat();
        assertEquals(18, rows(chat));
        assertEquals("第3条", row(chat, 0, R.id.chat_content));

        // Lets pending layout run, so the selection and the first visible position are settled
        // before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        list(chat).setSelection(0);
        waitFor(() -> list(chat).getFirstVisiblePosition() <= list(chat).getHeaderViewsCount());
        touch(list(chat), MotionEvent.ACTION_DOWN, 10);
        // A downward drag at the top loads the older page, bringing the list to 20 rows with 第1条
        // first.
        touch(list(chat), MotionEvent.ACTION_MOVE, 300);
        waitFor(() -> rows(chat) == 20);
        assertEquals("第1条", row(chat, 0, R.id.chat_content));

        Message incoming = JMessageClient.deliverMessage(TARGET, "", new TextContent("收到，谢谢"));
        waitFor(() -> rows(chat) == 21);
        assertEquals("收到，谢谢", row(chat, 20, R.id.chat_content));
        // A message for another conversation must leave this list at 21 rows.
        JMessageClient.deliverMessage("someone_else", "", new TextContent("别的会话"));
        assertEquals(21, rows(chat));
        JMessageClient.deliverRetraction(incoming);
        // The retracted row keeps its place and shows 对方撤回了一条消息 (the other side retracted a
        // message).
        waitFor(() -> row(chat, 20, R.id.chat_content).equals("对方撤回了一条消息"));

        enter(chat.findViewById(R.id.et_chat), "好的");
        assertEquals("未读", row(chat, 21, R.id.chat_receipt));
        Message mine = JMessageClient.getSingleConversation(TARGET, "").getMessagesFromNewest(0, 1).get(0);
        // A read receipt for the shop's own latest message turns its receipt from 未读 to 已读 (read).
        JMessageClient.deliverReceipt(mine);
        waitFor(() -> row(chat, 21, R.id.chat_receipt).equals("已读"));

        Conversation conv = JMessageClient.getSingleConversation(TARGET, "");
        assertTrue(conv.getUnReadMsgCnt() > 0);
        // Pressing back resets the conversation's unread count to 0 and finishes the screen.
        chat.onBackPressed();
        assertEquals(0, conv.getUnReadMsgCnt());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void messagesReceivedWhileLoggedOutArriveAtLogin() {
        ChatActivity chat = openChat();
        JMessageClient.logout();
        JMessageClient.deliverMessage(TARGET, "", new TextContent("离线消息"));
        // While logged out, the delivered message is not shown, and a send fails with 发送失败 (send
        // failed).
        assertEquals(0, rows(chat));
        enter(chat.findViewById(R.id.et_chat), "发不出去");
        assertEquals("发送失败", row(chat, 0, R.id.chat_receipt));
        JMessageClient.login("shop1001", "jg1001", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
            }
        });
        // After login, the queued message is already listed when the next line runs, placed after
        // the failed send: row 0 is the failed message and row 1 is 离线消息.
        assertEquals(2, rows(chat));
        assertEquals("离线消息", row(chat, 1, R.id.chat_content));
    }
}
