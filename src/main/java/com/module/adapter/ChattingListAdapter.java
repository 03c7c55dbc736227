/*
 * Backs the chat ListView with the conversation's messages, held oldest first in mMsgList. The
 * constructor loads the newest page, and dropDownToRefresh prepends the next older page counted
 * from mStart, which the caller must follow with refreshStartPosition. New and sent messages are
 * appended and also advance mStart. getView binds each row by content type and direction, voice
 * rows share one MediaPlayer through play, and delMsgRetract and setUpdateReceiptCount patch a
 * single message already in the list.
 */
package com.module.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import com.module.utils.TimeFormat;
import com.telrenex.library.tool.GlideImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jiguang.chat.R;

/**
 * 单聊消息列表：文字、图片、语音，发出的在右、收到的在左；发出的显示未读/已读，撤回的显示提示。
 * 先载入最新的一页，下拉时再往前载入一页。
 */
public class ChattingListAdapter extends BaseAdapter {
    //每页消息数
    private static final int PAGE_MESSAGE_COUNT = 18;
    //相隔超过五分钟的消息再显示时间
    private static final long TIME_GAP = 5 * 60 * 1000L;

    private final Activity mContext;
    private final Conversation mConv;
    private final View.OnLongClickListener mLongClickListener;
    private final List<Message> mMsgList = new ArrayList<>();
    //列表已有的、从最新一条数起的消息数
    private int mStart;
    //上次下拉加入的消息数
    private int mOffset;
    /**
     * True when the last drop-down added at least one message; false before any drop-down.
     */
    private boolean mHasLastPage;
    private MediaPlayer mPlayer;

    public ChattingListAdapter(Activity context, Conversation conv, View.OnLongClickListener longClickListener) {
        mContext = context;
        mConv = conv;
        mLongClickListener = longClickListener;
        List<Message> page = conv.getMessagesFromNewest(0, PAGE_MESSAGE_COUNT);
        // Reversed so the fetched page reads oldest to newest, matching the end of the list where
        // new messages are appended.
        Collections.reverse(page);
        mMsgList.addAll(page);
        // mStart now counts the messages in the list, back from the newest; a conversation with 7
        // messages gives 7.
        mStart = page.size();
    }

    //下拉：把更早的一页加到列表前面
    public void dropDownToRefresh() {
        // Fetches from mStart onwards: with 18 loaded it asks for messages 18 to 35 counted from
        // the newest.
        List<Message> older = mConv.getMessagesFromNewest(mStart, PAGE_MESSAGE_COUNT);
        Collections.reverse(older);
        mMsgList.addAll(0, older);
        mOffset = older.size();
        // An empty page leaves the list as it is and marks that there is no earlier page.
        mHasLastPage = mOffset > 0;
        notifyDataSetChanged();
    }

    public boolean isHasLastPage() {
        return mHasLastPage;
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * Must follow dropDownToRefresh: mStart 18 plus an offset of 18 gives 36, so the next
     * drop-down fetches from 36; skipping it would fetch the same page again and add it twice.
     */
    public void refreshStartPosition() {
        mStart += mOffset;
    }

    public Message getLastMsg() {
        return mMsgList.isEmpty() ? null : mMsgList.get(mMsgList.size() - 1);
    }

    //收到的消息
    public void addMsgToList(Message msg) {
        mMsgList.add(msg);
        // A new message moves every older one a place further from the newest, so mStart grows
        // with it to keep the next drop-down's start right.
        mStart++;
        notifyDataSetChanged();
    }

    //发出的、要回执的消息
    public void addMsgFromReceiptToList(Message msg) {
        addMsgToList(msg);
    }

    public void addMsgListToList(List<Message> messages) {
        mMsgList.addAll(messages);
        mStart += messages.size();
        notifyDataSetChanged();
    }

    //发送会话中已建好的消息（图片）并加入列表
    public void setSendMsgs(int msgId) {
        // Looks the message up in the conversation by id; an unknown id does nothing, neither
        // sending nor adding.
        Message msg = mConv.getMessage(msgId);
        if (msg == null) return;
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        JMessageClient.sendMessage(msg, options);
        addMsgFromReceiptToList(msg);
    }

    //撤回的消息换成它的提示
    public void delMsgRetract(Message msg) {
        for (int i = 0; i < mMsgList.size(); i++) {
            // Matches by local id and replaces only the first match; a message not in the list is
            // ignored.
            if (mMsgList.get(i).getId() == msg.getId()) {
                mMsgList.set(i, msg);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void setUpdateReceiptCount(long serverMsgId, int unReceiptCnt) {
        for (Message msg : mMsgList) {
            if (msg.getServerMessageId() == serverMsgId) {
                msg.setUnreceiptCnt(unReceiptCnt);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Message getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mMsgList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
            // Set only when a row is inflated; recycled rows keep the listener they already have.
            if (mLongClickListener != null) convertView.setOnLongClickListener(mLongClickListener);
        }
        final Message msg = mMsgList.get(position);
        TextView time = convertView.findViewById(R.id.chat_time);
        LinearLayout row = convertView.findViewById(R.id.chat_row);
        TextView content = convertView.findViewById(R.id.chat_content);
        ImageView image = convertView.findViewById(R.id.chat_image);
        TextView receipt = convertView.findViewById(R.id.chat_receipt);

        // Time shows on the first row and wherever a message is more than TIME_GAP after the one
        // above it: 10:00 then 10:06 shows it, 10:00 then 10:04 hides it.
        boolean showTime = position == 0 || msg.getCreateTime() - mMsgList.get(position - 1).getCreateTime() > TIME_GAP;
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        time.setText(new TimeFormat(mContext, msg.getCreateTime()).getTime());

        boolean send = msg.getDirect() == MessageDirect.send;
        ContentType type = msg.getContentType();
        // Prompts are centered, sent messages aligned to the end, received ones to the start.
        row.setGravity(type == ContentType.prompt ? Gravity.CENTER : send ? Gravity.END : Gravity.START);
        content.setVisibility(type == ContentType.image ? View.GONE : View.VISIBLE);
        image.setVisibility(type == ContentType.image ? View.VISIBLE : View.GONE);
        // Cleared because rows are recycled: a row that last showed a voice message would
        // otherwise still play it when showing text.
        content.setOnClickListener(null);
        if (type == ContentType.text) {
            content.setText(((TextContent) msg.getContent()).getText());
        } else if (type == ContentType.prompt) {
            content.setText(((PromptContent) msg.getContent()).getPromptText());
        } else if (type == ContentType.voice) {
            final VoiceContent voice = (VoiceContent) msg.getContent();
            content.setText("[语音] " + voice.getDuration() + "\"");
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(voice.getLocalPath());
                }
            });
        } else {
            new GlideImageLoader().displayImage(mContext, ((ImageContent) msg.getContent()).getLocalThumbnailPath(), image);
        }

        receipt.setVisibility(send && type != ContentType.prompt ? View.VISIBLE : View.GONE);
        // A failed send shows the failure text whatever the count; otherwise any unreceipted count
        // above 0 reads as unread.
        receipt.setText(msg.getStatus() == MessageStatus.send_fail ? "发送失败" : msg.getUnreceiptCnt() > 0 ? "未读" : "已读");
        return convertView;
    }

    private void play(String path) {
        if (mPlayer == null) mPlayer = new MediaPlayer();
        try {
            // reset returns the shared player to its idle state so a new source can be set,
            // stopping any voice still playing.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }
}
