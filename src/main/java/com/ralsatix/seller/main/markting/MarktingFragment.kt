/*
 * A tools screen with three actions, all wired to this fragment's onClick. The discount button
 * opens DiscountActivity. The binder button requests share data, and the logout button asks for
 * confirmation before sending a logout request. Both network calls go through mPresenter under the
 * same TAG, and replies come back to onSuccess, which tells them apart only by the request path
 * they were sent with.
 */
package com.ralsatix.seller.main.markting

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient

import com.alvonix.library.kotlin.setWhiteTitle
import com.alvonix.library.kotlin.visible
import com.alvonix.net.base.imp.BaseMvpFragmentImp
import com.alvonix.net.base.mvp.BaseModel
import com.alvonix.net.view.TitleBar
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.Constants
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.date.DialogProjectUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.AlertDialog
import com.telrenex.library.weight.other.LinearInterceptTouchLayout
import com.valroro.umeng.loginModle.LoginUtils
import com.valroro.umeng.shareModle.KUMShareListener
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.login.login.LoginActivity
import com.ralsatix.seller.main.message.OlderShareEntity
import com.ralsatix.seller.markting.discount.DiscountActivity

class MarktingFragment : BaseMvpFragmentImp(), View.OnClickListener {
    override fun setContentView(): Int {
        return R.layout.fragment_home_markting
    }

 /**
  * Binds the title bar and click listeners each time the view is set up; the logout button is made
  * visible unconditionally, whatever usertype holds.
  */
 override fun setView() {
        requireView().findViewById<TitleBar>(R.id.title_bar).setWhiteTitle("工具")
        // INVISIBLE rather than GONE keeps the left slot's space in the title bar layout while
        // hiding it.
        requireView().findViewById<TitleBar>(R.id.title_bar).setLeftVisibility(View.INVISIBLE)
        requireView().findViewById<LinearInterceptTouchLayout>(R.id.bt_discount).setOnClickListener(this)
        requireView().findViewById<LinearInterceptTouchLayout>(R.id.bt_binder).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bt_logout).setOnClickListener(this)
        val userEntity = UserUtils(BaseApplication.getContext()).userEntity
        val type = userEntity!!.usertype
        requireView().findViewById<Button>(R.id.bt_logout).visible()
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_discount -> gotoActivity(DiscountActivity::class.java)
            R.id.bt_binder -> {


                // The body carries only the token; the reply is recognised later because the same
                // RequestPath.toolElder value reaches onSuccess as its url.
                val map = HashMap<String, String>(10)
                val token = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                map["token"] = token
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.toolElder, OlderShareEntity::class.java)
            }
            R.id.bt_logout -> {
                val dialog = AlertDialog(activity)
                dialog.setTitle("退出登录")
                dialog.setMessage("是否确认退出登录？")

                // Confirming only sends the request and closes the dialog; the token and IM
                // session are cleared in onSuccess, so nothing local changes until the logout
                // reply arrives.
                dialog.setYesOnclickListener("确定") {
                    val map = HashMap<String, String>(10)
                    val token = UserUtils.getInstance(BaseApplication.getContext()).accessToken
                    map["token"] = token
                    mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.outLoginUrl, Any::class.java)
                    dialog.dismiss()
                }
                dialog.setNoOnclickListener("取消") { dialog.dismiss() }
                dialog.show()
            }
        }

    }

    /**
     * Any url other than the two checked here is ignored.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {

        if (url == RequestPath.toolElder){
            // The cast holds because the toolElder request above asked for OlderShareEntity as its
            // result class.
            val data = model.data as OlderShareEntity
            val dialogProjectUtils = DialogProjectUtils()
            val showBottomDialog = dialogProjectUtils.showBottomDialog(mContext, R.layout.layout_product_detail_share)
            showBottomDialog.findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
                showBottomDialog.dismiss()
            }


            // Both share targets close the sheet first, then pass the same title, applis_num, icon
            // and url fields, differing only in the numeric channel argument.
            showBottomDialog.findViewById<View>(R.id.wechat).setOnClickListener {
                showBottomDialog.dismiss()
                LoginUtils.shared(activity,1,data.title,data.applis_num,data.icon,data.url,object :KUMShareListener(true){})
            }

            showBottomDialog.findViewById<View>(R.id.friend).setOnClickListener {
                showBottomDialog.dismiss()
                LoginUtils.shared(activity,4,data.title,data.applis_num,data.icon,data.url,object :KUMShareListener(true){})
            }

        }else if (url == RequestPath.outLoginUrl) {
            val intent = Intent(mContext, LoginActivity::class.java)
            val userUtils = UserUtils.getInstance(mContext)
            // The token is blanked before LoginActivity starts, and CLEAR_TASK with NEW_TASK drops
            // every existing activity so back navigation cannot return to this screen.
            userUtils.accessToken = ""
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            // IM logout and alias removal happen only when IM is enabled and usertype equals "1";
            // this runs after startActivity, while the fragment's context is still usable.
            if (Constants.IM_USABLE) {
                val userUtils = UserUtils.getInstance(mContext)
                val userEntity = userUtils.userEntity
                val type = userEntity!!.usertype
                if ("1" == type) {
                    JMessageClient.logout()
                    JPushInterface.deleteAlias(mContext, userEntity.id.toInt())
                }

            }
        }
    }
}
