/*
 * Wraps the chat list: initModule must run first to find the DropDownListView, after which the
 * other methods act on it by setting its adapter, scrolling it or labelling it.
 */
package com.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.jpush.im.android.api.model.Conversation;

import com.module.adapter.ChattingListAdapter;

import jiguang.chat.R;

/**
 * 聊天界面：消息列表在上，输入栏在下。
 */
public class ChatView extends LinearLayout {
    private DropDownListView mChatListView;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 找到消息列表，按屏幕密度设置消息间距
     */
    public void initModule(float density, int densityDpi) {
        mChatListView = findViewById(R.id.lv_chat);
        // 8 dp between messages: density 2.0 gives 16 px.
        mChatListView.setDividerHeight((int) (8 * density));
    }

    public DropDownListView getListView() {
        return mChatListView;
    }

    public void setChatListAdapter(ChattingListAdapter adapter) {
        mChatListView.setAdapter(adapter);
    }

    //滚动到最后一条消息
    public void setToBottom() {
        // Posted so the selection runs after the list has laid out rows just added; the count
        // includes the header row.
        mChatListView.post(new Runnable() {
            @Override
            public void run() {
                mChatListView.setSelection(mChatListView.getCount() - 1);
            }
        });
    }

    //列表读出的会话名
    public void setConversation(Conversation conv) {
        mChatListView.setContentDescription(conv.getTitle());
    }
}
