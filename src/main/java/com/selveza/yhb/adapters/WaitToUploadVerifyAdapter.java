/*
 * Lists locally stored QR records that are still waiting to be uploaded, showing each record's
 * code and save time. The list from the constructor is displayed as given and never modified here.
 * Only position 0 shows the column labels, so they form a single header above the rows. No click
 * handling is attached.
 */
package com.selveza.yhb.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selveza.anhui.R;
import com.selveza.yhb.db.models.QrLocalOfflineDbModel;
import com.selveza.yhb.utils.CommonUtils;

import java.util.List;

public class WaitToUploadVerifyAdapter extends RecyclerView.Adapter<WaitToUploadVerifyAdapter.ViewHolder> {

    private List<QrLocalOfflineDbModel> items;

    public WaitToUploadVerifyAdapter(List<QrLocalOfflineDbModel> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both yield 0 rows.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QrLocalOfflineDbModel model = items.get(position);
        // Visibility is set in both branches because recycled holders keep whatever state they
        // were last bound with.
        if (position == 0) {
            holder.wait_upload_qr_code_desc.setVisibility(View.VISIBLE);
            holder.tv_save_qr_time_desc.setVisibility(View.VISIBLE);
        } else {
            holder.wait_upload_qr_code_desc.setVisibility(View.GONE);
            holder.tv_save_qr_time_desc.setVisibility(View.GONE);
        }

        if (model != null) {
            // A missing code shows as blank rather than a placeholder.
            holder.wait_upload_qr_code.setText(TextUtils.isEmpty(model.getOriginQrCode()) ? "" : model.getOriginQrCode());
            // The stored date string is used unless comingtime parses.
            String comingdate = model.getComingdate();
            if (model.getComingtime() != null) {
                try {
                    // comingtime is seconds, scaled by 1000 into milliseconds for convertT; for
                    // example "1500000000" becomes 1500000000000. A parse failure is swallowed and
                    // the stored date string is kept.
                    comingdate = CommonUtils.convertT(Long.parseLong(model.getComingtime()) * 1000);
                } catch (Exception e) {
                }
            }

            holder.tv_save_qr_time.setText(TextUtils.isEmpty(comingdate) ? "" : comingdate);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflateView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wait_upload_verify_temp, parent, false);
        return new ViewHolder(inflateView);
    }

    /**
     * Inner holder whose annotated fields ButterKnife.bind fills from the row layout.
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
