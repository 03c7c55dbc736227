/*
 * Shows the seller's account page: balances, hotel name and avatar, plus menu items that open
 * other screens. getHttpData asks the presenter for the user record using the stored token, and
 * onSuccess writes the returned amounts into the views and keeps two of them for later intents.
 * While the fragment is started, an inner broadcast receiver listens for "myBroadCastAction". When
 * a message with a positive count arrives, it marks the message icon and shows a popup anchored to
 * it. onStart registers that receiver and onStop unregisters it and dismisses any popup, so the
 * two calls must stay paired.
 */
package com.ralsatix.seller.main.my

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.alvonix.library.kotlin.setTextPriceType
import com.alvonix.library.kotlin.toNetWorkPager
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.alvonix.net.view.TitleBar
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.FontsUtils
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.weight.onclick.SingleClick
import com.vector.update_app.utils.AppUpdateUtils
import com.xiaodaotianxia.seller.db.entity.UserEntity
import com.ralsatix.seller.PopUtils
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.main.MainActivity
import com.ralsatix.seller.main.service.MessageEntity2
import com.ralsatix.seller.my.contact.ContactActivity
import com.ralsatix.seller.my.entity.v3.UserBean
import com.ralsatix.seller.my.information.InformationActivity
import com.ralsatix.seller.my.setting.SettingActivity
import com.ralsatix.seller.my.v3.AgreementActivity
import com.ralsatix.seller.my.v3.BedFincaialActivity
import com.ralsatix.seller.my.v3.BedWithdrawActivity
import com.ralsatix.seller.my.v3.FinacialDetailActivity
import com.ralsatix.seller.my.withdraw.withdraw.WithdrawActivity
import kotlinx.android.synthetic.main.fragment_home_my.*

class MyFragment : BaseMvpFragmentImp(), View.OnClickListener {

    private var mTitle: TitleBar? = null
    private var mTitleIcon: ImageView? = null
    private var mTitleName: TextView? = null
    private var mTitleAddress: TextView? = null
    private var mClTitle: ConstraintLayout? = null
    private var mItemSetting: TextView? = null
    private var mItemPhone: TextView? = null
    private var mItemAbout: TextView? = null
    private var mItemAgreement: TextView? = null

    private var mBillReceive: BillReceive? = null

    private var userEntity: UserEntity? = null
    // Withdrawable amounts kept as display strings. They stay "0.00" until onSuccess fills them,
    // and onClick passes them as the "money" extra.
    private var money = "0.00"
    private var bed_money = "0.00"
    // Set just before the popup step and cleared right after it, so it is only true inside a
    // single onReceive call.
    private var isServer: Boolean = false
    private var message: MessageEntity2? = null
    // The popup currently on screen, if any. A new message replaces it, and onStop dismisses it.
    private var window: PopupWindow? = null

    override fun receiveData() {
        userEntity = UserUtils(mContext).userEntity
    }

    // Receives message broadcasts while the fragment is between onStart and onStop.
    inner class BillReceive : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "myBroadCastAction") {
                // A missing extra, or one that is not a MessageEntity2, ends the handler without
                // touching the icon or popup.
                val entity = intent.getSerializableExtra("data") as? MessageEntity2 ?: return
                message = entity
                // The count arrives as a string, and a null or non-numeric value counts as 0. For
                // example, "3" shows the popup, while "0", "abc" or null returns early and leaves
                // any current popup as it is.
                if ((entity.num?.toIntOrNull() ?: 0) > 0) {
                    iv_message.isChecked = true
                    isServer = true
                } else {
                    return
                }
                if (isServer) {
                    // An existing popup is dismissed before a new one is built, so window always
                    // refers to the latest popup.
                    window = if (window == null) {
                        PopUtils().popViewTopLeft(mContext, iv_message, message)
                    } else {
                        window!!.dismiss()
                        PopUtils().popViewTopLeft(mContext, iv_message, message)
                    }
                }
                isServer = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val intentFilter: IntentFilter
        // A fresh receiver is created on every start, and this same instance is the one onStop
        // unregisters.
        mBillReceive = BillReceive()
        intentFilter = IntentFilter()
        intentFilter.addAction("myBroadCastAction")
        mContext.registerReceiver(mBillReceive, intentFilter)
    }

    override fun initView(rootView: View) {
        tv_gross_amount.setTypeface(FontsUtils.getTypeface(context))
        tv_amount2.setTypeface(FontsUtils.getTypeface(context))
        mTitle = rootView.findViewById(R.id.title)

        mTitleIcon = rootView.findViewById(R.id.title_icon)
        mTitleName = rootView.findViewById(R.id.title_name)
        mClTitle = rootView.findViewById(R.id.cl_title)
        // The fragment itself handles clicks for the title block and the menu items, and onClick
        // dispatches them by view id.
        mClTitle!!.setOnClickListener(this)

        mItemSetting = rootView.findViewById(R.id.item_setting)
        mItemSetting!!.setOnClickListener(this)
        mItemAgreement = rootView.findViewById(R.id.item_agreement)
        mItemAgreement!!.setOnClickListener(this)

        mItemPhone = rootView.findViewById(R.id.item_phone)
        mItemPhone!!.setOnClickListener(this)
        mItemAbout = rootView.findViewById(R.id.item_about)
        mItemAbout!!.setOnClickListener(this)

        tv_withdraw2.setOnClickListener(this)
        cl_top.setOnClickListener(this)
        bt_withdraw.setOnClickListener(this)//余额提现
        iv_url.setOnClickListener(this)
        // Switches the host activity's tab host to tab index 1 and clears the unread mark that the
        // receiver set.
        iv_message.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (activity as MainActivity).fragmentTabHost.currentTab = 1
                iv_message.isChecked = false
            }
        })
    }

    @SingleClick
    override fun onClick(v: View) {
        val id = v.id
        // Each branch opens a screen. The balance branches pass money or bed_money, holding
        // whatever onSuccess last stored.
        when (id) {
            R.id.bt_withdraw//余额提现
            -> {
                val intent = Intent(mContext, WithdrawActivity::class.java)
                intent.putExtra("money", money)
                startActivity(intent)
            }
            R.id.cl_title//个人资料
            -> gotoActivity(InformationActivity::class.java)
            R.id.cl_top//余额明细
            -> startActivity(Intent(mContext, FinacialDetailActivity::class.java).putExtra("money", money))
            R.id.tv_withdraw2 -> {
                val bedIntent = Intent(mContext, BedWithdrawActivity::class.java)
                bedIntent.putExtra("money", bed_money)
                startActivity(bedIntent)
            }

            R.id.item_setting//设置
            -> mContext.startActivity(Intent(mContext, SettingActivity::class.java))

            R.id.item_agreement//协议
            -> mContext.startActivity(Intent(mContext, AgreementActivity::class.java))

            R.id.item_phone//联系我们
            -> mContext.startActivity(Intent(mContext, ContactActivity::class.java))

            // The about page URL carries the app's version name as a query parameter.
            R.id.item_about//关于
            -> toNetWorkPager(this@MyFragment, "关于我们",
                    "https://api.example/app/aboutShop.html?version=" + AppUpdateUtils.getVersionName(activity))
            R.id.iv_url -> {
                startActivity(Intent(activity, BedFincaialActivity::class.java))
            }
        }
    }

    override fun getHttpData() {
        // Only the access token is sent, and the result comes back to onSuccess as a UserBean.
        val params = HashMap<String, String>(10)
        val accessToken = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        params["token"] = accessToken
        mPresenter.getHttpDataResultEntity(params, TAG, RequestPath.user, UserBean::class.java, isFirstFill)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // If the view is already gone, the method returns before storing any amounts or updating
        // any view.
        val bean = model.data as UserBean
        if (tv_amount2 == null)
            return
        // These two values feed the withdraw intents in onClick.
        this.money = bean.withdraw_able_all_money
        this.bed_money = bean.withdraw_able_bed_money
        tv_amount2.setTypeface(FontsUtils.getTypeface(mContext))
        tv_amount2.text = "¥" + bean.withdraw_able_all_money

        tv_gross_amount.setTypeface(FontsUtils.getTypeface(mContext))
        tv_gross_amount.text = "¥" + bean.all_money

        // Every amount is shown with a "¥" prefix, and the three breakdown fields go through
        // setTextPriceType instead of plain text.
        withdraw_able_goods_money.setTextPriceType("¥" + bean.all_goods_money)
        withdraw_able_activity_money.setTextPriceType("¥" + bean.all_activity_money)
        withdraw_able_bed_money.setTextPriceType("¥" + bean.withdraw_able_bed_money)
        title_name.text = bean.hotel_name
        GlideImageLoader().displayImage(mContext, bean.avatar, title_icon)
    }

    override fun onStop() {
        super.onStop()
        // The null check guards an onStop without a receiver created by onStart. Dismissing the
        // popup keeps it from staying on screen after the page stops.
        if (mBillReceive != null) {
            mContext.unregisterReceiver(mBillReceive)
        }
        window?.dismiss()
    }

    override fun setContentView(): Int {
        return R.layout.fragment_home_my
    }
}
