/*
 * Shows a monthly collection ledger: a summary of totals and a paged, pull-to-refresh list of
 * orders for the chosen month. The month string `date` is shared by both requests, and `page`
 * tracks the next list page. Each request sends the account and a signature built the same way.
 * Refreshing resets `page` to 1 and reloads both. Loading more fetches the next page. Picking a
 * new month in DateChooseActivity updates `date` and starts a refresh.
 */
package com.selveza.yhb.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.selveza.anhui.R
import com.selveza.anhui.R.id
import com.selveza.yhb.adapters.AccountBookListAdapter
import com.selveza.yhb.adapters.recycler.OnItemClickListener
import com.selveza.yhb.config.AppHelper
import com.selveza.yhb.http.ProgressResultObserver
import com.selveza.yhb.http.Result
import com.selveza.yhb.http.RetrofitClient
import com.selveza.yhb.http.RxSchedulers
import com.selveza.yhb.manager.UserSession
import com.selveza.yhb.modles.AccountBookDataBean
import com.selveza.yhb.modles.AccountBookListBean
import com.selveza.yhb.utils.CommonUtils
import com.selveza.yhb.utils.ClickUtil
import com.selveza.yhb.utils.EncryptUtils2
import com.selveza.yhb.widget.EmptyRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class AccountBookActivity : BaseActivity() {

    /**
     * Request code that ties the DateChooseActivity result back to this screen in
     * onActivityResult.
     */
    private val dateRequestCode = 0x11
    /**
     * The page number sent with the next order-list request. It starts at 1 and advances only
     * after a page comes back non-empty.
     */
    private var page = 1
    /**
     * The month used by both the summary and the list requests. It must be set before initView
     * runs, because initView reads it.
     */
    private lateinit var date: String
    private lateinit var accountBookAdapter: AccountBookListAdapter

    override fun getContentId() = R.layout.activity_account_book

    private fun initView() {
        setTitle("收款账本")
        findViewById<TextView>(id.ab_month).text = date
        // ClickUtil routes the click back through this listener. Only the month label is
        // registered, so the check only matches that view.
        ClickUtil.clicks(object : ClickUtil.ClickListener { override fun onClick(v: View) {
            if (v == findViewById<TextView>(id.ab_month)) {
                val intent = Intent(getSelfContext(), DateChooseActivity::class.java)
                startActivityForResult(intent, dateRequestCode)
            } } },

                findViewById<TextView>(id.ab_month))
        // The EmptyRecyclerView shows empty_view in place of the list when the adapter has no
        // rows.
        findViewById<EmptyRecyclerView>(id.recycle_view).setEmptyView( findViewById(id.empty_view))

        accountBookAdapter = AccountBookListAdapter(this)
        findViewById<RecyclerView>(id.recycle_view).layoutManager = LinearLayoutManager(this)
        accountBookAdapter.setOnItemClickListener(ItemClickListener())
        findViewById<EmptyRecyclerView>(id.recycle_view).setAdapter(accountBookAdapter)
        findViewById<SmartRefreshLayout>(id.refreshLayout).apply {
            setEnableLoadMore(true)
            setEnableRefresh(true)
            // This lets load-more fire even when fewer rows than fit the screen have loaded, so a
            // short first page can still ask for the next one.
            setEnableLoadMoreWhenContentNotFull(true)
            setOnLoadMoreListener{
                loadOrderList()
            }
            // Refresh restarts paging. With page at 1, the next list success clears the adapter
            // before adding rows.
            setOnRefreshListener{
                page = 1
                loadSummary()
                loadOrderList()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == dateRequestCode && resultCode == Activity.RESULT_OK) {
            // This assumes a RESULT_OK reply always carries an Intent. A null one would throw
            // here.
            this.date = data!!.getStringExtra("DateChooseActivity.DATA_KEY")
            page = 1
            findViewById<TextView>(id.ab_month).text = date
            // autoRefresh triggers the refresh listener, which reloads both the summary and page 1
            // for the new month.
            findViewById<SmartRefreshLayout>(id.refreshLayout).autoRefresh()
        }
    }

    /**
     * A plain nested class, so it cannot reach the activity's members. Item clicks currently do
     * nothing.
     */
    class ItemClickListener : OnItemClickListener {
        override fun onItemClick(data: Any?, clickView: Int) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default month comes from the current time and is set before initView, which displays
        // it.
        this.date = CommonUtils.convertD(System.currentTimeMillis())
        initView()
        loadOrderList()
        loadSummary()
    }

    private fun loadSummary() {
        // The signature is the account followed by AppHelper.encryptKey, passed through
        // EncryptUtils2.encryption twice. Both requests build it the same way.
        val signature = EncryptUtils2.encryption(EncryptUtils2.encryption("${UserSession.getAccountModel()?.account}${AppHelper.encryptKey}"))
        val api = RetrofitClient.getApi(AppHelper.commonUrl)

        api.accountBookData(date, UserSession.getAccountModel()!!.account, signature)
                .compose(RxSchedulers.observableIO2Main(this))
                .subscribe(object : ProgressResultObserver<AccountBookDataBean>(this) {
            override fun onFailure(throwable: Throwable?, errorMsg: String?) {
                // On failure, the summary falls back to zeros rather than keeping the previous
                // month's figures.
                showSummary(null)
                showToast(errorMsg)
            }
            override fun onSuccess(result: Result<AccountBookDataBean>?) {
                if (result != null && result.status == 0) {
                    showSummary(result.data)
                } else {
                    showSummary(null)
                    showToast(result?.message)
                }
            }
        })
    }

    private fun loadOrderList() {
        val signature = EncryptUtils2.encryption(EncryptUtils2.encryption("${UserSession.getAccountModel()?.account}${AppHelper.encryptKey}"))
        val api = RetrofitClient.getApi(AppHelper.commonUrl)

        // Requests 20 orders per page for the current date and page.
        api.orderList(UserSession.getAccountModel()!!.account, signature, date, page, 20).compose(RxSchedulers.observableIO2Main(this))
                .subscribe(object : ProgressResultObserver<List<AccountBookListBean>>(this) {
                    override fun onFailure(throwable: Throwable?, errorMsg: String?) {
                        showToast(errorMsg)
                        // Only a first-page failure empties the list. A failed load-more keeps the
                        // rows already shown.
                        if (page == 1) accountBookAdapter.clearData()
                        // Both finish calls run so the refresh or load-more spinner stops,
                        // whichever one started this request.
                        findViewById<SmartRefreshLayout>(id.refreshLayout).finishLoadMore()
                        findViewById<SmartRefreshLayout>(id.refreshLayout).finishRefresh()
                    }
                    override fun onSuccess(result: Result<List<AccountBookListBean>>?) {
                        if (result != null && result.status == 0) {
                            val data = result.data
                            if (page == 1) accountBookAdapter.clearData()
                            accountBookAdapter.addData(data?.toMutableList())
                            findViewById<SmartRefreshLayout>(id.refreshLayout).finishLoadMore()
                            findViewById<SmartRefreshLayout>(id.refreshLayout).finishRefresh()
                            // Only a non-empty page moves `page` forward. For example, after page
                            // 1 returns 20 rows, `page` becomes 2. If page 2 is empty, `page`
                            // stays 2 and the next load-more asks for page 2 again.
                            if (data != null && !data.isEmpty()) page++ else showToast("没有更多数据了...")
                        } else {
                            showToast(result?.message)
                            if (page == 1) accountBookAdapter.clearData()
                            findViewById<SmartRefreshLayout>(id.refreshLayout).finishLoadMore()
                            findViewById<SmartRefreshLayout>(id.refreshLayout).finishRefresh()
                        }
                    }
                })
    }

    /**
     * A null bean shows every amount as 0.00 and every count as 0.
     */
    private fun showSummary(bean: AccountBookDataBean?) {
        findViewById<TextView>(id.ab_today_shoukuan_value).text = bean?.money_all ?: "0.00"
        findViewById<TextView>(id.ab_lineup_title).text = "线上${bean?.money_up_num ?: "0"}笔"
        findViewById<TextView>(id.ab_lineup_value).text = bean?.money_up ?: "0.00"
        findViewById<TextView>(id.ab_linedown_title).text = "线下${bean?.money_down_num ?: "0"}笔"
        findViewById<TextView>(id.ab_linedown_value).text = bean?.money_down ?: "0.00"
    }

}
