/*
 * Lists groups of records not yet uploaded, one row per group with its name and pending count.
 * Each row also has a collapsible sublist with one line per date key in the group's hashMap,
 * showing that date's record count. Each bind rebuilds and collapses the sublist, then attaches an
 * UnUploadClickListener that toggles it and wires the upload button.
 */
package com.selveza.yhb.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.selveza.anhui.R
import com.selveza.yhb.adapters.recycler.BaseRecyclerAdapter
import com.selveza.yhb.adapters.recycler.ItemViewHolder
import com.selveza.yhb.modles.UnUploadnfoModel

import java.util.ArrayList

class UnUploadAdapter(context: Context,layout:Int,list: ArrayList<UnUploadnfoModel>?) : BaseRecyclerAdapter<UnUploadnfoModel>(context,layout,list) {

     /**
      * Not private because UnUploadClickListener reads it to start the upload service.
      */
     var context: Context

    init {
        this.context = context
    }
    override fun buildViewWithRealData(holder: ItemViewHolder, position: Int, data: UnUploadnfoModel?) {
        //初始化当前item内容
        if (data != null){
            //当前type对应的keyName(名称)
            var name = holder.getViewById<TextView>(R.id.tv_card_name)
            name?.text =data.name
            //当前type对应的UnSubmit中数据的条数
            var size = holder.getViewById<TextView>(R.id.tv_unupload_size)
            size?.text = data.unUpLoadCount.toString()+"条"
            //设置下先不可视
            var container = holder.getViewById<LinearLayout>(R.id.data_container)
            // Collapsing and clearing before refilling keeps a recycled row from showing an
            // expanded sublist or another group's dates.
            container?.visibility = View.GONE
            container?.removeAllViews()
            //二级列表hashmap
            val hashMap = data.hashMap
            if (hashMap != null && hashMap.size>0){
                // Dates appear in the map's key iteration order.
                hashMap.keys.forEach{item->
                        var itemView = LayoutInflater.from(context).inflate(R.layout.unupload_date_data_temp,null,false)
                    itemView.findViewById<TextView>(R.id.date).text = item
                    // A date mapped to a list of 3 records shows "3条"; a missing entry shows "0条".
                    itemView.findViewById<TextView>(R.id.number).text = (data.hashMap?.get(item)?.size ?: 0).toString()+"条"
                    var cont = holder.getViewById<LinearLayout>(R.id.data_container)
                        cont?.addView(itemView)
                }
            }else{
                //无论如何都应该先清除所有view，避免新设置view后出现重复
                var cont = holder.getViewById<LinearLayout>(R.id.data_container)
                    cont?.removeAllViews()
            }

            //开始设置item点击事件
            var root = holder.getViewById<LinearLayout>(R.id.root)
                // A new listener per bind holds this row's record and holder and replaces any
                // earlier one.
                root?.setOnClickListener (UnUploadClickListener(data,this@UnUploadAdapter,holder))
        }
    }
}
