/*
 * Shows a paged, searchable list of elders and binds the one the user picks to the order whose id
 * comes in the intent. setView builds the search box, list, adapter and pull-to-refresh, then
 * getOldManList requests a page. onSuccess merges each page into dblist, advances curpage and
 * tells the recycler whether more pages remain. Tapping a row marks it selected and opens a
 * confirm dialog that posts the bind request, and a successful bind closes the screen. curpage is
 * shared state: search, pull-to-refresh and onStop set it back to 1, and a page-1 response
 * replaces the list instead of appending to it.
 */
package com.ralsatix.seller.order.activity.order

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.getMyAppContext
import com.alvonix.library.kotlin.setWhiteTitle
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.imp.BasePresenterImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.other.AlertDialog
import com.telrenex.library.weight.recycle.AutoRecyclerView
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.order.adapter.MakeSureOldManListAdapter
import com.ralsatix.seller.personnel.activity.PersonAddActivity
import com.ralsatix.seller.personnel.model.PersonnelModel
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.make_sure_older_man_list_order.*

class MakeSureOlderActivity : BaseMvpActivityImp() {

    private var makeSureOldManListAdapter: MakeSureOldManListAdapter? = null
    private var personnelModelBaseModel: BaseModel<PersonnelModel>? = null
    var order_id = ""
    // Backing list handed to the adapter in setView; it is changed in place, so
    // notifyDataSetChanged is enough to redraw.
    val dblist = java.util.ArrayList<PersonnelModel.DataBean>()

    // Page number sent with the next list request; it is incremented only after a non-empty page
    // arrives.
    var curpage = 1
    private val paramsMap = HashMap<String, Any>()

    private var keyword = ""

    // Adapter position of the row whose icon shows as selected, or -1 for none; getOldManList
    // resets it on every request.
    var proPosition = -1

    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.getOldManUrl) {
            tv_content.visibility = View.VISIBLE
            grabFocus()
            this@MakeSureOlderActivity.personnelModelBaseModel = model as BaseModel<PersonnelModel>
            // Non-empty page: page 1 clears dblist first and later pages append. With last_page 3,
            // loading page 3 moves curpage to 4, which is greater than 3, so load-more is marked
            // finished and turned off.
            if (personnelModelBaseModel!!.data.data != null && personnelModelBaseModel!!.data.data.size > 0) {
                if (curpage == 1) {
                    dblist.clear()
                }
                dblist.addAll(personnelModelBaseModel!!.data.data)
                curpage++
                if (curpage > personnelModelBaseModel!!.data.last_page) {
                    tv_content.loadMoreComplete(true)
                    tv_content.setLoadingData(false)
                } else {
                    tv_content.loadMoreComplete(false)
                }
                tv_content.adapter!!.notifyDataSetChanged()
                mPtr.refreshComplete()
            } else {
                // Empty page: on page 1, such as a search with no match, the list is cleared so
                // the empty view shows. On a later page the current rows stay and load-more is
                // only marked finished.
                if (curpage == 1) {
                    dblist.clear()
                    tv_content.adapter!!.notifyDataSetChanged()
                    mPtr.refreshComplete()
                    tv_content.setLoadingData(false)
                    tv_content.loadMoreComplete(true)
                } else {
                    tv_content.adapter!!.notifyDataSetChanged()
                    tv_content.loadMoreComplete(true)
                }
            }
        } else if (url == RequestPath.bindElder) {
            // The bind request succeeded, so the screen closes.
            finish()
        }
    }

    override fun setView() {
        setContentView(R.layout.make_sure_older_man_list_order)
        fullScreenNoTitle()
        setWhiteTitle(title_bar, "确定老人", "添加老人")
        //标题添加老人
        title_bar.setOnRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gotoActivity(PersonAddActivity::class.java)
            }
        })
        order_id = intent.getStringExtra("order_id")
        tv_content.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // Load-more fetches only when curpage is not 1, that is, after a first page has
                // arrived. Page-1 loads come from setView, search, refresh and onRestart.
                if (curpage != 1) {
                    getOldManList()
                }
            }
        })

        //设置搜索
        sv_titles.queryHint = "请输入关键词"//搜索框提示
        sv_titles.setIconifiedByDefault(false)//是否为默认模式
        sv_titles.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                keyword = s
                // A new keyword restarts at page 1 so the response replaces the current rows.
                curpage = 1
                getOldManList()
                return true
            }

            // Typing alone sends no request; only a submit does.
            override fun onQueryTextChange(s: String): Boolean {
                return true
            }
        })
        tv_content.isNestedScrollingEnabled = false
        tv_content.setHasFixedSize(true)
        // Hidden until the first successful list response makes it visible.
        tv_content.visibility = View.GONE
        tv_content.setHasFixedSize(true)
        tv_content.layoutManager = LinearLayoutManager(getMyAppContext(), LinearLayoutManager.VERTICAL, false)
        makeSureOldManListAdapter = MakeSureOldManListAdapter(R.layout.item_make_sure_personnel, dblist)
        // Layout shown in place of rows while dblist is empty.
        makeSureOldManListAdapter!!.setEmptyView(R.layout.elder_layout_make_sure_empty, tv_content.parent as ViewGroup)
        makeSureOldManListAdapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                (view.findViewById(R.id.iv_selected) as ImageView).setImageResource(R.drawable.icon_button_selected)
                if (proPosition != -1) {
                    (adapter.getViewByPosition(
                        tv_content,
                        proPosition,
                        R.id.iv_selected
                    ) as? ImageView)?.setImageResource(R.drawable.icon_button_unselected)
                }
                // The new selection; it is cleared when the list reloads.
                proPosition = position
                // 绑定该老人操作
                val dialog = AlertDialog(this@MakeSureOlderActivity)
                dialog.setTitle("绑定老人")
                dialog.setMessage("您确定绑定为该老人吗？")
                dialog.setYesOnclickListener(
                    "确定",
                    object : AlertDialog.onYesOnclickListener {
                        override fun onYesClick(text: String?) {
                            val map = HashMap<String, Any>(10)
                            map["token"] = TokenUtils.getInstance(BaseApplication.getContext()).accessToken!!
                            map["order_id"] = order_id
                            // The tapped position indexes dblist, so the elder id sent is the one
                            // from the row the user confirmed.
                            map["elder_id"] = dblist[position].id
                            (mPresenter as BasePresenterImp).getHttpDataResultEntity(
                                map,
                                TAG,
                                RequestPath.bindElder,
                                Any::class.java
                            )
                            // The dialog closes as soon as the request is sent; the screen itself
                            // closes in onSuccess.
                            dialog.dismiss()
                        }
                    })
                dialog.setNoOnclickListener(
                    "取消",
                    object : AlertDialog.onNoOnclickListener {
                        override fun onNoClick() {
                            dialog.dismiss()
                        }
                    })
                dialog.show()

            }
        }
        tv_content.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                if (curpage != 1) {
                    getOldManList()
                }
            }
        })
        // The adapter is attached after its click listener and empty view are set up.
        tv_content.adapter = makeSureOldManListAdapter
        initPtr()
        // First page load; curpage is 1 here.
        getOldManList()
    }

    private fun initPtr() {
        // Ties the header's last-update time to this activity.
        mPtr.setLastUpdateTimeRelateObject(this)
        mPtr.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Refresh is allowed only when the list cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Pull-to-refresh restarts at page 1 and keeps the current keyword.
                curpage = 1
                tv_content.setLoadDataListener(object : AutoRecyclerView.LoadDataListener {
                    override fun onLoadMore() {
                        if (curpage != 1) {
                            getOldManList()
                        }
                    }
                })
                getOldManList()
            }
        })
    }

    fun getOldManList() {
        // Any reload shifts row positions, so the selection index is dropped.
        proPosition = -1
        // The map is reused between calls and cleared here so that only token and keyword go out;
        // the page number is passed separately as curpage.
        paramsMap.clear()
        val accessToken = UserUtils.getInstance(BaseApplication.getContext()).accessToken
        paramsMap["token"] = accessToken!!
        paramsMap["keyword"] = keyword
        (mPresenter as BasePresenterImp).getHttpDataResultPagerEntity(
            paramsMap,
            TAG,
            RequestPath.getOldManUrl,
            curpage,
            PersonnelModel::class.java
        )
    }

    override fun onError(str: String?, url: String) {
        super.onError(str, url)
        // Stops the refresh header on failure, since onSuccess is the only other place that ends
        // it.
        mPtr.refreshComplete()
    }

    override fun onStop() {
        super.onStop()
        // When the user returns from this screen, such as after adding a person, curpage is 1, so
        // onRestart reloads the list from page 1.
        curpage = 1
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads on return, for example after PersonAddActivity, so a newly added elder can
        // appear.
        getOldManList()
    }

    private fun grabFocus() {
        // Called on each successful list response to move focus onto the list.
        tv_content.isFocusable = true
        tv_content.isFocusableInTouchMode = true
        tv_content.requestFocus()
    }

    override fun setContentView(): Int {
        // The layout is set in setView with setContentView(R.layout...), so 0 is returned here.
        return 0
    }

    override fun setImmersion(): Boolean {
        return false
    }

}
