/*
 * Shows the signed-in user's directly registered users in a vertical list. setView builds the list
 * and its adapter, then asks the presenter for page one with the access token. onSuccess takes the
 * reply for the invite path and either replaces or appends rows, based on the page field.
 */
package com.ralsatix.seller.main.promote

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils

/**
 * 直属注册用户
 */
class DirectRegisterActivity : BaseMvpActivityImp() {

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: InviteUserAdapter
    /**
     * Starts at 1. onSuccess reads this field, not the page argument that was sent, to choose
     * between replacing and appending rows.
     */
    private var page:Int=1
    override fun setContentView(): Int = R.layout.activity_direct_user

    override fun setView() {
        setWhiteTitle("直属注册用户")
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager=LinearLayoutManager(this)
        adapter = InviteUserAdapter(R.layout.invite_user_item)
        recyclerView.adapter=adapter
        // This runs after the adapter is assigned, because onSuccess writes into the lateinit
        // adapter when the reply arrives.
        getUserPage(page)
    }

    private fun getUserPage(page: Int) {
        val mMap = java.util.HashMap<String, Any?>(5)
        mMap["token"] = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        mMap["page"] = page
        mPresenter.getHttpDataResultEntity(mMap, TAG, RequestPath.invite_v7, InviteFansBean::class.java, false)

    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        // Replies for other paths, or with a non-zero status_code, are ignored and leave the list
        // unchanged.
        if(url == RequestPath.invite_v7&&model.status_code==0){
            val beans:List<InviteFansBean.FansBean> = (model.data as InviteFansBean).dataList
            if(page==1){
                adapter.setNewData(beans)
            }else{
                adapter.addData(beans)
            }
            return
        }

    }
}
