/*
 * Shows locally stored QR verification records with status 1, filtered by the card type from the
 * arguments when one is given. It keeps a count badge and an upload button that starts
 * UpLoadLocalOfflineDatasService. The list and button are set up when the view is created and
 * again on each PayState event. UploadState events switch the button between its uploading and
 * idle label and appearance. onCreate reads cardType before any view exists, so refreshList and
 * the click handler always see it.
 */
package com.selveza.yhb.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selveza.anhui.R;
import com.selveza.yhb.adapters.WaitToUploadVerifyAdapter;
import com.selveza.yhb.database.DatabaseManager;
import com.selveza.yhb.db.models.QrLocalOfflineDbModel;
import com.selveza.yhb.db.models.QrLocalOfflineDbModelDao;
import com.selveza.yhb.pay.PayState;
import com.selveza.yhb.pay.UploadState;
import com.selveza.yhb.services.UpLoadLocalOfflineDatasService;
import com.selveza.yhb.utils.ViewFocusUtils;
import com.selveza.yhb.widget.EmptyRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitToUploadVerifyFragment extends BaseFragmentWraper {
  @BindView(R.id.empty_view)
  View empty_view;
  
  /**
   * Card type taken from the arguments. It stays null when the argument is absent.
   */
  private String cardType;
  
  @BindView(R.id.recycle_view)
  EmptyRecyclerView recycle_view;
  
  @BindView(R.id.tv_unUpload_size)
  TextView tv_unUpload_size;
  
  @BindView(R.id.upload)
  TextView upload;

  /**
   * Each call replaces both listeners, so repeated calls on PayState events do not stack handlers.
   */
  private void bindUploadButton() {
    ViewFocusUtils.setViewFocusChanged(this.upload);
    this.upload.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(WaitToUploadVerifyFragment.this.getSelfContext(), UpLoadLocalOfflineDatasService.class);
            // A plain click passes the card type under "TYPE". That value may be null when no type
            // was given.
            intent.putExtra("TYPE", WaitToUploadVerifyFragment.this.cardType);
            WaitToUploadVerifyFragment.this.getSupportActivity().startService(intent);
          }
        });
    this.upload.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View view) {
            Intent intent = new Intent(WaitToUploadVerifyFragment.this.getSelfContext(), UpLoadLocalOfflineDatasService.class);
            // A long press sends "AUTO" instead of a type. Returning true consumes the press, so
            // the click listener does not also run on release.
            intent.putExtra("AUTO", "AUTO");
            WaitToUploadVerifyFragment.this.getSupportActivity().startService(intent);
            return true;
          }
        });
  }

  /**
   * Rebuilds the adapter from a fresh database query and updates the count badge.
   */
  private void refreshList() {
    List<QrLocalOfflineDbModel> list;
    // A null or empty cardType drops the type filter, so every record with status 1 is listed.
    if (!TextUtils.isEmpty(this.cardType)) {
      list = DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().queryBuilder().where(QrLocalOfflineDbModelDao.Properties.QrCardType.eq(this.cardType), QrLocalOfflineDbModelDao.Properties.VerifyStatus.eq(1)).list();
    } else {
      list = DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().queryBuilder().where(QrLocalOfflineDbModelDao.Properties.VerifyStatus.eq(1)).list();
    } 
    WaitToUploadVerifyAdapter waitToUploadVerifyAdapter = new WaitToUploadVerifyAdapter(list);
    this.recycle_view.setEmptyView(this.empty_view);
    this.recycle_view.setAdapter(waitToUploadVerifyAdapter);
    this.recycle_view.setLayoutManager(new LinearLayoutManager(getSelfContext()));
    // Example: 3 pending rows show the badge with "3". An empty or null list hides the badge
    // entirely rather than showing 0.
    if (list != null && list.size() > 0) {
      this.tv_unUpload_size.setVisibility(View.VISIBLE);
      this.tv_unUpload_size.setText(list.size() + "");
    } else {
      this.tv_unUpload_size.setVisibility(View.GONE);
    } 
  }

  @Override
  public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    // Registration here is paired with unregister in onDestroy, so both event handlers are active
    // for the whole fragment lifetime.
    EventBus.getDefault().register(this);
    if (getArguments() != null && getArguments().containsKey("WaitToUploadVerifyFragment.TAG"))
      this.cardType = getArguments().getString("WaitToUploadVerifyFragment.TAG"); 
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PayState payState) {
    // A PayState event rebuilds the list and rebinds the button, so the count badge follows
    // database changes.
    if (payState != null) {
      refreshList();
      bindUploadButton();
    } 
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle bundle) {
    super.onViewCreated(view, bundle);
    refreshList();
    bindUploadButton();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(UploadState uploadState) {
    // The button reflects isIsuploading() while an upload runs and is restored when it reports
    // false. A null event leaves the button unchanged.
    if (uploadState != null)
      if (uploadState.isIsuploading()) {
        ViewFocusUtils.disableViewReduceOpacity(this.upload);
        this.upload.setText("正在上传数据...");
      } else {
        ViewFocusUtils.enableViewRestoreOpacity(this.upload);
        this.upload.setText("一键核销");
      }  
  }

  @Override
  public int getLayoutResId() {
    return R.layout.wait_to_upload_verify_fragment;
  }
}
