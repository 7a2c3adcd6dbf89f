/*
 * Lists locally stored QR verification records whose status is "-1" and lets the user delete them
 * one at a time after confirming. The database is queried when the view is created, after each
 * deletion, and on every non-null PayState event, which is delivered on the main thread. Each
 * query goes to bindErrorList, which builds a fresh adapter and wires its delete callback.
 * EventBus registration spans onCreate to onDestroy.
 */
package com.selveza.yhb.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.selveza.anhui.R;
import com.selveza.yhb.adapters.VerifyQrErrorAdapter;
import com.selveza.yhb.ui.DeleteCallback;
import com.selveza.yhb.database.DatabaseManager;
import com.selveza.yhb.db.models.QrLocalOfflineDbModel;
import com.selveza.yhb.db.models.QrLocalOfflineDbModelDao;
import com.selveza.yhb.pay.PayState;
import com.selveza.yhb.widget.EmptyRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyQrErrorListFragment extends BaseFragmentWraper {
  @BindView(R.id.empty_view)
  View empty_view;
  
  /**
   * Holds the latest query result. It is replaced on every query.
   */
  private List<QrLocalOfflineDbModel> errorList;
  
  @BindView(R.id.recycle_view)
  EmptyRecyclerView recycle_view;

  private void queryErrorRecords() {
    // records whose verification failed are stored with status "-1"
    List<QrLocalOfflineDbModel> records = DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().queryBuilder().where(QrLocalOfflineDbModelDao.Properties.VerifyStatus.eq("-1")).list();
    this.errorList = records;
    bindErrorList(records);
  }

  /**
   * A new adapter is built on every call rather than updating the old one. The empty view
   * therefore takes over whenever the query returns no rows.
   */
  private void bindErrorList(List<QrLocalOfflineDbModel> list) {
    VerifyQrErrorAdapter verifyQrErrorAdapter = new VerifyQrErrorAdapter(list);
    verifyQrErrorAdapter.setVerifyQrErrorCallBack(new DeleteCallback() {
          @Override
          public void delete(final QrLocalOfflineDbModel model) {
            // A null model is ignored and no dialog is shown.
            if (model != null) {
              AlertDialog.Builder builder = new AlertDialog.Builder(VerifyQrErrorListFragment.this.getSelfContext());
              builder.setMessage("是否删除当前错误记录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                      // After the row is removed the list is queried again, so the deleted record
                      // disappears and the empty view can take over.
                      DatabaseManager.getInstance().getDaoSession().getQrLocalOfflineDbModelDao().delete(model);
                      VerifyQrErrorListFragment.this.queryErrorRecords();
                    }
                  }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {}
                  });
              AlertDialog alertDialog = builder.create();
              // The dialog cannot be dismissed with back or an outside tap, so the user has to
              // choose confirm or cancel.
              alertDialog.setCancelable(false);
              alertDialog.show();
            } 
          }
        });
    this.recycle_view.setEmptyView(this.empty_view);
    this.recycle_view.setAdapter(verifyQrErrorAdapter);
    this.recycle_view.setLayoutManager(new LinearLayoutManager(getSelfContext()));
  }

  @Override
  public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    // Registers in onCreate so PayState events refresh the list. This is paired with unregister in
    // onDestroy.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PayState payState) {
    if (payState != null)
      queryErrorRecords(); 
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle bundle) {
    super.onViewCreated(view, bundle);
    queryErrorRecords();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.verify_error_fragment;
  }
}
