/*
 * Shows the server's list of recommended items, lets the user pick one, and acts on that pick:
 * open it in ProductAddActivityNew, move it up or down, or remove it after confirming. The adapter
 * and the activity share recommendList, and a tap on a row stores its position in selected. Each
 * move or remove request goes through mPresenter, and onSuccess dispatches on the request path. It
 * shifts selected to track the affected item, then calls getHttpData, which clears the list and
 * fetches it again.
 */
package com.ralsatix.seller.product.recommend

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.AlertDialog
import com.ralsatix.seller.R
import com.ralsatix.seller.product.add.ProductAddActivityNew
import kotlinx.android.synthetic.main.activity_home_recommend.*

class RecommendActivity : BaseMvpActivityImp(), View.OnClickListener {
    // -1 means nothing is selected. Every action button checks for a negative value first and
    // shows a toast instead of acting.
    var selected = -1;
    // The adapter holds this same instance, so the list is changed in place with clear and addAll.
    // Assigning a new list would leave the adapter showing the old one.
    var recommendList = ArrayList<RecommendEntity>();
    private var adapter: RecommendItemAdapter? = null;
    override fun setView() {
        setWhiteTitle("推荐列表");
        recyclerView.layoutManager = LinearLayoutManager(mContext);
        recyclerView.isNestedScrollingEnabled = false;
        adapter = RecommendItemAdapter(mContext, recommendList);

        recyclerView.adapter = adapter;

        adapter!!.setOnRecyclerViewClickListener(object : RecommendItemAdapter.OnRecyclerViewClickListener {
            override fun onClick(v: View, position: Int) {
                selected = position;
            }
        })


        tv_change.setOnClickListener(this)
        tv_up.setOnClickListener(this)
        tv_down.setOnClickListener(this)
        tv_delete.setOnClickListener(this)
    }


    override fun onSuccess(model: BaseModel<*>, url: String) {
        if (url == RequestPath.recommendedList) {
            recommendList.addAll(model.data as ArrayList<RecommendEntity>);
            // Re-applies the tracked index after a reload. For example, if the item at index 2 was
            // moved up, selected is already 1 here, so row 1 is marked.
            adapter!!.setSelectPosition(selected);
            adapter!!.notifyDataSetChanged();
        } else if (url == RequestPath.remove) {//删除推荐商品
            // the list still holds the removed item here, so the last index moves back
            if (selected == recommendList.size - 1) {
                // With 4 items and index 3 removed, selected becomes 2, the last index of the
                // shorter list. Otherwise the index is kept and falls on the item that followed
                // the removed one.
                selected--;
            }
            getHttpData();
        } else if (url == RequestPath.recommendedUp) {//上移
            // tv_up only sends this request when selected is at least 1, so the decremented index
            // is never negative.
            selected--;
            getHttpData();
        } else if (url == RequestPath.recommendedDown) {//下移
            // tv_down only sends this request when selected is below the last index, so the
            // incremented index stays within the list.
            selected++
            getHttpData();
        }
    }

    override fun getHttpData() {
        // Emptying before the request means the addAll in onSuccess rebuilds the list rather than
        // appending to stale entries.
        recommendList.clear();
        recommendList.clear();
        var map = HashMap<String, String>(10)
        // The access token from TokenUtils is sent with every request in this activity.
        map.put("token", TokenUtils.getInstance(BaseApplication.getContext()).getAccessToken());
        mPresenter.getHttpDataResultList(map, TAG, RequestPath.recommendedList, RecommendEntity::class.java)
    }

    override fun setContentView(): Int = R.layout.activity_home_recommend


    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_change -> {
                if (selected < 0) {
                    "请先选择推荐商品。".toast();
                } else if (selected == 0 && recommendList.size == 0) {
                    return;
                } else {
                    var intent = Intent(mContext, ProductAddActivityNew::class.java);
                    // The item id and the type "recommend" are passed as extras to the edit
                    // screen.
                    intent.putExtra("id", recommendList[selected].id);
                    intent.putExtra("type", "recommend");
                    startActivity(intent)
                }
            }
            R.id.tv_up -> {//上移
                if (selected < 0) {
                    "请先选择推荐商品。".toast();
                } else if (selected == 0 || selected >= recommendList.size) {
                    return;
                } else {
                    var map = HashMap<String, String>(10)
                    map.put("token", TokenUtils.getInstance(BaseApplication.getContext()).getAccessToken());
                    map.put("id", recommendList[selected].id);
                    mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.recommendedUp, Any::class.java)
                }

            }
            R.id.tv_down -> {
            if (selected < 0) {
                "请先选择推荐商品。".toast();
            } else if (selected >= recommendList.size - 1) {
                return;
            } else {
                var map = HashMap<String, String>(10)
                map.put("token", TokenUtils.getInstance(BaseApplication.getContext()).getAccessToken());
                map.put("id", recommendList[selected].id);
                mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.recommendedDown, Any::class.java)
            }

        }
            R.id.tv_delete -> {
                if (selected < 0) {
                    "请先选择推荐商品。".toast();
                    return;
                }
                // Removal is only requested from the confirm button's callback. Cancelling just
                // closes the dialog.
                var dialog = AlertDialog(this);
                dialog.setTitle("删除推荐");
                dialog.setMessage("你确定要移除该商品么？");

                dialog.setYesOnclickListener("确定", object : AlertDialog.onYesOnclickListener {
                    override fun onYesClick(str: String?) {
                        dialog.dismiss();
                        var map = HashMap<String, String>(10)
                        map.put("token", TokenUtils.getInstance(BaseApplication.getContext()).getAccessToken());
                        // The id is read from recommendList[selected] when the user confirms, not
                        // when the dialog was opened.
                        map.put("id", recommendList[selected].id);
                        mPresenter.getHttpDataResultEntity(map, TAG, RequestPath.remove, Any::class.java)
                    }

                });

                dialog.setNoOnclickListener("取消", object : AlertDialog.onNoOnclickListener {
                    override fun onNoClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }
}
