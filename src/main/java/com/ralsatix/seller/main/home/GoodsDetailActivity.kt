/*
 * Shows one market goods item fetched by id. receiveData reads the id from the launching intent,
 * and setView then requests the item's details with the stored access token. onSuccess fills a
 * banner, the name, the price and a read-only detail list from the response. goodsId is the state
 * shared by these steps and is also passed on by the confirm button, so the request only carries
 * an id if receiveData has run before setView.
 */
package com.ralsatix.seller.main.home

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.GlideImageLoader
import com.telrenex.library.tool.TokenUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.module.utils.TextViewHelper
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.main.home.entity.MarketGoodsDetail
import com.ralsatix.seller.product.add.detail.content.DetailEditEntity
import com.ralsatix.seller.product.add.label.adapter.DetailItemAdapter
import kotlinx.android.synthetic.main.activity_goods_detail.*

class GoodsDetailActivity : BaseMvpActivityImp(), View.OnClickListener {

    private var goodsId = ""

    override fun receiveData() {
        goodsId = intent.getStringExtra("goods_id")
    }

    override fun setContentView(): Int {
        return R.layout.activity_goods_detail
    }

    override fun setView() {
        fullScreenNoTitle()
        getData()

        iv_back2.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
    }

    private fun getData(){
        val params = HashMap<String, String>()
        val token = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        params["token"] = token
        params["id"] = goodsId
        // The presenter reports the result to onSuccess together with this path, which is how
        // onSuccess recognises the response.
        mPresenter.getHttpDataResultEntity(params, TAG, RequestPath.MARKET_GOODS_DETAIL, MarketGoodsDetail::class.java)
    }
    override fun onSuccess(model: BaseModel<*>, url: String) {
        // Responses for any other path are ignored here.
        if (url == RequestPath.MARKET_GOODS_DETAIL) {
            val data = model.data as MarketGoodsDetail
            val list = ArrayList<String>()

            // img_url holds comma-separated image URLs, so "a.jpg,b.jpg" gives two banner pages.
            // The empty check matters because splitting "" would add one blank entry instead of
            // leaving the banner without images.
            if (data.img_url != "") {
                for (img in data.img_url.split(","))
                    list.add(img)
            }
            product_head_banner.setBannerStyle(1)
            product_head_banner.setImageLoader(GlideImageLoader())
            product_head_banner.setImages(list)
            product_head_banner.isAutoPlay(true)
            product_head_banner.setDelayTime(2000)
            product_head_banner.setIndicatorGravity(6)
            product_head_banner.start()
            // The spaces in front of the name keep it apart from the icon placed at its left.
            tv_name.text = TextViewHelper.setLeftImage(mContext, R.mipmap.ic_fine_goods,"    "+data.name)
            tv_price.text = "¥"+data.origin_price

            // With empty content, parsing is skipped and the detail list gets no adapter.
            if (data.content.isNotEmpty()){
                // The stored content is JSON and is parsed as it is.
                val content = data.content
                val type = object : TypeToken<ArrayList<DetailEditEntity>>(){}.type
                try {
                    val editEntityList = Gson().fromJson<ArrayList<DetailEditEntity>>(content, type)
                    rv_commodity_detail.layoutManager = LinearLayoutManager(mContext)
                    val adapter = DetailItemAdapter(mContext, editEntityList)
                    adapter.setOnClick(false)
                    rv_commodity_detail.adapter = adapter
                } catch (e: Exception) {
                    // unparsable detail content: the detail list stays empty
                }
            }
        }
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back2 -> {
                finish()
            }
            // The same goodsId is passed to GoodsGroundingActivity under the key this activity
            // reads it from.
            R.id.btn_confirm -> {
                val intent = Intent(mContext, GoodsGroundingActivity::class.java)
                intent.putExtra("goods_id", goodsId)
                startActivity(intent)
            }
        }
    }

    override fun setImmersion(): Boolean {
        return false
    }

}
