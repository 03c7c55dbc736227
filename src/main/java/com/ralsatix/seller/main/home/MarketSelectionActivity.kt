/*
 * Shows the market goods selection screen as swipeable tabs, one for each category returned by the
 * server. getHttpData requests the first page of market data, and onSuccess turns its category
 * list into matching title and fragment lists, then binds a new pager adapter and tab strip to
 * them.
 */
package com.ralsatix.seller.main.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.TokenUtils
import com.ralsatix.seller.MyApplication
import com.ralsatix.seller.R
import com.ralsatix.seller.main.home.entity.CategoryData
import com.ralsatix.seller.main.home.entity.MarketData
import kotlinx.android.synthetic.main.activity_market_selection.*

class MarketSelectionActivity : BaseMvpActivityImp() {

    private val paramsMap = HashMap<String, Any>()

    var mFragments: ArrayList<Fragment> = ArrayList()
    var mTitles: Array<String> = arrayOf()
    var mAdapter: MyPagerAdapter? = null

    override fun setContentView(): Int {
        return R.layout.activity_market_selection
    }

    override fun setView() {
        setWhiteTitle("市场选货")
        shadowGone()
    }

    var page = "1"

    override fun getHttpData() {
        // Cleared first so that repeated loads send only the token and page keys.
        paramsMap.clear()
        paramsMap["token"] = TokenUtils.getInstance(MyApplication.getContext()).accessToken
        paramsMap["page"] = 1
        mPresenter.getHttpDataResultEntity(paramsMap, TAG, RequestPath.MARKET_SELECTION, MarketData::class.java)
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {

        // The lists and adapter are rebuilt on every reply, with mTitles[i] and mFragments[i] kept
        // paired for each category; an empty category list gives no tabs.
        mFragments = ArrayList()
        val strings = ArrayList<CategoryData>()
        strings.addAll((model.data as MarketData).category_list)
        mTitles = Array(strings.size) { "" }
        for (i in 0 until strings.size) {
            mTitles[i] = strings[i].name
            mFragments.add(GoodsFragmentList.newInstance(strings[i].id))
        }
        val fragmentManager = supportFragmentManager
        mAdapter = MyPagerAdapter(fragmentManager)
        view_pager.adapter = mAdapter
        tab_layout.setViewPager(view_pager, mTitles)
    }

    // Reads the outer activity's lists on each call, so they must be filled before the adapter is
    // attached, which is the order onSuccess uses.
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }
}
