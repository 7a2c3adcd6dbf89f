/*
 * Handles taps on a pending-upload row. Each tap toggles the row's date sublist and attaches a
 * handler to its upload button. That handler shows a network-state toast and starts
 * UpLoadLocalOfflineDatasService for the group's type. It works on the model and holder that
 * UnUploadAdapter passed at bind time, and it reads the adapter's context.
 */
package com.selveza.yhb.adapters

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.selveza.anhui.R
import com.selveza.yhb.adapters.recycler.ItemViewHolder
import com.selveza.yhb.modles.UnUploadnfoModel
import com.selveza.yhb.services.UpLoadLocalOfflineDatasService
import com.selveza.yhb.utils.NetworkUtil
import com.selveza.yhb.utils.ToastUtils
import com.selveza.yhb.utils.ViewFocusUtils

internal class UnUploadClickListener(model: UnUploadnfoModel,adapter: UnUploadAdapter,holder: ItemViewHolder) : View.OnClickListener {
    var model: UnUploadnfoModel
    var adapter: UnUploadAdapter
    var holder: ItemViewHolder


    init {
        this.model = model
        this.adapter = adapter
        this.holder = holder
    }

    override fun onClick(v: View?) {


        //控制下拉二级目录
        var container = holder.getViewById<LinearLayout>(R.id.data_container)
            // Only GONE expands the sublist; VISIBLE or INVISIBLE collapses it, and a missing
            // container makes both branches do nothing.
            if (container != null && container.visibility == View.GONE){
                container.visibility = View.VISIBLE
            }else{
                container?.visibility = View.GONE
            }

        //设置二级菜单上的btn
        ViewFocusUtils.setViewFocusChanged(holder.getViewById<LinearLayout>(R.id.li_do_upload))
        var button = holder.getViewById<LinearLayout>(R.id.li_do_upload)
            // The button's handler is replaced on every tap, so only one stays attached. Until the
            // row is first tapped, this code attaches none.
            button?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Only the toast depends on the network state; the service is started in both
                    // cases.
                    when(NetworkUtil.getNetworkType(adapter.context)){
                        NetworkUtil.NetworkType.NETWORK_NO ->{
                            ToastUtils.showToast("请检查设备网络")
                        }
                        else ->{
                            ToastUtils.showToast("开始上传数据，请稍后")
                        }
                    }

                    var intent = Intent(adapter.context,UpLoadLocalOfflineDatasService::class.java)
                    // Only the group's type is passed to the service, under the key "TYPE".
                    intent.putExtra("TYPE",model.type)
                    adapter.context.startService(intent)
                }
            })
    }
}
