/*
 * Runs a one-to-one JMessage chat screen with one target user, picked by the user id and app key
 * in the launching intent. receiveData reads those extras, then setView finds or creates the
 * single conversation, binds it to the list adapter and wires text, voice, panel and image
 * controls. onResume registers the activity for SDK events and onPause unregisters it, so pushed,
 * offline, retracted and receipt events reach the adapter only while the screen is in front.
 * Pull-down paging goes through a delayed UIHandler message. Images picked or taken come back
 * through onActivityResult, where Constants.CAN_IMAGE stops the next onResume from rebuilding the
 * screen.
 */
package com.ralsatix.seller.message.chart

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent
import cn.jpush.im.android.api.event.MessageRetractEvent
import cn.jpush.im.android.api.event.OfflineMessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.android.api.options.MessageSendingOptions
import com.alvonix.library.kotlin.grabFocus
import com.alvonix.library.kotlin.handleCompress
import com.alvonix.library.kotlin.requestPermissionK
import com.alvonix.library.kotlin.resultsPermissionK
import com.alvonix.library.kotlin.toGallery
import com.alvonix.library.kotlin.toTakePic
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.Constants
import com.module.adapter.ChattingListAdapter
import com.module.widget.ChatView
import com.module.widget.DropDownListView
import com.module.widget.RecordVoiceButton
import com.ralsatix.seller.R
import kotlinx.android.synthetic.main.activity_chat.*
import java.lang.ref.WeakReference

class ChatActivity : BaseMvpActivityImp() {
    private lateinit var mChatAdapter: ChattingListAdapter
    private lateinit var mConv: Conversation
    private lateinit var mChatView: ChatView
    /**
     * Together with mTargetAppKey this picks the conversation and filters incoming events, so both
     * must be set before setView or any event arrives.
     */
    private lateinit var mTargetId: String
    private lateinit var mImm: InputMethodManager
    private lateinit var mTitleString: String
    private lateinit var mTargetAppKey: String
    /**
     * Message code that UIHandler matches before loading an earlier page of history.
     */
    private val REFRESH_LAST_PAGE = 4131
    /**
     * Created during field initialisation, so its no-arg Handler is bound to the main thread's
     * looper.
     */
    private val mUIHandler = UIHandler(this)
    private lateinit var mBtnVoice: RecordVoiceButton
    /**
     * Gates both soft-keyboard helpers; this class sets it to true and never changes it.
     */
    private var mShowSoftInput = true
    override fun setContentView(): Int = R.layout.activity_chat
    val JPG = ".jpg"
    /**
     * Intent extra keys read in receiveData.
     */
    val TARGET_ID = "targetId"
    val TARGET_APP_KEY = "targetAppKey"
    override fun onSuccess(model: BaseModel<*>, url: String) {

    }

    /**
     * Reads the target key, target id and title extras into the lateinit fields that setView uses,
     * so it must run before setView.
     */
    override fun receiveData() {
        mImm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        intent.let {
            mTargetAppKey = it.getStringExtra(TARGET_APP_KEY)
            mTargetId = it.getStringExtra(TARGET_ID)
            mTitleString = it.getStringExtra("conv_title")
        }
    }

    override fun setView() {
        //获取窗口属性 以及分辨率
        mChatView = findViewById<ChatView>(R.id.chat_view)
        // On a screen with density 2.0 these metrics give a densityDpi of 320, and both values go
        // to initModule.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val density = dm.density
        val dpi = dm.densityDpi
        //初始化聊天模块
        mChatView.initModule(density, dpi)
        mBtnVoice = findViewById<RecordVoiceButton>(R.id.btn_voice)

        // With an empty target id no conversation or adapter is created, so the screen is closed.
        if (!TextUtils.isEmpty(mTargetId)) {
            setWhiteTitle(mTitleString)
            //没有已有会话时新建单聊会话
            mConv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey)
                    ?: Conversation.createSingleConversation(mTargetId, mTargetAppKey)
            mChatAdapter = ChattingListAdapter(this, mConv, null)
        } else {
            finish()
            return
        }

        // The adapter must be attached before setToBottom and setConversation so they act on the
        // loaded messages.
        mChatView.setChatListAdapter(mChatAdapter)
        mChatView.listView.setOnDropDownListener(object : DropDownListView.OnDropDownListener {
            override fun onDropDown() {
                // Pull-down waits 1000 ms and then posts REFRESH_LAST_PAGE, which UIHandler turns
                // into loading the previous page.
                mUIHandler.sendEmptyMessageDelayed(REFRESH_LAST_PAGE, 1000)
            }
        })
        //滚动到最后一条消息
        mChatView.setToBottom()
        mChatView.setConversation(mConv)
        //这里主要作用是设置未读消息为0，
        mConv.resetUnreadCount()
        // Tapping the input field closes the function panel so it does not cover the keyboard.
        et_chat.setOnClickListener {
            hideFun()
        }
        //发送文本消息
        et_chat.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {

                hideFun()
                val content = et_chat.text.toString()
                scrollToBottom()
                if (content == "") {
                    return@setOnKeyListener true
                } else {
                    val msgContent = TextContent(content)
                    val msg = mConv.createSendMessage(msgContent)
                    val options = MessageSendingOptions()
                    options.setNeedReadReceipt(true)
                    JMessageClient.sendMessage(msg, options)
                    // The sent message goes into the adapter right away rather than waiting for an
                    // SDK event.
                    mChatAdapter.addMsgFromReceiptToList(msg)
                    et_chat.setText("")
                    return@setOnKeyListener true
                }
            }
            // Other keys return false so ordinary typing still reaches the field.
            return@setOnKeyListener false
        }
        btn_voice_or_text.setOnClickListener {
            //申请权限
            requestPermissionK(this, 106, Manifest.permission.RECORD_AUDIO) {
                dismissSoftInput()
                hideFun()
                when (it.id) {
                    jiguang.chat.R.id.btn_voice_or_text -> {
                        setVideoText()
                        // Hands the voice button the same conversation, adapter and chat view that
                        // this screen uses.
                        mBtnVoice.initConv(mConv, mChatAdapter, mChatView, this)
                    }
                }
            }
        }

        iv_fun.setOnClickListener {
            dismissSoftInput()
            when (it.getId()) {
                jiguang.chat.R.id.iv_fun -> {
                    // Toggles the function panel based on whether it is shown now.
                    if (ll_fun.isShown) {
                        hideFun()
                    } else {
                        showFun()
                    }
                }


            }
        }
       // Both picker results come back through onActivityResult.
       iv_photo.setOnClickListener {
           toGallery(this)
        }
        iv_camera.setOnClickListener {
            toTakePic(this)
        }

    }

    /**
     * Re-runs setView on each resume unless CAN_IMAGE is set. For example, after a photo pick
     * returns with code 105, onActivityResult sets the flag, this resume skips the rebuild and
     * clears it, and the next resume rebuilds again.
     */
    override fun onResume() {
        JMessageClient.registerEventReceiver(this)
        if (!Constants.CAN_IMAGE) {
            this.setView()
        }else{
            Constants.CAN_IMAGE = false
        }
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        JMessageClient.unRegisterEventReceiver(this)
    }

    /**
     * After the default back handling, returnBtn clears the unread count and leaves the
     * conversation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        returnBtn()
    }

    /**
     * Gives the message id to the adapter's setSendMsgs and scrolls to the newest row.
     */
    fun handleSendMsg(msgId: Int) {
        mChatAdapter.setSendMsgs(msgId)
        mChatView.setToBottom()
    }

    /**
     * Switches between text and voice input based on whether the text field is shown, and sets the
     * button icon to the other mode.
     */
    fun setVideoText() {
        if (et_chat.isShown) {
            btn_voice_or_text.setImageResource(R.drawable.icon_keybroad)
            showVoice()
        } else {
            showText()
            btn_voice_or_text.setImageResource(R.drawable.icon_voice)
        }
    }

    private fun showVoice() {
        et_chat.visibility = View.GONE
        mBtnVoice.visibility = View.VISIBLE
    }

    private fun showText() {
        et_chat.visibility = View.VISIBLE
        et_chat.grabFocus()
        showSoftInput()
        mBtnVoice.visibility = View.GONE
    }

    private fun showFun() {
        ll_fun.visibility = View.VISIBLE
    }

     fun hideFun() {
        ll_fun.visibility = View.GONE
    }
    /**
     * Resets unread, hides the keyboard, exits the current conversation in the SDK and closes the
     * screen.
     */
    private fun returnBtn() {
        mConv.resetUnreadCount()
        dismissSoftInput()
        JMessageClient.exitConversation()
        finish()
    }
    private fun scrollToBottom() {
        lv_chat.requestLayout()
        // 等ListView布局完成后再滚动到底部
        lv_chat.post(Runnable { lv_chat.setSelection(lv_chat.bottom) })
    }
    /**
     * Work moves to the UI thread because the adapter changes views. Only single-chat messages
     * whose sender matches both mTargetId and mTargetAppKey are handled, and a message whose id
     * equals the adapter's last message only triggers a refresh, so it is not added twice.
     */
    fun onEvent(event: MessageEvent) {
        val msg = event.message
        runOnUiThread {
            // 判断消息是否在当前会话中
            if (msg.targetType == ConversationType.single) {
                // The cast holds because the single-conversation check above guarantees a user
                // target.
                val targetInfo = msg.targetInfo as UserInfo
                val userName = targetInfo.userName
                val appKey = targetInfo.appKey
                if (userName == mTargetId && appKey == mTargetAppKey) {
                    //已是最后一条消息时只刷新列表，否则加入列表
                    val lastMsg = mChatAdapter.lastMsg
                    if (lastMsg != null && msg.id == lastMsg.id) {
                        mChatAdapter.notifyDataSetChanged()
                    } else {
                        mChatAdapter.addMsgToList(msg)
                    }
                }
            }
        }
    }
    /**
     * Passes the retracted message to the adapter's delMsgRetract.
     */
    fun onEventMainThread(event: MessageRetractEvent) {
        val message = event.retractedMessage
        mChatAdapter.delMsgRetract(message)
    }

    /**
     * The nested checks require both user name and app key to match. Only a non-empty offline list
     * is posted to the UI thread for adding.
     */
    fun onEvent(event: OfflineMessageEvent) {
        val conv = event.conversation
        if (conv.type == ConversationType.single) {
            val targetInfo = conv.targetInfo as UserInfo
            val userName = targetInfo.userName
            val appKey = targetInfo.appKey
            if (userName == mTargetId) {
                if (appKey == mTargetAppKey) {
                    val newMessageList = event.offlineMessageList
                    //有离线消息时加入列表
                    if (newMessageList != null && newMessageList.size > 0) {
                        runOnUiThread { mChatAdapter.addMsgListToList(newMessageList) }
                    }
                }
            }
        }
    }

    /**
     * For each receipt meta, updates the unread-receipt count of the message with that server id.
     */
    fun onEventMainThread(event: MessageReceiptStatusChangeEvent) {
        val messageReceiptMetas = event.messageReceiptMetas
        for (meta in messageReceiptMetas) {
            mChatAdapter.setUpdateReceiptCount(meta.serverMsgId, meta.unReceiptCnt)
        }
    }


    /**
     * The WeakReference keeps a pending delayed message from holding a finished activity, and a
     * cleared reference makes handleMessage do nothing.
     */
    private class UIHandler(activity: ChatActivity) : Handler() {
        private val mActivity: WeakReference<ChatActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivity.get()
            if (activity != null && msg.what == activity.REFRESH_LAST_PAGE) {
                // Loads the earlier page into the adapter and ends the list's pull-down state
                // before the position is restored.
                activity.mChatAdapter.dropDownToRefresh()
                activity.mChatView.listView.onDropDownComplete()
                // When more pages exist, the list stays at the adapter's offset, which on Lollipop
                // and later is placed below the header height; otherwise it jumps to the first
                // row.
                if (activity.mChatAdapter.isHasLastPage) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.mChatView.listView.setSelectionFromTop(activity.mChatAdapter.offset, activity.mChatView.listView.headerHeight)
                    } else {
                        activity.mChatView.listView.setSelection(activity.mChatAdapter.offset)
                    }
                    activity.mChatAdapter.refreshStartPosition()
                } else {
                    activity.mChatView.listView.setSelection(0)
                }
                activity.mChatView.listView.setOffset(activity.mChatAdapter.offset)
            }
        }
    }
    /**
     * Hides the keyboard for et_chat's window, then blocks the calling thread for 200 ms, which
     * showSoftInput also does.
     */
    fun dismissSoftInput() {
        if (mShowSoftInput) {
            if (mImm != null) {
                mImm.hideSoftInputFromWindow(et_chat.windowToken, 0)
            }
            try {
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        }
    }

    private fun showSoftInput() {
        if (mShowSoftInput) {
            if (mImm != null) {
                mImm.showSoftInput(et_chat, 0)
            }
            try {
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * CAN_IMAGE is set before anything else so that the onResume that follows skips setView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 105 || requestCode == 106) Constants.CAN_IMAGE = true
        resultsPermissionK(this, requestCode, 106, Manifest.permission.RECORD_AUDIO) {
            toast("权限授予成功，请继续操作")
        }
        // handleCompress supplies a compressed file, which is turned into image content
        // asynchronously.
        handleCompress(this, requestCode, resultCode, data, onImgCompress = { file, _ ->
            ImageContent.createImageContentAsync(file, object : ImageContent.CreateImageContentCallback() {
                override fun gotResult(responseCode: Int, responseMessage: String, imageContent: ImageContent) {
                    // Only response code 0 creates an image message and passes its id to
                    // handleSendMsg; other codes leave the image unsent with no notice.
                    if (responseCode == 0) {
                        val msg = mConv.createSendMessage(imageContent)
                        handleSendMsg(msg.id)
                    }
                }

            });
        })
    }
}
