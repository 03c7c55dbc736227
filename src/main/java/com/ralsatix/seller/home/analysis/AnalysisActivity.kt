/*
 * Shows a seller's business analysis for one day, week or month, chosen with a tab bar and a
 * picker dialog, and fills in the totals and six name/number rows from the response. receiveData
 * reads the start date passed in the intent and builds the list of week labels from that date up
 * to yesterday. setView wires the tabs, and onClick opens the picker that matches the current
 * report type. Tab switches and picker choices update timestamp (tabs also set type) and then call
 * getHttpData, which sends both values with the access token; onSuccess renders the result. The
 * proSelect fields keep the label of the last pick and the converters cache their result, so
 * returning to a tab restores that pick.
 */
package com.ralsatix.seller.home.analysis

import android.annotation.SuppressLint
import android.view.View
import com.flyco.tablayout.listener.OnTabSelectListener
import com.alvonix.library.kotlin.setTabData
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.base.BaseApplication
import com.telrenex.library.base.constant.RequestPath
import com.telrenex.library.tool.FontsUtils
import com.telrenex.library.tool.date.DateUtils
import com.telrenex.library.weight.date.DataPickerDialog
import com.telrenex.library.weight.date.DateMonthPickerDialog
import com.telrenex.library.weight.date.DatePickerDialog
import com.telrenex.library.weight.date.DateUtil
import com.telrenex.library.weight.date.WeekUtil
import com.telrenex.library.weight.onclick.SingleClick
import com.ralsatix.seller.R
import com.ralsatix.seller.UserUtils
import java.util.Calendar
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_home_analysis.*

class AnalysisActivity : BaseMvpActivityImp(), View.OnClickListener {

    // Value sent as "time" in getHttpData. It holds seconds for day and month reports and
    // "start-end" seconds for week reports.
    private var timestamp: String = "-1"
    // Tab order matters: position 0, 1 and 2 map to type 1, 2 and 3 in onTabSelect.
    private var mTitles = arrayOf("日报", "周报", "月报")
    private var type = 1//报表分类，1.日报，2.周报，3.月报
    private var selectArr = IntArray(3)
    private var selectMotherArr = IntArray(3)
    // Year, month and day of the start date, used as the lower bound of the day and month pickers.
    private var startDateArr = IntArray(3)
    private var startDate = "-1"
    private var mListWeek = mutableListOf<String>()
    // Label text of the last week, day or month picked. "-1" means nothing has been picked yet,
    // and the tab then falls back to a default period.
    var proSelectWeek = "-1"
    var proSelectDay = "-1"
    var proSelectMonth = "-1"
    // Last result of weekTransTimestamp, getDayTimestamp and getMonthTimestamp. Each is written
    // inside its converter, so it always matches the last value computed for that report type.
    private var weekTimestamp = "-1"
    private var dayTimestamp = "-1"
    private var monthTimestamp = "-1"


    override fun receiveData() {
        //昨天时间戳
        timestamp = DateUtils.getSecondTimestamp(DateUtils.parseDate(DateUtil.getYesterday())).toString()
        // The extra is multiplied by 1000, so it is read as seconds; if it is absent the default 0
        // is used. The split below reads indexes 0 to 2, so getDay must return a three-part
        // hyphenated date.
        startDate = DateUtils.getDay(intent.getLongExtra("startDate", 0) * 1000L)
        var temp = startDate.split("-")
        startDateArr[0] = temp[0].toInt()
        startDateArr[1] = temp[1].toInt()
        startDateArr[2] = temp[2].toInt()
        // Week labels from startDate up to yesterday. These are the only choices in the week
        // picker, and the last entry is the default week.
        mListWeek = WeekUtil.getDates(
            startDate,
            DateUtil.getYesterday(),
            "星期一|星期日"
        )
    }

    @SuppressLint("SetTextI18n")
    override fun setView() {
        setWhiteTitle("经营分析")
        setTabData(tl_6, mTitles)
        tl_6.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        type = 1
                        // A previous pick is reused together with its cached timestamp, so no
                        // conversion is needed.
                        if (proSelectDay != "-1") {
                            tv_select_time.text = proSelectDay
                            timestamp = dayTimestamp
                        } else {
                            tv_select_time.text = DateUtil.getYesterdayChineseFormat()
                            var yesterday = DateUtil.getYesterday()
                            // getDayTimestamp also stores the result in dayTimestamp, although
                            // proSelectDay stays "-1".
                            timestamp = getDayTimestamp(yesterday)
                        }
                        getHttpData()
                    }
                    1 -> {
                        type = 2
                        if (proSelectWeek != "-1") {
                            tv_select_time.text = proSelectWeek
                            timestamp = weekTimestamp
                        } else {
                            // With no week picked yet, this uses the last week in mListWeek. An
                            // empty list, for example a start date after yesterday, leaves the
                            // label blank and sends no request.
                            if (mListWeek.isEmpty()) {
                                tv_select_time.text = ""
                                return
                            }
                            tv_select_time.text = mListWeek[mListWeek.size - 1]
                            // weekTransTimestamp splits the label on "-", so each entry must be
                            // two "yyyy年MM月dd日" dates joined by a hyphen.
                            timestamp = weekTransTimestamp(mListWeek[mListWeek.size - 1])
                        }
                        getHttpData()
                    }
                    2 -> {
                        type = 3
                        if (proSelectMonth != "-1") {
                            tv_select_time.text = proSelectMonth
                            timestamp = monthTimestamp
                        } else {
                            // This keeps the Chinese date text up to and including "月", so the
                            // label names yesterday's month. The timestamp is taken from the
                            // first day of that same month.
                            tv_select_time.text =
                                DateUtil.getYesterdayChineseFormat().split("月")[0] + "月"
                            // This relies on getYesterday returning "yyyy-MM-dd": the first eight
                            // characters keep "yyyy-MM-", and "01" is appended to them.
                            var currentMonth = DateUtil.getYesterday().substring(0, 8) + "01"
                            timestamp = getMonthTimestamp(currentMonth)
                        }
                        getHttpData()
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

        tv_select_time.setOnClickListener(this)
        iv_select_time.setOnClickListener(this)
        // This matches the default state: type 1 (day report) with timestamp set to yesterday in
        // receiveData.
        tv_select_time.text = DateUtil.getYesterdayChineseFormat()
    }

    /** View Click*/
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            // The text and the icon open the same picker. Which picker opens depends on type,
            // which only the tab listener changes.
            R.id.tv_select_time, R.id.iv_select_time -> {
                when (type) {
                    1 -> {
                        var yesterday = DateUtil.getYesterday()
                        var temp = yesterday.split("-")
                        val builder = DatePickerDialog.Builder(mContext).apply {
                            setOnDateSelectedListener(object :
                                DatePickerDialog.OnDateSelectedListener {
                                override fun onDateSelected(dates: IntArray) {
                                    // Months and days below 10 get a leading zero: for example 3
                                    // becomes the string "03", while 12 stays the Int 12. Both are
                                    // printed by %s.
                                    proSelectDay =
                                        "%d年%s月%s日".format(
                                            dates[0],
                                            if (dates[1] > 9) dates[1] else "0" + dates[1],
                                            if (dates[2] > 9) dates[2] else "0" + dates[2]
                                        )

                                    var selectTimestamp = "%d-%s-%s".format(
                                        dates[0],
                                        if (dates[1] > 9) dates[1] else "0" + dates[1],
                                        if (dates[2] > 9) dates[2] else "0" + dates[2]
                                    )
                                    // The timestamp is computed before the request, because
                                    // getHttpData reads the field timestamp.
                                    timestamp = getDayTimestamp(selectTimestamp)
                                    tv_select_time.text = proSelectDay
                                    getHttpData()
                                    selectArr[0] = dates[0]
                                    selectArr[1] = dates[1]
                                    selectArr[2] = dates[2]
                                }

                                override fun onCancel() {

                                }

                            })
                        }
                        // The selectable range runs from the start date given in the intent up to
                        // yesterday.
                        builder.setStartYear(startDateArr[0])
                        builder.setEndYear(temp[0].toInt())
                        builder.setStartMonth(startDateArr[1])
                        builder.setEndMonth(temp[1].toInt())
                        builder.setStartDay(startDateArr[2])
                        builder.setEndDay(temp[2].toInt())
                        builder.create().show()
                    }
                    2 -> {
                        var dataPickerDialog =
                            DataPickerDialog.Builder(this).setData(mListWeek)
                                .setSelection(1).setTitle("取消")
                                .setOnDataSelectedListener(object :
                                    DataPickerDialog.OnDataSelectedListener {
                                    override fun onDataSelected(itemValue: String, position: Int) {
                                        tv_select_time.text = itemValue
                                        // This also refreshes weekTimestamp, so the week tab can
                                        // later restore this pick without converting again.
                                        timestamp = weekTransTimestamp(itemValue)
                                        getHttpData()
                                        proSelectWeek = itemValue

                                    }

                                    override fun onCancel() {

                                    }
                                }).create()

                        // proSelectWeek is only set from a value of mListWeek, so it is always an
                        // entry the dialog can select.
                        if (proSelectWeek != "-1") {
                            dataPickerDialog.setSelection(proSelectWeek)
                        } else if (mListWeek.isNotEmpty()) {
                            dataPickerDialog.setSelection(mListWeek[mListWeek.size - 1])
                        }
                        dataPickerDialog.show()
                    }
                    3 -> {
                        var yesterday = DateUtil.getYesterday()
                        var temp = yesterday.split("-")
                        val builder = DateMonthPickerDialog.Builder(this).apply {
                            setOnDateSelectedListener(object :
                                DateMonthPickerDialog.OnDateSelectedListener {
                                override fun onDateSelected(dates: IntArray) {
                                    // Only year and month go into the label, with the same zero
                                    // padding as the day picker.
                                    proSelectMonth =
                                        "%d年%s月".format(
                                            dates[0],
                                            if (dates[1] > 9) dates[1] else "0" + dates[1]
                                        )

                                    var selectTimestamp = "%d-%s-%s".format(
                                        dates[0],
                                        if (dates[1] > 9) dates[1] else "0" + dates[1],
                                        if (dates[2] > 9) dates[2] else "0" + dates[2]
                                    )
                                    // The string passed in has the form "yyyy-MM-dd" and is built
                                    // from all three picker values.
                                    timestamp = getMonthTimestamp(selectTimestamp)
                                    tv_select_time.text = proSelectMonth
                                    getHttpData()
                                    selectMotherArr[0] = dates[0]
                                    selectMotherArr[1] = dates[1]
                                }

                                override fun onCancel() {

                                }

                            })
                        }
                        builder.setStartYear(startDateArr[0])
                        builder.setEndYear(temp[0].toInt())
                        builder.setStartMonth(startDateArr[1])
                        builder.setEndMonth(temp[1].toInt())
                        // Both day bounds are 1, while the year and month bounds span from the
                        // start date to yesterday.
                        builder.setStartDay(1)
                        builder.setEndDay(1)
                        builder.create().show()

                    }
                }

            }
        }
    }


    override fun getHttpData() {
        // Only three entries go in: token, type and time.
        val hashMap = HashMap<String, Any>(5)
        val accessToken =
            UserUtils.getInstance(BaseApplication.getContext()).getAccessToken()
        hashMap["token"] = accessToken
        hashMap["type"] = type
        hashMap["time"] = timestamp

        // The response is parsed as AnalysisEntity and sent back to onSuccess with the request
        // url.
        mPresenter.getHttpDataResultEntity(
            hashMap as Map<String, Any>,
            TAG,
            RequestPath.analyze,
            AnalysisEntity::class.java
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(model: BaseModel<*>, url: String) {
        // The url is not checked, so every successful response is treated as an analysis result.
        val entity = model.data as AnalysisEntity
        // Only the number views get this typeface; the name labels keep their default typeface.
        val tfUDINLight = FontsUtils.getTypeface(this)
        total_order.text = "${entity.total_order}单"
        total_order.typeface = tfUDINLight
        total_turnover.text = "${entity.total_turnover}元"
        total_turnover.typeface = tfUDINLight
        // Indexes 0 to 5 are read directly, so the response list must hold at least six entries,
        // in the order of the rows on screen.
        name1.text = entity.list[0].name
        num1.text = entity.list[0].num
        num1.typeface = tfUDINLight
        name2.text = entity.list[1].name
        num2.text = entity.list[1].num
        num2.typeface = tfUDINLight
        name3.text = entity.list[2].name
        num3.text = entity.list[2].num
        num3.typeface = tfUDINLight
        name4.text = entity.list[3].name
        num4.text = entity.list[3].num
        num4.typeface = tfUDINLight
        name5.text = entity.list[4].name
        num5.text = entity.list[4].num
        num5.typeface = tfUDINLight
        name6.text = entity.list[5].name
        num6.text = entity.list[5].num
        num6.typeface = tfUDINLight
    }

    // Parses a "yyyy-MM-dd" string with DateUtils' default pattern and returns epoch seconds, with
    // milliseconds cut off by integer division (for example 1234567 ms gives "1234"). The result
    // is also stored in dayTimestamp.
    fun getDayTimestamp(time: String): String {
        var date = DateUtils.parseDate(time)
        val calendar = Calendar.getInstance()
        calendar.time = date
        dayTimestamp = (calendar.timeInMillis / 1000).toString()
        return dayTimestamp
    }

    //"yyyy年MM月dd日-yyyy年MM月dd日" -> "开始时间戳-结束时间戳"（秒）
    fun weekTransTimestamp(itemValue: String): String {
        // The Chinese date parts contain no hyphens, so the split returns exactly the start label
        // and the end label.
        val time = itemValue.split("-")
        //时间字符串-》日期-》时间戳
        var date = DateUtils.parseDate(time[0], "yyyy年MM月dd日")
        val calendar = Calendar.getInstance()
        calendar.time = date
        var startTime = calendar.timeInMillis / 1000
        date = DateUtils.parseDate(time[1], "yyyy年MM月dd日")
        calendar.time = date
        // Both ends are in whole seconds, joined by a hyphen to match the format the other report
        // types send in "time".
        weekTimestamp = startTime.toString() + "-" + (calendar.timeInMillis / 1000).toString()
        return weekTimestamp
    }

    // This works the same way as getDayTimestamp, but caches the result in monthTimestamp. Callers
    // pass the first day of the month: tab switches build it from yesterday's date, and the month
    // picker builds it from the dialog's values.
    fun getMonthTimestamp(time: String): String {
        var date = DateUtils.parseDate(time)
        val calendar = Calendar.getInstance()
        calendar.time = date
        monthTimestamp = (calendar.timeInMillis / 1000).toString()
        return monthTimestamp
    }

    // Layout whose view ids are reached through the synthetic imports, such as tl_6,
    // tv_select_time and the name and num rows.
    override fun setContentView(): Int {
        return R.layout.activity_home_analysis
    }
}
