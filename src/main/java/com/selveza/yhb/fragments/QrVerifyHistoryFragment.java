/*
 * Shows a paged list of verification records fetched from the server for the tag given in the
 * fragment arguments, with pull-to-refresh and load-more. onActivityCreated reads the tag, wires
 * the adapter and refresh layout, then requests the first page. Every response, failed or not,
 * goes through showRecords, which replaces or appends rows and decides whether another page
 * exists. The page field is shared between these paths: a refresh resets it to 1, and each full
 * page of 20 advances it, so the next load-more asks for the following page.
 */
package com.selveza.yhb.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.selveza.anhui.R;
import com.selveza.yhb.adapters.VerifyRecordsAdapter;
import com.selveza.yhb.http.ProgressResultObserver;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.RecordListBean;
import com.selveza.yhb.widget.EmptyRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class QrVerifyHistoryFragment extends BaseFragmentWraper {
  @BindView(R.id.empty_view)
  View empty_view;
  
  private VerifyRecordsAdapter adapter;
  
  private String tag;
  
  @BindView(R.id.recycleView)
  EmptyRecyclerView recycleView;
  
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;
  
  /**
   * 1-based index of the next page to request. It is advanced only by a full page and reset only
   * by refresh.
   */
  private int page = 1;

  /**
   * On page 1 the adapter is cleared first, so a refresh replaces the rows instead of appending to
   * them. Both spinners are always stopped. Example: page 1 returns 20 rows, so page becomes 2.
   * Page 2 then returns 7 rows, so page stays 2 and load-more is closed with no more data. A null
   * list, from a failure or an empty response, also closes load-more.
   */
  private void showRecords(List<RecordListBean.ListBean> data) {
    if (this.page == 1)
      this.adapter.clearData();
    this.adapter.addData(data);
    this.refreshLayout.finishLoadMore();
    this.refreshLayout.finishRefresh();
    // a full page (20 records) means more may follow
    if (data != null && data.size() >= 20) {
      this.page++;
      return;
    } 
    this.refreshLayout.finishLoadMoreWithNoMoreData();
  }

  private void initViews() {
    this.adapter = new VerifyRecordsAdapter(getSelfContext(), new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            RecordListBean.ListBean listBean = (RecordListBean.ListBean)view.getTag();
            if (listBean == null);
          }
        });
    this.recycleView.setEmptyView(this.empty_view);
    this.recycleView.setAdapter(this.adapter);
    this.recycleView.setLayoutManager(new LinearLayoutManager(getSelfContext()));
    this.refreshLayout.setEnableLoadMore(true);
    this.refreshLayout.setEnableRefresh(true);
    // Load-more is not offered while the rows do not yet fill the screen, so a short first page
    // does not trigger an extra request.
    this.refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
          @Override
          public void onLoadMore(RefreshLayout layout) {
            QrVerifyHistoryFragment.this.loadRecords();
          }
        });
    this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
          @Override
          public void onRefresh(RefreshLayout layout) {
            // Resetting to 1 before loading makes showRecords clear the old rows when the fresh
            // first page arrives.
            QrVerifyHistoryFragment.this.page = 1;
            QrVerifyHistoryFragment.this.loadRecords();
          }
        });
  }

  private void loadRecords() {
    // Asks for 20 records per page. showRecords uses the same 20 as its full-page threshold, so
    // the two numbers must change together. The call is switched from an IO thread to the main
    // thread, bound to this fragment, before the callbacks run.
    getApi().verifyRecords(this.tag, UserSession.getUserId(), 20, this.page).compose(RxSchedulers.observableIO2Main(this)).subscribe(new ProgressResultObserver<RecordListBean>(getSelfContext(), false) {
          @Override
          public void onFailure(Throwable throwable, String message) {
            // A failure is handled like an empty result, so the spinners stop and load-more
            // closes.
            QrVerifyHistoryFragment.this.showRecords(null);
          }

          @Override
          public void onSuccess(Result<RecordListBean> result) {
            List<RecordListBean.ListBean> list;
            // A null result or null data becomes a null list, which showRecords treats as the end
            // of the data.
            if (result == null || result.getData() == null) {
              list = null;
            } else {
              list = result.getData().getList();
            } 
            QrVerifyHistoryFragment.this.showRecords(list);
          }
        });
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    // When the argument is absent the tag stays null, and that null is what gets sent in the
    // request.
    if (getArguments() != null && getArguments().containsKey("QrVerifyHistoryFragment.TAG"))
      this.tag = getArguments().getString("QrVerifyHistoryFragment.TAG"); 
    super.onActivityCreated(bundle);
    initViews();
    loadRecords();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.qr_verify_history_activity;
  }
}
