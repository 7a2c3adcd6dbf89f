/*
 * Shows verification records page by page in a RecyclerView. addData appends to an internal list
 * and refreshes; clearData empties the list without refreshing. Each row shows the record's time,
 * user name, phone and ID card number. The record is also stored as the row view's tag, and the
 * one click listener from the constructor is attached to every row, so the listener identifies the
 * tapped record through the view's tag.
 */
package com.selveza.yhb.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selveza.anhui.R;
import com.selveza.yhb.modles.RecordListBean;

import java.util.ArrayList;
import java.util.List;

public class VerifyRecordsAdapter extends RecyclerView.Adapter {

    /**
     * Created on the first addData call; while it is null, getItemCount is 0.
     */
    private List<RecordListBean.ListBean> records;
    /**
     * One listener shared by all rows; it tells rows apart by the tag set in onBindViewHolder.
     */
    private final View.OnClickListener clickListener;

    public VerifyRecordsAdapter(Context context, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addData(List<RecordListBean.ListBean> listBeans) {
        if (records == null) {
            records = new ArrayList<>();
        }

        // A null page adds nothing but still triggers the refresh below.
        if (listBeans != null) {
            records.addAll(listBeans);
        }

        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the screen changes only at the next refresh, such as the one
     * in addData. Calling clearData then addData therefore replaces the contents in a single
     * refresh.
     */
    public void clearData() {
        if (records != null) {
            records.clear();
        }
    }


    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because onCreateViewHolder only ever creates this ViewHolder type.
        RecordListBean.ListBean listBean = records.get(position);
        ((ViewHolder) holder).valueVerifyTime.setText(listBean.getRecordTime());
        ((ViewHolder) holder).valueUserName.setText(listBean.getUserName());
        ((ViewHolder) holder).valueUserPhone.setText(listBean.getUserPhone());
        ((ViewHolder) holder).valueUserIdcard.setText(listBean.getUserIdCard());


        // The tag is reset on every bind, so after recycling it always matches the record
        // currently shown.
        holder.itemView.setTag(listBean);
        holder.itemView.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_verify_records, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.value_verify_time)
        TextView valueVerifyTime;
        @BindView(R.id.value_user_name)
        TextView valueUserName;
        @BindView(R.id.value_user_phone)
        TextView valueUserPhone;
        @BindView(R.id.value_user_idcard)
        TextView valueUserIdcard;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
