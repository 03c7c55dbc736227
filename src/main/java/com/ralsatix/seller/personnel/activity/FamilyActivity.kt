/*
 * Shows bind-elder applications in three pages (to be audited, passed, refused) inside a
 * ViewPager, with three text tabs above it. setView builds the fragments in that order, so page
 * indexes 0, 1 and 2 match the three tabs. Each tab's click calls setViewBg, which restyles all
 * three tabs together and moves the pager to that tab's index. The activity sends no request, so
 * its onSuccess has nothing to do.
 */
package com.ralsatix.seller.personnel.activity

import android.support.v4.app.Fragment

import com.alvonix.library.kotlin.clickDelay
import com.alvonix.library.kotlin.resColor
import com.alvonix.library.kotlin.resDrawable
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.weight.TabFragmentPagerAdapter
import com.ralsatix.seller.R
import com.ralsatix.seller.personnel.PassedFragment
import com.ralsatix.seller.personnel.RefusalFragment
import com.ralsatix.seller.personnel.ToBeAuditedFragment

import kotlinx.android.synthetic.main.fragment_family.*

class FamilyActivity : BaseMvpActivityImp() {

    // Pager adapter that holds the three fragments; it is built once in setView.
    private var tabAdapter: TabFragmentPagerAdapter? = null

    override fun setView() {
        setWhiteTitle("绑定老人申请")
        shadowGone()

        view_pager.run {
            val childList = ArrayList<Fragment>()
            childList.add(ToBeAuditedFragment())
            childList.add(PassedFragment())
            childList.add(RefusalFragment())
            // The list order fixes the page index of each fragment, which the tab clicks below
            // rely on.
            tabAdapter = TabFragmentPagerAdapter(supportFragmentManager, childList)
            adapter = tabAdapter

            to_be_audited_tv.run {
                clickDelay {
                    // The chosen tab gets the shape_bg_ffefef background and color_FF4848 text,
                    // while the other two get shape_bg_f2f2f2 and color_333333.
                    setViewBg(R.drawable.shape_bg_ffefef, R.drawable.shape_bg_f2f2f2, R.drawable.shape_bg_f2f2f2, 0, R.color.color_FF4848, R.color.color_333333, R.color.color_333333)
                }
            }

            passed_tv.run {
                clickDelay {
                    setViewBg(R.drawable.shape_bg_f2f2f2, R.drawable.shape_bg_ffefef, R.drawable.shape_bg_f2f2f2, 1, R.color.color_333333, R.color.color_FF4848, R.color.color_333333)
                }
            }

            rejected_tv.run {
                clickDelay {
                    setViewBg(R.drawable.shape_bg_f2f2f2, R.drawable.shape_bg_f2f2f2, R.drawable.shape_bg_ffefef, 2, R.color.color_333333, R.color.color_333333, R.color.color_FF4848)
                }
            }
            // The pager opens on the to-be-audited page.
            currentItem = 0
        }
    }

    // The backgrounds and colors apply to the tabs in order: to be audited, passed, rejected. The
    // position must match the fragment order in setView.
    private fun setViewBg(bg1: Int, bg2: Int, bg3: Int, position: Int, color1: Int, color2: Int, color3: Int) {
        to_be_audited_tv.background = resDrawable(bg1)
        to_be_audited_tv.setTextColor(resColor(color1))
        passed_tv.background = resDrawable(bg2)
        passed_tv.setTextColor(resColor(color2))
        rejected_tv.background = resDrawable(bg3)
        rejected_tv.setTextColor(resColor(color3))
        view_pager.currentItem = position
    }

    override fun setContentView(): Int {
        return R.layout.fragment_family
    }

    // Left empty, because nothing in this activity sends a request.
    override fun onSuccess(model: BaseModel<*>, url: String) {

    }
}
