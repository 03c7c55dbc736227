/*
 * Lists coupons under three tabs and sends a shelf request when a row's bt_sold_out button is
 * tapped. Each tab selection builds a token-plus-status map and asks the presenter for
 * RequestPath.coupons_list. onSuccess routes each reply by its URL: a list reply refills the list
 * the adapter draws from, and a user_shelves reply shows its message and then fetches the selected
 * tab's list again. setView must run before any reply arrives, because it is what assigns
 * topAdapter.
 */
package com.ralsatix.seller.markting.discount

import android.view.View

import com.flyco.tablayout.listener.OnTabSelectListener
import com.alvonix.library.kotlin.clickItemChildDelay
import com.alvonix.library.kotlin.setTabData
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.markting.discount.adapter.DiscountAdapter
import com.ralsatix.seller.markting.discount.add.DiscountAddActivity
import kotlinx.android.synthetic.main.fragment_home_markting_discount.*

class DiscountActivity :BaseMvpActivityImp(), View.OnClickListener {

    // The same list object is handed to DiscountAdapter, because the cast there does not copy it.
    // So clearing and refilling it here changes what the rows show.
    private  var list: MutableList<DiscountEntity> = ArrayList()
    // Assigned in setView; onSuccess touches it, so a reply arriving before setView would fail on
    // the uninitialised property.
    private lateinit var topAdapter: DiscountAdapter

    override fun setContentView(): Int {
        return R.layout.fragment_home_markting_discount
    }

    override fun setView() {
        this.setWhiteTitle("优惠券管理","添加")
        this.getTitleBar().setOnRightClickListener(View.OnClickListener {
            gotoActivity(DiscountAddActivity::class.java)

        })
        // The tab order fixes the status each tab sends: index 0 sends 1, index 1 sends 3 and
        // index 2 sends 2.
        val mTabEntities =  arrayOf("进行中", "未开始", "已结束")
        tl_6.setTabData(mTabEntities)
        tl_6.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when(position){
                    0->{
                        // The capacity of 10 is only an initial size; each request map holds two
                        // entries.
                        val map = HashMap<String,Any>(10)
                        map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                        map["status"] = 1
                        mPresenter.getHttpDataResultList(map,TAG,RequestPath.coupons_list,DiscountEntity::class.java)
                    }
                    1->{
                        val map = HashMap<String,Any>(10)
                        map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                        map["status"] = 3
                        mPresenter.getHttpDataResultList(map,TAG,RequestPath.coupons_list,DiscountEntity::class.java)
                    }
                    2->{
                        val map = HashMap<String,Any>(10)
                        map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                        map["status"] = 2
                        mPresenter.getHttpDataResultList(map,TAG,RequestPath.coupons_list,DiscountEntity::class.java)
                    }

                }
            }

            // Reselecting the current tab does nothing, so tapping it again does not reload the
            // list.
            override fun onTabReselect(position: Int) {

            }

        })

        topAdapter = DiscountAdapter(R.layout.item_discount_add,list)
        rv_content.setAdapterL(topAdapter,true,R.layout.markting_layout_discount_empty)
        // Only clicks on bt_sold_out reach here, because the adapter registers that child in
        // convert. The position indexes the shared list.
        topAdapter.clickItemChildDelay { view, position ->
            when(view.id){
                R.id.bt_sold_out->{
                    val map = HashMap<String,Any>(10)
                    map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
                    map["id"] = list[position].id
                    // The result type is Any because the reply is only used for its message and to
                    // trigger a reload.
                    mPresenter.getHttpDataResultList(map,TAG,RequestPath.user_shelves,Any::class.java)
                }
            }
        }
    }

    // The first load asks for status 1, the same request the first tab sends.
    override fun getHttpData() {
        val map = HashMap<String,Any>(10)
        map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        map["status"] = 1
        mPresenter.getHttpDataResultList(map,TAG,RequestPath.coupons_list,DiscountEntity::class.java)
    }

    override fun onClick(v: View) {

    }

    override fun onSuccess(model: BaseModel<*>, url: String) {
        if(url == RequestPath.coupons_list){
            val result = model.data as List<DiscountEntity>
            list.clear()
            list.addAll(result)
            // A full refresh is needed because the list was replaced in place rather than item by
            // item.
            topAdapter.notifyDataSetChanged()
        }else if(url == RequestPath.user_shelves){
            toast(model.message)
            // After the shelf change the list reloads with the status of the selected tab.
            val map = HashMap<String,Any>(10)
            map["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
            // This mirrors the tab mapping in setView. For example, with tab 1 selected it sends
            // status 3.
            map["status"] = when(tl_6.currentTab){ 1 -> 3; 2 -> 2; else -> 1 }
            mPresenter.getHttpDataResultList(map,TAG,RequestPath.coupons_list,DiscountEntity::class.java)
        }
    }
}
