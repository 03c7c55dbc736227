/*
 * Shows the service entries of one ordered goods as a pager that snaps one item at a time, using a
 * DetailBeanV5 passed in the Intent. receiveData reads the bean and two indices, and setView uses
 * them, so setView depends on those fields already being set. On first use a "masking" overlay is
 * shown until the stored preference is true. Child clicks in the list either close the screen or
 * open the goods' product detail.
 */
package com.ralsatix.seller.order.feedback

import android.content.Intent
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.clickItemChild
import com.alvonix.library.kotlin.gone
import com.alvonix.library.kotlin.setAdapterL
import com.alvonix.library.kotlin.visible
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.tool.SharedPreferenceUtils
import com.ralsatix.seller.R
import com.ralsatix.seller.order.activity.bean.DetailBeanV5
import com.ralsatix.seller.product.detail.ProductDetailActivity

class FeedbackActivityV5 : BaseMvpActivityImp() {
    override fun setImmersion(): Boolean {
        return false
    }

    override fun setView() {
        fullScreenNoTitle()
        // The overlay shows while the stored flag is false; the flag only becomes true if the
        // checkbox is checked when tv_ok2 is tapped.
        if(!SharedPreferenceUtils.getInstance().getBoolean("masking")){
            findViewById<FrameLayout>(R.id.masking).visible()
            findViewById<TextView>(R.id.tv_ok2).clickDelay {
                SharedPreferenceUtils.getInstance().putBoolean("masking",findViewById<CheckBox>(R.id.ck_is_not).isChecked)
                findViewById<FrameLayout>(R.id.masking).gone()
            }
        }else{
            findViewById<FrameLayout>(R.id.masking).gone()
        }


        // The handler is set whatever the branch, so tapping tv_ok2 saves the checkbox state and
        // hides the overlay either way.
        findViewById<TextView>(R.id.tv_ok2).clickDelay {
            SharedPreferenceUtils.getInstance().putBoolean("masking",findViewById<CheckBox>(R.id.ck_is_not).isChecked)
            findViewById<FrameLayout>(R.id.masking).gone()
        }

        var data = entity.order_goods[position_goods].services
        var adapter = FeedbackPictureAdapter(R.layout.layout_feedback_picture, data, entity, position_goods)
        var pagerSnapHelper = PagerSnapHelper()
        // PagerSnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, so any
        // existing one is cleared first.
        findViewById<RecyclerView>(R.id.rv_feedback).onFlingListener = null
        pagerSnapHelper.attachToRecyclerView(findViewById(R.id.rv_feedback))
        findViewById<RecyclerView>(R.id.rv_feedback).setAdapterL(adapter)
        // Opens on the service at position_count rather than the first item.
        findViewById<RecyclerView>(R.id.rv_feedback).scrollToPosition(position_count)
        adapter.clickItemChild { view, position ->
            when (view?.id) {
                R.id.actionbar_layout_left3 -> {
                    finish()
                }
                R.id.name ->{
                    var intent: Intent = Intent(mContext, ProductDetailActivity::class.java)
                    var aa = entity.order_goods.get(position_goods)
                    // The goods id is passed to ProductDetailActivity as a String extra.
                    intent.putExtra("id", aa.goods.id.toString())
                    startActivity(intent)
                }
            }
        }

    }

    /**
     * Left empty, so network results are not handled on this screen.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {

    }

    override fun setContentView(): Int {
        return R.layout.activity_feedback_2
    }

    override fun receiveData() {
        entity = intent.getSerializableExtra("bean") as DetailBeanV5
        // Both indices fall back to -1 when the extra is missing.
        position_count = intent.getIntExtra("position_count", -1)
        position_goods = intent.getIntExtra("position_goods", -1)
    }


    private lateinit var entity: DetailBeanV5
    private var position_count: Int = -1
    private var position_goods: Int = -1


}
