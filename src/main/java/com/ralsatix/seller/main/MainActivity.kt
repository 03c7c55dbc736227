/*
 * Builds the bottom-tab main screen and picks its tabs by the stored user type: type "1" gets four
 * tabs and type "2" gets the first three. receiveData fills the title, icon and fragment arrays,
 * and setView reads them to add one tab per title, so receiveData must run first. Any other user
 * type leaves the arrays null, and setView then throws on mTextTitle!!. MainServer is started in
 * onResume and stopped in onStop, so it runs only while the screen is in the foreground. The back
 * key exits only when it is pressed twice within two seconds.
 */
package com.ralsatix.seller.main

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.alvonix.net.base.base.BaseActivity
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.tool.UpdateUtils
import com.telrenex.library.weight.MyFragmentTabHost
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import com.ralsatix.seller.main.home.HomeFragmentNew
import com.ralsatix.seller.main.message.MessageFragment
import com.ralsatix.seller.main.my.MineFragment
import com.ralsatix.seller.main.product.ProductFragment
import com.ralsatix.seller.main.service.MainServer
import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseActivity() {
    private var isExit = false//退出程序判断
    private var mTextTitle: Array<String>? = null //标题数据
    private var mFragmentArray: Array<Class<*>>? = null //显示数据
    private var mDrawableSelector: IntArray? = null//点击显示图片
    lateinit var fragmentTabHost: MyFragmentTabHost
    /**
     * Holds five flags whatever the tab count, and onStop resets every one of them to false.
     */
    lateinit var isLoad: BooleanArray
    var order: TextView? = null
    var isHomeClick = -1
    /**
     * Delegates to isHomeClick. The setter is renamed on the JVM so it does not clash with the
     * setHomeClick function below.
     */
    @set:JvmName("homeClick")
    var homeClick by ::isHomeClick

    /**
     * Renamed because the getter of the isLoad property already has the JVM name isLoad.
     */
    @JvmName("loadFlags")
    fun isLoad() = isLoad

    /**
     * Renamed for the same reason, because the getter of fragmentTabHost is already
     * getFragmentTabHost.
     */
    @JvmName("tabHost")
    fun getFragmentTabHost() = fragmentTabHost

    @JvmName("homeClickOn")
    fun setHomeClick(tab: Int) {
        isHomeClick = tab
    }

    override fun receiveData() {
        val usertype = UserUtils(BaseApplication.getContext()).userEntity.usertype
        if ("1" == usertype) {
            mTextTitle = arrayOf("首页", "消息", "商城", "我的")
            mDrawableSelector = intArrayOf(R.drawable.home_first_selector, R.drawable.home_message_selector, R.drawable.home_shopping_selector, R.drawable.home_my_selector)
            mFragmentArray = arrayOf(HomeFragmentNew::class.java, MessageFragment::class.java, ProductFragment::class.java, MineFragment::class.java)
        } else if ("2" == usertype) {
            mTextTitle = arrayOf("首页", "消息", "商城")
            mDrawableSelector = intArrayOf(R.drawable.home_first_selector, R.drawable.home_message_selector, R.drawable.home_shopping_selector)
            mFragmentArray = arrayOf(HomeFragmentNew::class.java, MessageFragment::class.java, ProductFragment::class.java)
        }
        isLoad = booleanArrayOf(false, false, false, false, false)
    }

    override fun setView() {
        if (myTitle != null)
            myTitle!!.visibility = View.GONE
        fragmentTabHost = this.findViewById(android.R.id.tabhost)
        // Fragments are shown inside the mLayoutContent container, and each tab is tagged with its
        // title.
        fragmentTabHost.setup(this, supportFragmentManager, R.id.mLayoutContent)
        for (i in mTextTitle!!.indices) {
            //设置图标和标题
            val textView = fragmentTabHost.newTabSpec(mTextTitle!![i]).setIndicator(getView(i))
            //将选项卡和内容链接起来
            fragmentTabHost!!.addTab(textView, mFragmentArray!![i], null)
        }
        fragmentTabHost!!.currentTab = 0
        UpdateUtils().updateDiy(this)

    }

    override fun setContentView(): Int {
        return R.layout.activity_main
    }

    override fun onStop() {
        super.onStop()
        // Also clears Glide's in-memory image cache whenever the screen is no longer visible.
        Glide.get(this).clearMemory()
        isLoad[0] = false
        isLoad[1] = false
        isLoad[2] = false
        isLoad[3] = false
        isLoad[4] = false
        stopService(Intent(BaseApplication.getContext(), MainServer::class.java))
    }

    private fun getView(i: Int): View {
        val convertView: View
        // Index 1, the message tab, uses the centre layout and keeps its count view in order.
        if (i == 1) {
            convertView = View.inflate(this, R.layout.tab_bottom_menu_center, null)
            order = convertView.findViewById(R.id.mTextCenterMessageCount)
        } else {
            convertView = View.inflate(this, R.layout.tab_bottom_menu, null)
        }
        val mImageIcon = convertView.findViewById<ImageView>(R.id.mImageIcon)
        val mTextTitle = convertView.findViewById<TextView>(R.id.mTextTitle)
        mImageIcon.setImageResource(mDrawableSelector!![i])
        mTextTitle.text = this.mTextTitle!![i]
        return convertView
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                exitBy2Click()
            }
        }
        // Returns false for every key, including the back key after it has been handled.
        return false
    }

    /**
     * 双击退出函数
     */
    private fun exitBy2Click() {
        // The first press arms the exit, and a Timer clears the flag after 2000 ms. A second press
        // before then finishes the activity, stops MainServer and ends the process with
        // System.exit(0).
        if (!isExit) {
            isExit = true // 准备退出
            Toast.makeText(applicationContext, "再次点击退出程序", Toast.LENGTH_SHORT).show()
            Timer().schedule(object : TimerTask() {

                override fun run() {
                    isExit = false // 取消退出
                }
            }, 2000) // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish()
            stopService(Intent(BaseApplication.getContext(), MainServer::class.java))
            System.exit(0)
        }

    }

    override fun setImmersion(): Boolean {
        return false
    }

    protected override fun onResume() {
        super.onResume()
        startService(Intent(BaseApplication.getContext(), MainServer::class.java))
    }


}
