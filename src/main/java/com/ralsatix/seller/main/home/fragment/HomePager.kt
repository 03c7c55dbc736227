/*
 * Shows three shop statistics (amount, orders, visitors) as a name label and a value. Use
 * newInstance to create it, because that puts the list into the arguments under "message".
 * receiveData reads that list back into the list field. initView then reads entries 0 to 2 to fill
 * the views, so receiveData must fill list before initView runs. A value whose unit has visible
 * text gets the unit appended at half size; otherwise it is passed to setPriceType.
 */
package com.ralsatix.seller.main.home.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView

import com.alvonix.library.kotlin.setPriceType
import com.alvonix.net.base.base.BaseFragment
import com.ralsatix.seller.R
import com.ralsatix.seller.main.home.entity.ShopHomeEntity

class HomePager : BaseFragment(), View.OnClickListener {

    private var mTvFirst: TextView? = null
    private var mTvSecond: TextView? = null
    private var mTvThird: TextView? = null

    private var mTvAmountChange: TextView? = null
    private var mTvAmount: TextView? = null
    private var mTvOrderChange: TextView? = null
    private var mTvOrder: TextView? = null
    private var mTvVisitorChange: TextView? = null
    private var mTvVisitor: TextView? = null
    private var list: ArrayList<ShopHomeEntity.RateBean.StatisticBean> = ArrayList()

    override fun receiveData() {
        // Throws if arguments were not set, which is why newInstance is used to create the
        // fragment.
        list = arguments!!.getSerializable("message") as java.util.ArrayList<ShopHomeEntity.RateBean.StatisticBean>
    }

    /**
     * 初始化视图
     */
    override fun initView(rootView: View) {

        mTvAmountChange = rootView.findViewById(R.id.tv_amount_change)
        mTvAmount = rootView.findViewById(R.id.tv_amount)
        mTvOrderChange = rootView.findViewById(R.id.tv_order_change)
        mTvOrder = rootView.findViewById(R.id.tv_order)
        mTvVisitorChange = rootView.findViewById(R.id.tv_visitor_change)
        mTvVisitor = rootView.findViewById(R.id.tv_visitor)
        mTvFirst = rootView.findViewById(R.id.tv_first)
        mTvSecond = rootView.findViewById(R.id.tv_second)
        mTvThird = rootView.findViewById(R.id.tv_third)

        // Fixed positions: entry 0 is amount, 1 is order, 2 is visitor. A list with fewer than
        // three entries throws IndexOutOfBoundsException.
        mTvFirst!!.text = list[0].name
        mTvSecond!!.text = list[1].name
        mTvThird!!.text = list[2].name

        val unit = list[0].unit
        var isShop = false;
        // True if any character sorts above a space, so an empty or all-whitespace unit leaves
        // isShop false.
        for (c in unit) {
            if (c > ' ') {
                isShop = true
            }
        }
        if (isShop) {
            val str = list[0].num.toString()
            val spannable = SpannableString("$str${list[0].unit}")
            // The span covers only the final character. For example, num 12 with unit "元" gives
            // "12元" with the span on index 2 to 3. A multi-character unit therefore shrinks only
            // its last character.
            spannable.setSpan(
                    RelativeSizeSpan(0.5f), //设置大小,0.5f表示默认字体大小的一半
                    spannable.length - 1,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mTvAmount!!.text = spannable
        } else {
            // With no visible unit, only the number is shown and the view is handed to
            // setPriceType.
            mTvAmount!!.text = "${list[0].num.toString()}"
            setPriceType(mTvAmount!!)

        }


        // Same unit check as above, applied to entry 1, the order value.
        val unit2 = list[1].unit
        var isShop2 = false;
        for (c in unit2) {
            if (c > ' ') {
                isShop2 = true
            }
        }
        if (isShop2) {
            val str = list[1].num.toString()
            val spannable = SpannableString("$str${list[1].unit}")
            spannable.setSpan(
                    RelativeSizeSpan(0.5f), //设置大小,0.5f表示默认字体大小的一半
                    spannable.length - 1,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mTvOrder!!.text = spannable
        } else {
            mTvOrder!!.text = "${list[1].num.toString()}"
            setPriceType(mTvOrder!!)

        }

        // Same unit check again, applied to entry 2, the visitor value.
        val unit3 = list[2].unit
        var isShop3 = false;
        for (c in unit3) {
            if (c > ' ') {
                isShop3 = true
            }
        }
        if (isShop3) {
            val str = list[2].num.toString()
            val spannable = SpannableString("$str${list[2].unit}")
            spannable.setSpan(
                    RelativeSizeSpan(0.5f), //设置大小,0.5f表示默认字体大小的一半
                    spannable.length - 1,
                    spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mTvVisitor!!.text = spannable
        } else {
            mTvVisitor!!.text = "${list[2].num.toString()}"
            setPriceType(mTvVisitor!!)

        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_amount_change -> {
            }

        }
    }

    companion object {

        /**
         * Stores the list as a Serializable under "message", the same key receiveData reads.
         */
        fun newInstance(message: ArrayList<ShopHomeEntity.RateBean.StatisticBean>): HomePager {
            val fragment = HomePager()
            val bundle = Bundle()
            bundle.putSerializable("message", message)
            fragment.arguments = bundle
            return fragment
        }


    }

    /**
     * Layout that must contain every view ID looked up in initView.
     */
    override fun setContentView(): Int {
        return R.layout.layout_information_pager
    }
}
