/*
 * Records a voice message while the button is held. ACTION_DOWN starts a MediaRecorder into a
 * cache file, and ACTION_UP stops it; if it lasted at least a second, it is sent through
 * JMessageClient and appended to the adapter. ACTION_CANCEL stops it and deletes the file.
 * initConv must be called before any touch, since recording uses its context and sending uses its
 * conversation, adapter and view.
 */
package com.module.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import com.module.adapter.ChattingListAdapter;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话：按下开始用 MediaRecorder 录音，松开发送语音消息，取消则丢弃。
 */
public class RecordVoiceButton extends Button {
    private Conversation mConv;
    private ChattingListAdapter mAdapter;
    private ChatView mChatView;
    private Context mContext;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initConv(Conversation conv, ChattingListAdapter adapter, ChatView chatView, Context context) {
        mConv = conv;
        mAdapter = adapter;
        mChatView = chatView;
        mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setText("松开 结束");
                startRecording();
                // Returning true on down keeps the up and cancel events of the same gesture coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
                stopRecording(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopRecording(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        try {
            mFile = new File(mContext.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            mFile.createNewFile();
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            // A failed start leaves mRecorder null, so releasing the button afterwards returns
            // early and sends nothing.
            releaseRecorder();
            Toast.makeText(mContext, "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording(boolean send) {
        setText("按住 说话");
        if (mRecorder == null) return;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no valid audio was captured, as after a very short press; the file
            // is then discarded.
            send = false;
        }
        releaseRecorder();
        // Whole seconds, truncated: 1.8 s gives 1 and is sent, while 0.9 s gives 0 and is rejected
        // as too short.
        int duration = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
        if (send && duration < 1) {
            Toast.makeText(mContext, "录音时间太短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (!send) {
            // A cancelled, failed or too-short recording loses its file; a sent one keeps it for
            // the message.
            mFile.delete();
            return;
        }
        try {
            Message msg = mConv.createSendMessage(new VoiceContent(mFile, duration));
            MessageSendingOptions options = new MessageSendingOptions();
            options.setNeedReadReceipt(true);
            JMessageClient.sendMessage(msg, options);
            mAdapter.addMsgFromReceiptToList(msg);
            mChatView.setToBottom();
        } catch (IOException e) {
            Toast.makeText(mContext, "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
