/*
 * Builds and shows picker and message dialogs that write the user's choice straight into a given
 * TextView. Date pickers format year, month and day with months and days zero-padded to two
 * digits; time pickers format hour:minute without padding. showTimeAndDate chains two dialogs: the
 * date callback stores its string in formatDate and then opens the time dialog, whose callback
 * appends the time to that string. The hint and bottom dialogs are returned so callers can show or
 * dismiss them.
 */
package com.telrenex.library.weight.date

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.telrenex.library.tool.DialogUtils
import com.telrenex.library.weight.BottomDialogView
import com.ralsatix.flydialog_lib.dialog.widget.NormalDialog

class DialogProjectUtils {
    /**
     * Holds the date from the last date pick in showTimeAndDate. It is assigned before the time
     * dialog is shown, which the !! in the time callback relies on.
     */
    private var formatDate: String? = null

    /**
     * Starts with item 1 selected. A pick replaces the view text, and cancelling leaves the text
     * unchanged.
     */
    fun showChooseDialog(context: Context, mlist: List<String>, view: TextView) {
        DataPickerDialog.Builder(context)
                .setData(mlist)
                .setSelection(1)
                .setTitle("取消")
                .setOnDataSelectedListener(object : DataPickerDialog.OnDataSelectedListener {
                    override fun onDataSelected(itemValue: String, position: Int) {
                        view.text = itemValue
                    }

                    override fun onCancel() {

                    }
                }).create().show()
    }

    fun showDateDialog(context: Context, date: List<Int>, view: TextView) {
        val builder = DatePickerDialog.Builder(context)

        builder.setOnDateSelectedListener(object : DatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(dates: IntArray) {
                // Single digits get a leading zero, so dates [2018, 5, 7] give "2018年05月07日".
                val s = String.format("%d年%s月%s日", dates[0], if (dates[1] > 9) dates[1] else "0" + dates[1], if (dates[2] > 9) dates[2] else "0" + dates[2])
                view.text = s
            }

            override fun onCancel() {

            }
        }).setSelectYear(date[0] - 1).setSelectMonth(date[1] - 1).setSelectDay(date[2] - 1)
        // Each entry of date is decremented by one before it becomes the initial selection. The
        // start and end bounds below are fixed constants, so date does not change the range.
        builder.setStartYear(2017)
        builder.setEndYear(2019)
        builder.setStartMonth(5)
        builder.setEndMonth(6)
        builder.setStartDay(17)
        builder.setEndDay(19)
        builder.create().show()
    }

    fun showDateYearAndMonthDialog(context: Context, date: List<Int>, view: TextView) {
        val builder = DateMonthPickerDialog.Builder(context)

        builder.setOnDateSelectedListener(object : DateMonthPickerDialog.OnDateSelectedListener {
            override fun onDateSelected(dates: IntArray) {
                val s = String.format("%d年%s月%s日", dates[0], if (dates[1] > 9) dates[1] else "0" + dates[1], if (dates[2] > 9) dates[2] else "0" + dates[2])
                view.text = s
            }

            override fun onCancel() {

            }
        }).setSelectYear(date[0] - 1).setSelectMonth(date[1] - 1).setSelectDay(date[2] - 1)

        // Uses the same fixed bounds as showDateDialog, except that both day bounds are 1.
        builder.setStartYear(2017)
        builder.setEndYear(2019)
        builder.setStartMonth(5)
        builder.setEndMonth(6)
        builder.setStartDay(1)
        builder.setEndDay(1)
        builder.create().show()
    }

    fun showTimeDialog(context: Context, date: List<Int>, view: TextView) {
        TimePickerDialog.Builder(context).setOnTimeSelectedListener(object : TimePickerDialog.OnTimeSelectedListener {
            override fun onTimeSelected(times: IntArray) {

                // Nothing is padded, so times [9, 5] give "9:5".
                val s = String.format("%d:%d", times[0], times[1])

                view.text = s

            }

        }).create().show()
    }

    fun showTimeAndDate(context: Context, date: List<Int>, view: TextView) {

        // Created but not shown here. Only the date callback below shows it, so the time step
        // never runs before a date is picked.
        val timeDialog = TimePickerDialog.Builder(context).setOnTimeSelectedListener(object : TimePickerDialog.OnTimeSelectedListener {
            override fun onTimeSelected(times: IntArray) {

                val s = String.format(" %d:%d", times[0], times[1])

                // The leading space separates the time from the stored date, giving for example
                // "2018-05-07 9:5".
                view.text = formatDate!! + s
            }
        }).create()


        val builder = DatePickerDialog.Builder(context)
        builder.setOnDateSelectedListener(object : DatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(dates: IntArray) {
                val s = String.format("%d-%s-%s", dates[0], if (dates[1] > 9) dates[1] else "0" + dates[1], if (dates[2] > 9) dates[2] else "0" + dates[2])
                formatDate = s
                timeDialog.show()
            }

            override fun onCancel() {

            }
        }).setSelectYear(0).setSelectMonth(0).setSelectDay(0)
        // The year range spans date[0] to date[0] + 1, while the month and day bounds both equal
        // date[1] and date[2]. The initial selection is 0 for all three.
        builder.setStartYear(date[0])
        builder.setEndYear(date[0] + 1)
        builder.setStartMonth(date[1])
        builder.setEndMonth(date[1])
        builder.setStartDay(date[2])
        builder.setEndDay(date[2])
        builder.create().show()
    }


    /**
     * Returns the dialog without showing it. Back dismisses it, and the listener returns false, so
     * the key event is not consumed.
     */
    fun showHintDialog(context: Context, msg: String): NormalDialog {

        val dialog = DialogUtils().getNormalDialog(msg, context)
        dialog.setOnKeyListener { _, keyCode, _ ->
            when {
                keyCode == KeyEvent.KEYCODE_BACK -> dialog.dismiss()
            }
            false
        }
        return dialog
    }

    /**
     * Inflates the layout with no parent, shows it at once in a BottomDialogView and returns it so
     * the caller can dismiss it.
     */
    fun showBottomDialog(context: Context, res: Int): Dialog {
        val view = View.inflate(context, res, null)

        val dialog = BottomDialogView(context,
                view, false, true)

        dialog.show()
        return dialog
    }


}
