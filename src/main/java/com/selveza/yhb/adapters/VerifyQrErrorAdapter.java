/*
 * Lists locally stored QR records whose upload failed, each showing its code, save time and error
 * reason. The list given to the constructor is shown as it is and never changed here. Only the row
 * at position 0 shows the column labels, so the labels act as a header above the list. A long
 * press on a row passes its record to the DeleteCallback set through setVerifyQrErrorCallBack, if
 * one is set.
 */
package com.selveza.yhb.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selveza.anhui.R;
import com.selveza.yhb.db.models.QrLocalOfflineDbModel;
import com.selveza.yhb.ui.DeleteCallback;
import com.selveza.yhb.utils.CommonUtils;

import java.util.List;

public class VerifyQrErrorAdapter extends RecyclerView.Adapter<VerifyQrErrorAdapter.ViewHolder> {

    private List<QrLocalOfflineDbModel> items;

    public VerifyQrErrorAdapter(List<QrLocalOfflineDbModel> items) {
        this.items = items;
    }

    /**
     * Null until setVerifyQrErrorCallBack is called; while it is null, long presses do nothing.
     */
    private DeleteCallback callback;

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    public void setVerifyQrErrorCallBack(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QrLocalOfflineDbModel model = items.get(position);
        // Both branches set visibility because holders are reused; a holder first bound at
        // position 0 would otherwise keep its labels when rebound further down.
        if (position == 0) {
            holder.wait_upload_qr_code_desc.setVisibility(View.VISIBLE);
            holder.tv_save_qr_time_desc.setVisibility(View.VISIBLE);
            holder.tv_error_reason_desc.setVisibility(View.VISIBLE);
        } else {
            holder.wait_upload_qr_code_desc.setVisibility(View.GONE);
            holder.tv_save_qr_time_desc.setVisibility(View.GONE);
            holder.tv_error_reason_desc.setVisibility(View.GONE);
        }

        if (model != null) {
            // A null or empty code or reason shows the placeholder "未知".
            holder.wait_upload_qr_code.setText(TextUtils.isEmpty(model.getOriginQrCode()) ? "未知" : model.getOriginQrCode());
            holder.tv_error_reason.setText(TextUtils.isEmpty(model.getUploadErrorReson()) ? "未知" : model.getUploadErrorReson());
            // The stored date string is the fallback; when comingtime is present it takes
            // precedence.
            String comingdate = model.getComingdate();
            if (model.getComingtime() != null) {
                try {
                    // comingtime is treated as seconds and multiplied by 1000 into milliseconds
                    // for convertT, so "1500000000" becomes 1500000000000. If it fails to parse,
                    // the exception is swallowed and the stored date string stays.
                    comingdate = CommonUtils.convertT(Long.parseLong(model.getComingtime()) * 1000);
                } catch (Exception e) {
                }
            }
            holder.tv_save_qr_time.setText(TextUtils.isEmpty(comingdate) ? "未知" : comingdate);
        }

        // The listener is replaced on every bind and captures this position's model.
        holder.all_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (view != null) {
                    if (callback != null) {
                        callback.delete(model);
                    }
                }

                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflateView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.verify_qr_error_temp, parent, false);
        return new ViewHolder(inflateView);
    }

    /**
     * Inner holder whose annotated fields are filled by ButterKnife.bind from the row's view ids.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wait_upload_qr_code_desc)
        TextView wait_upload_qr_code_desc;
        @BindView(R.id.wait_upload_qr_code)
        TextView wait_upload_qr_code;
        @BindView(R.id.tv_save_qr_time_desc)
        TextView tv_save_qr_time_desc;
        @BindView(R.id.tv_save_qr_time)
        TextView tv_save_qr_time;
        @BindView(R.id.bottom_line)
        View bottom_line;
        @BindView(R.id.tv_error_reason_desc)
        TextView tv_error_reason_desc;
        @BindView(R.id.tv_error_reason)
        TextView tv_error_reason;
        @BindView(R.id.all_container)
        LinearLayout all_container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
