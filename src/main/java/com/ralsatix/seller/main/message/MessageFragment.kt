/*
 * Shows the message tab. Three entry rows open the binding, order and stock notice screens, and a
 * list shows the chat conversations. getHttpData fills that list from the local conversation store
 * and asks the server for the notice counts. onSuccess puts those counts into the three badges.
 * showCount serves both the badges and each conversation row's unread mark, and hides any mark
 * whose count is not positive.
 */
package com.ralsatix.seller.main.message

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.alvonix.library.kotlin.clickItemDelay
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.module.im.ConversationUtils
import com.module.utils.TimeFormat
import com.ralsatix.seller.R
import com.ralsatix.seller.message.bind.BindActivity
import com.ralsatix.seller.message.chart.ChatActivity
import com.ralsatix.seller.message.order.OrderActivity
import com.ralsatix.seller.message.storage.StorageActivity
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import kotlinx.android.synthetic.main.fragment_message.*

/**
 * 消息 tab: the binding, order and stock notices with their unread counts, then the chats, newest first.
 */
class MessageFragment : BaseMvpFragmentImp() {
    // Created with the fragment and attached to the RecyclerView in setView. Each row shows the
    // title, the last message time passed through TimeFormat, and the unread count.
    private val conversationAdapter = object : BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_conversation, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: Conversation) {
            helper.setText(R.id.conv_title, item.title)
            helper.setText(R.id.conv_time, TimeFormat(mContext, item.lastMsgDate).time)
            showCount(helper.getView(R.id.conv_unread), item.unReadMsgCnt)
        }
    }

    override fun setContentView(): Int = R.layout.fragment_message

    override fun setView() {
        ll_bind.setOnClickListener { gotoActivity(BindActivity::class.java) }
        ll_order.setOnClickListener { gotoActivity(OrderActivity::class.java) }
        ll_storage.setOnClickListener { gotoActivity(StorageActivity::class.java) }
        rv_conversation.setAdapterL(conversationAdapter, true)
        conversationAdapter.clickItemDelay {
            val conv = conversationAdapter.data[it]
            // The peer's user name and app key, along with the conversation title, are the extras
            // ChatActivity receives to open this chat.
            val target = conv.targetInfo as UserInfo
            startActivity(Intent(mContext, ChatActivity::class.java).putExtra("targetId", target.userName)
                    .putExtra("targetAppKey", target.appKey).putExtra("conv_title", conv.title))
        }
    }

    override fun getHttpData() {
        // A null result becomes an empty list, so setNewData clears the rows instead of receiving
        // null.
        conversationAdapter.setNewData(ConversationUtils.getAllConversation() ?: ArrayList())
        val map = HashMap<String, String>()
        map["token"] = TokenUtils.getInstance(mContext).accessToken
        // MessagePageEntity tells the presenter what to parse the data into; onSuccess casts
        // model.data back to that class.
        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.getMessagePage, MessagePageEntity::class.java, false)
    }

    // This fragment sends only one request, so url is not checked and every success is read as the
    // message page.
    override fun onSuccess(model: BaseModel<*>, url: String) {
        val page = model.data as MessagePageEntity
        showCount(tv_bind_count, page.apply.num)
        showCount(tv_order_count, page.order.num)
        showCount(tv_storage_count, page.goods.num)
    }

    private fun showCount(view: TextView, count: Int) {
        view.text = count.toString()
        // A count of 3 shows "3"; 0 or a negative count sets GONE, which also frees the badge's
        // space.
        view.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
