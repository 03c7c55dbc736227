/*
 * Shows a full-screen preview of one or more images and closes on a tap. receiveData reads the
 * image URL string, a single-image flag and a start index from the intent. setView then gives the
 * list and index to an ImagesPreView, links it to the background frame, and listens for a tap.
 * Both lateinit fields are assigned only in receiveData, so reading them in setView before that
 * throws.
 */
package com.module.picture

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.alvonix.net.base.base.BaseActivity
import com.ralsatix.seller.R

class PictureActivity : BaseActivity() {
    private lateinit var images: List<String>
    private var downX: Float = 0f
    private var downY: Float = 0f
    private lateinit var position: String

    override fun receiveData() {
        val urlStr = intent.getStringExtra("img_url")
        val single = intent.getBooleanExtra("single", false)
        if (!single) {
            position = intent.getStringExtra("position")
            // Splitting on commas drops only trailing empty entries, so "a.jpg,b.jpg," gives two
            // URLs, while an empty entry between commas is kept.
            images = urlStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        } else {
            position = intent.getStringExtra("position")
            val nonSpac = arrayListOf<String>()
            nonSpac.add(urlStr)
            images = nonSpac
        }
    }

    override fun setView() {
        fullScreenNoTitleGray()
        findViewById<ImagesPreView>(R.id.preView2).setFilesOrUrl(images, supportFragmentManager)
        // The position extra must be a decimal integer string; parseInt throws on anything else.
        findViewById<ImagesPreView>(R.id.preView2).setCurrentItem(Integer.parseInt(position))
        findViewById<ImagesPreView>(R.id.preView2).setBackGroundView(findViewById<FrameLayout>(R.id.bg))
        findViewById<ImagesPreView>(R.id.preView2).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                //获得触发的动作
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        // Only horizontal travel counts: down at x=100 and up at x=130 is a 30 px
                        // swipe, so false lets the pager keep the gesture. Up at x=110 is within
                        // 20 px and closes the screen.
                        if (Math.abs(event.x - downX) > 20)
                            return false
                        finish()
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun setContentView(): Int {
        return R.layout.common_activity_picture
    }
}
