/*
 * Shows the seller's "mine" page: a titled header with the hotel name and avatar, plus rows that
 * open the information, account, withdrawal, settings, agreement, contact and about screens.
 * getHttpData sends the stored access token to RequestPath.user and expects a UserBean. onSuccess
 * saves that bean's balance strings into fields and fills the header. onClick reads bed_money, so
 * the withdrawal screen gets "0.00" until a successful response has arrived.
 */
package com.ralsatix.seller.main.my

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvonix.library.kotlin.setWhiteTitle
import com.alvonix.library.kotlin.toNetWorkPager
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.alvonix.net.view.TitleBar
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.weight.RoundAngleImageView
import com.vector.update_app.utils.AppUpdateUtils
import com.xiaodaotianxia.seller.db.entity.UserEntity
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.my.contact.ContactActivity
import com.ralsatix.seller.my.entity.v3.UserBean
import com.ralsatix.seller.my.information.InformationActivity
import com.ralsatix.seller.my.setting.SettingActivity
import com.ralsatix.seller.my.v3.AgreementActivity
import com.ralsatix.seller.my.v3.BedWithdrawActivity

class MineFragment : BaseMvpFragmentImp(), View.OnClickListener {
    /**
     * Each balance string starts at "0.00" and is replaced only in onSuccess.
     */
    private var money = "0.00"
    private var bed_money = "0.00"
    private var tv_gross_money = "0.00"
    private lateinit var mTitleLayout: RelativeLayout
    private lateinit var mItemSetting: RelativeLayout
    private lateinit var mRlAccount: RelativeLayout
    private lateinit var mRl3: RelativeLayout
    private var mTitle: TitleBar? = null
    private var mTitleIcon: ImageView? = null
    private var mTitleName: TextView? = null
    private var userEntity: UserEntity? = null
    private lateinit var mItemAgreement: RelativeLayout
    private lateinit var mItemPhone: RelativeLayout
    private lateinit var mItemAbout: RelativeLayout
    override fun receiveData() {
        userEntity = UserUtils(mContext).userEntity
    }

    override fun initView(rootView: View) {
        // The title bar is found through requireView(), which throws IllegalStateException if the
        // fragment's view does not exist yet when initView is called.
        val bar = requireView().findViewById<TitleBar>(R.id.title_bar)
        bar.setWhiteTitle("我的")
        requireView().findViewById<TitleBar>(R.id.title_bar).setLeftVisibility(View.INVISIBLE)
        mTitleLayout = rootView.findViewById(R.id.rl_1)
        mTitleLayout.setOnClickListener(this)
        mRlAccount = rootView.findViewById(R.id.rl_2)
        mRlAccount.setOnClickListener(this)
        mRl3 = rootView.findViewById(R.id.rl_3)
        mRl3.setOnClickListener(this)
        mTitle = rootView.findViewById(R.id.title)
        mTitleIcon = rootView.findViewById(R.id.title_icon)
        mTitleName = rootView.findViewById(R.id.title_name)

        mItemSetting = rootView.findViewById(R.id.item_setting)
        mItemSetting.setOnClickListener(this)
        mItemAgreement = rootView.findViewById(R.id.item_agreement)
        mItemAgreement.setOnClickListener(this)
        mItemPhone = rootView.findViewById(R.id.item_phone)
        mItemPhone.setOnClickListener(this)
        mItemAbout = rootView.findViewById(R.id.item_about)
        mItemAbout.setOnClickListener(this)
    }

    override fun getHttpData() {
        val map = HashMap<String, String>(10)
        // The token comes from the UserUtils instance built on the application context, not from
        // mContext.
        val userUtils = UserUtils.getInstance(BaseApplication.getContext())
        val token = userUtils.accessToken
        map["token"] = token
        // TAG and the base class's isFirstFill are passed through to the presenter, and the result
        // comes back in onSuccess.
        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.user, UserBean::class.java, isFirstFill)
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Both the header row and the avatar id open InformationActivity through the base
            // class's gotoActivity. The other branches start their activities directly, some from
            // the fragment and some from mContext.
            R.id.rl_1, R.id.title_icon -> gotoActivity(InformationActivity::class.java)
            R.id.rl_2 -> startActivity(Intent(mContext, AccountActivity::class.java))
            R.id.rl_3 -> {
                val intent = Intent(mContext, BedWithdrawActivity::class.java)
                // The withdrawable bed amount goes under the "money" extra, still as the string
                // held in the field.
                intent.putExtra("money", bed_money)
                startActivity(intent)
            }
            R.id.item_setting -> mContext.startActivity(Intent(mContext, SettingActivity::class.java))
            R.id.item_agreement -> mContext.startActivity(Intent(mContext, AgreementActivity::class.java))
            R.id.item_phone -> mContext.startActivity(Intent(mContext, ContactActivity::class.java))
            // The version name of the running app is appended as a query value, so version 1.2.0
            // yields "...aboutShop.html?version=1.2.0".
            R.id.item_about -> toNetWorkPager(this, "关于我们", "https://api.shop.example/about/aboutShop.html?version=" + AppUpdateUtils.getVersionName(activity))
        }
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // The url is not checked, so every success is treated as the user request. If the data is
        // not a UserBean, this cast throws ClassCastException.
        val entity = model.getData() as UserBean
        money = entity.getWithdraw_able_all_money()
        bed_money = entity.withdraw_able_bed_money
        tv_gross_money = entity.all_money
        // The header views are looked up again through requireView() rather than through the
        // cached mTitleName and mTitleIcon.
        val textView = requireView().findViewById<TextView>(R.id.title_name)
        textView.text = entity.hotel_name
        val glideLoader = GlideImageLoader()
        glideLoader.displayImage(mContext, entity.avatar, requireView().findViewById<RoundAngleImageView>(R.id.title_icon))
    }

    override fun setContentView(): Int {
        return R.layout.fragment_home_mine
    }
}
