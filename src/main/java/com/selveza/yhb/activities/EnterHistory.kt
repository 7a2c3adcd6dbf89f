/*
 * Shows a paged history of entry records for one chosen month and an optional card type. onCreate
 * sets up the month picker, reads the intent, attaches the adapter and wires the refresh
 * listeners, then starts an auto-refresh that calls request. request fetches one page of 20; page
 * 1 replaces lastRequestData and later pages append to it. rebuildView then groups all accumulated
 * items by date, newest key first, and hands a flat list to the adapter. selectedMonth and
 * pageIndex are shared by the picker, the refresh listeners and request.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log

import com.selveza.anhui.R
import com.selveza.yhb.adapters.EnterHistoryAdapter
import com.selveza.yhb.http.ProgressResultObserver
import com.selveza.yhb.http.Result
import com.selveza.yhb.http.RxSchedulers
import com.selveza.yhb.modles.EnterHistoryResult2
import com.tiano.pickerview.view.TimePickerView

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.TreeMap

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.enter_history_activity.*

class EnterHistory : BaseActivity() {


    // Intent extra name under which callers pass the card type string that initIntent reads.
    object ExtraKeys {
        @JvmField
        var CARD_TYPE = "EnterHistory.CARD_TYPE"
    }

    var enterAdapter: EnterHistoryAdapter? = null

    var pageIndex = 1

    // Holds every page fetched since the last page-1 reply, and rebuildView always draws from it.
    var lastRequestData: EnterHistoryResult2? = null

    private lateinit var pvTime: TimePickerView

    var cardType = ""

    override fun getContentId() = R.layout.enter_history_activity

    private var selectedMonth = ""

    private fun initPickerView() {

        pvTime = TimePickerView(this, TimePickerView.Type.YEAR_MONTH)
        pvTime.setTime(Date())
        pvTime.setCyclic(false)
        pvTime.setCancelable(true)
        pvTime.setOnTimeSelectListener { date ->

            val currentMonth = date!!.replace("-", "")

            // Picking the month already shown only shows a toast and does not reload.
            if (TextUtils.equals(selectedMonth, currentMonth)) {
                showToast("请选择不同的月份")
            } else {
                selectedMonth = currentMonth

                selected_date.text = "当前选择：$date"
                pageIndex = 1
                refreshLayout.autoRefresh()
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTitle("入园历史")
        initPickerView()
        // pvTime must exist before the date label's click listener can show it, and the listeners
        // from initRefresh must be set before autoRefresh fires.
        initIntent()
        initAdapter()
        initRefresh()

        // autoRefresh triggers the refresh listener, which resets to page 1 and calls request.
        refreshLayout.autoRefresh()
    }

    fun initIntent() {
        if (intent != null){
            if (intent.hasExtra(ExtraKeys.CARD_TYPE)){
                cardType = intent.getStringExtra(ExtraKeys.CARD_TYPE)
            }
        }

        // The default selection is the current month, in the same yyyyMM form the picker produces.
        val curDate = SimpleDateFormat("yyyyMM").format(System.currentTimeMillis())
        selectedMonth = curDate
        selected_date.text = "当前选择：${SimpleDateFormat("yyyy-MM").format(System.currentTimeMillis())}"
        selected_date.setOnClickListener {
            pvTime.show()
        }
    }

    fun initAdapter() {
        if (enterAdapter == null) {
            enterAdapter = EnterHistoryAdapter(selfContext, R.layout.enter_history_adapter, null)
        }

        recycleView.setEmptyView(empty_view)
        recycleView.adapter = enterAdapter
        recycleView.layoutManager = LinearLayoutManager(selfContext)

    }


    fun initRefresh() {
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setEnableRefresh(true)

        // Lets load-more fire even when the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        refreshLayout.setOnLoadMoreListener {
            request()
        }
        refreshLayout.setOnRefreshListener {
            // Clears a no-more-data state left by an earlier load-more, so paging works again
            // after a refresh.
            refreshLayout.setNoMoreData(false)
            pageIndex = 1
            request()
        }
    }

    fun request() {

        // The page size of 20 must match the constant in onSuccess that detects the last page.
        api.getEnterHistory(selectedMonth, cardType, pageIndex, 20).compose(RxSchedulers.observableIO2Main(this))
                .subscribe(object : ProgressResultObserver<EnterHistoryResult2>(selfContext, false) {
                    override fun onFailure(e: Throwable?, msg: String?) {
                        Log.e("janedoe", msg)
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }

                    override fun onSuccess(t: Result<EnterHistoryResult2>?) {
                        refreshLayout.finishRefresh()
                        var result = t?.data
                        result?.let {
                            // Page 1 replaces the stored data. For a later page, 12 items (fewer
                            // than 20) ends paging, while exactly 20 keeps load-more enabled.
                            if (lastRequestData == null || pageIndex == 1) {
                                lastRequestData = it
                            } else {
                                if ((it.list?.size ?: 0) < 20) {
                                    refreshLayout.finishLoadMoreWithNoMoreData()
                                    showToast("没有更多数据了")
                                } else {
                                    refreshLayout.finishLoadMore()
                                }

                                it.list?.let {list->
                                    lastRequestData?.list?.addAll(list)
                                }
                            }
                            lastRequestData?.let { allData ->
                                rebuildView(allData)
                            }

                            // pageIndex advances only when a payload arrives, so after page 1
                            // succeeds the next load-more asks for page 2.
                            pageIndex++
                        }
                    }

                })
    }

    fun rebuildView(data: EnterHistoryResult2) {
        // Items are keyed by their date string, and the descending comparator puts larger keys
        // first.
        var monthDataMap = TreeMap<String, ArrayList<EnterHistoryResult2.EnterHistoryItemResult>>(DescendingKeyComparator)
        val resultList = ArrayList<EnterHistoryResult2.EnterHistoryItemResult>()
        data.list?.let {
            if (it.size > 0) {
                it.forEach { dayData ->

                    if (!monthDataMap.containsKey(dayData.date)) {
                        monthDataMap[dayData.date] = ArrayList()
                        monthDataMap[dayData.date]?.add(dayData)
                    } else {
                        monthDataMap[dayData.date]?.add(dayData)
                    }
                }

                monthDataMap.entries.map {
                    val dataValue = it.value
                    dataValue?.let { valueResult ->
                        Collections.sort(valueResult)
                        valueResult.forEach { item ->
                            item.isFirst = false
                            item.isLast = false
                        }
                        // Flags are reset first because items in lastRequestData are rebuilt on
                        // every page. A group of one item ends up both first and last.
                        if (valueResult.size > 0) {
                            valueResult.get(0).isFirst = true
                            valueResult.get(valueResult.size - 1).isLast = true
                        }
                        resultList.addAll(valueResult)
                    }
                }
            }

            // The adapter receives the date-grouped, flattened list. If data.list is null, the
            // adapter is left unchanged.
            enterAdapter?.setData(resultList)
        }
    }

    private object DescendingKeyComparator : Comparator<String> {
        override fun compare(o1: String?, o2: String?): Int {
            // Swapping the operands reverses natural string order.
            return o2!!.compareTo(o1!!)
        }
    }


}
