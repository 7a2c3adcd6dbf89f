/*
 * Shows a list of per-card counts fetched from the server and a badge with the number of offline
 * records still waiting for upload. It also links to the pending-upload screen and a web page.
 * Every refresh goes through refresh, which runs the network count (loadCount → updateList) and
 * then the local database count (updateUnUploadCount). Refreshes are triggered by onResume, by the
 * fragment becoming visible, by pull-to-refresh (the only path that shows a success toast) and by
 * several event-bus events. Some triggers first request storage permissions and skip the refresh
 * if they are denied.
 */
package com.selveza.yhb.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.UnUploadActivity;
import com.selveza.yhb.activities.WebActivity;
import com.selveza.yhb.adapters.CardListAdapter;
import com.selveza.yhb.database.DatabaseManager;
import com.selveza.yhb.pay.PayListener;
import com.selveza.yhb.pay.PayCache;
import com.selveza.yhb.pay.PayRequest;
import com.selveza.yhb.pay.PayResponse;
import com.selveza.yhb.pay.PayState;
import com.selveza.yhb.pay.UploadState;
import com.selveza.yhb.db.models.QrLocalOfflineDbModelDao;
import com.selveza.yhb.http.ProgressResultObserver;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.manager.UserSession;
import com.selveza.yhb.modles.ServerQueryCount;
import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.utils.ToastUtils;
import com.selveza.yhb.utils.ViewFocusUtils;
import com.selveza.yhb.widget.EmptyRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataStatistics extends BaseEventFragment {
    @BindView(R.id.recycleView)
    EmptyRecyclerView recyclerView;

    @BindView(R.id.pull_to_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Displayed by the recycler view whenever the adapter list is empty.
     */
    @BindView(R.id.empty_view)
    View empty_view;
    @BindView(R.id.tv_qrs_wait_verify_size)
    TextView tv_qrs_wait_verify_size;

    @BindView(R.id.tv_qrs_wait_verify_container)
    RelativeLayout tv_qrs_wait_verify_container;

    @BindView(R.id.upload_container)
    RelativeLayout upload_container;

    @BindView(R.id.tv_qrs_wait_verify_desc)
    TextView tv_qrs_wait_verify_desc;
    @BindView(R.id.ig_up_image)
    ImageView ig_up_image;

    @BindView(R.id.questions)
    TextView questions;
    @BindView(R.id.uoload_desc)
    TextView uoload_desc;
    /**
     * Created in initRecyclerView, which onActivityCreated runs before any refresh can call
     * updateList.
     */
    private CardListAdapter adapter;


    @Override
    public int getLayoutResId() {
        return R.layout.data_statistics_fragment;
    }


    private void initRecyclerView() {
        adapter = new CardListAdapter(getSelfContext());
        recyclerView.setEmptyView(empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getSelfContext()));
        recyclerView.setAdapter(adapter);
    }

    private void initSwipeRefresh() {
        if (swipeRefreshLayout == null) {
            return;
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh only refreshes after both storage permissions are granted; a
                // denial or an error just stops the spinner.
                RxPermissions permissions = new RxPermissions(DataStatistics.this);
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    refresh(true);
                                } else {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
            }
        });
    }

    private void initClickListeners() {
        // ViewFocusUtils is given the container and the child views so they react together when
        // the container's focus changes.
        ViewFocusUtils.setViewFocusChanged(tv_qrs_wait_verify_container, tv_qrs_wait_verify_desc, ig_up_image);

        tv_qrs_wait_verify_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelfContext(), UnUploadActivity.class);
                startActivity(intent);
            }
        });
        ViewFocusUtils.setViewFocusChanged(questions);


        questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.Companion.startActivity(getSelfContext(), null);
            }
        });


    }

    /**
     * With no cards in the user config, the list is cleared without any request. Without a network
     * connection, only the spinner stops and the current list stays visible.
     */
    private void loadCount(final boolean showToast) {
        if (UserSession.getUserConfig() == null ||
                UserSession.getUserConfig().getCards() == null ||
                UserSession.getUserConfig().getCards().size() <= 0) {
            updateList(null);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (!CommonUtils.isNetConnected()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("querytype", "1");

        getApi().queryentercount(map).
                compose(RxSchedulers.observableIO2Main(this)).
                subscribe(new ProgressResultObserver<ServerQueryCount>(getSelfContext(), false) {
                    @Override
                    public void onFailure(Throwable e, String msg) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A failed request empties the list, so the empty view is shown instead of
                        // stale counts.
                        updateList(null);
                    }

                    @Override
                    public void onSuccess(Result<ServerQueryCount> result) {
                        swipeRefreshLayout.setRefreshing(false);

                        // A missing result or a status of 0 or less keeps the previous list and
                        // shows no toast.
                        if (result == null || result.getStatus() <= 0) {

                            return;
                        }
                        ServerQueryCount queryCount = result.getData();
                        updateList(queryCount);

                        if (showToast) {
                            ToastUtils.showToast("数据刷新成功!");
                        }

                    }
                });

    }

    /**
     * Anything other than a non-empty card list is passed as null so the adapter ends up empty and
     * the empty view appears.
     */
    private void updateList(ServerQueryCount queryCount) {
        if (queryCount != null && queryCount.getCards() != null && queryCount.getCards().size() > 0) {
            adapter.setList(queryCount.getCards());
        } else {
            adapter.setList(null);
        }
    }

    private void refresh(boolean showToast) {
        loadCount(showToast);
        updateUnUploadCount();
    }

    /**
     * Counts rows with VerifyStatus 1 by loading them and taking the list size. The badge is
     * hidden at 0 and shows the number otherwise.
     */
    private void updateUnUploadCount() {
        int size = DatabaseManager.getInstance().getDaoSession()
                .getQrLocalOfflineDbModelDao().queryBuilder()
                .where(QrLocalOfflineDbModelDao.Properties.VerifyStatus.eq(1))
                .list().size();

        if (size > 0) {
            tv_qrs_wait_verify_size.setVisibility(View.VISIBLE);
            tv_qrs_wait_verify_size.setText("" + size);
        } else {
            tv_qrs_wait_verify_size.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapter and empty view must exist before refresh runs from onResume.
        initRecyclerView();
        initSwipeRefresh();
        initClickListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayState state) {
        if (state == null) {
            return;
        }

        // Refreshes silently after a pay state event only when permissions are granted; a denial
        // or an error does nothing.
        RxPermissions permissions = new RxPermissions(this);

        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            refresh(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume without asking for permissions.
        refresh(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the transition to visible triggers a refresh, and only after the storage
        // permissions are granted.
        if (isVisibleToUser) {
            RxPermissions permissions = new RxPermissions(this);

            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                refresh(false);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadState uploadState) {
        if (uploadState == null) {
            return;
        }
        // Switches the pending-upload label between the uploading text and the waiting text; the
        // badge count is not touched here.
        if (uploadState.isIsuploading()) {
            tv_qrs_wait_verify_desc.setText("正在上传离线数据...");
        } else {
            tv_qrs_wait_verify_desc.setText("待上传数据");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayListener payListener) {
        if (payListener == null) {
            return;
        }

        // Refreshes only the local pending count, not the server list.
        updateUnUploadCount();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayRequest payRequest) {
        if (payRequest == null) {
            return;
        }
        // Pay request, cache and response events each trigger a full refresh without asking for
        // permissions.
        refresh(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayCache payCache) {
        if (payCache == null) {
            return;
        }
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResponse response) {
        if (response == null) {
            return;
        }
        refresh(false);
    }
}
