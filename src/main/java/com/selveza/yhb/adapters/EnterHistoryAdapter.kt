/*
 * Binds entry-history records into list rows; BaseRecyclerAdapter calls buildViewWithRealData once
 * per row. Records are grouped by date. A record flagged isFirst shows a header with the date and
 * the group's count, and one flagged isLast hides its separator line. Phone numbers are masked
 * before display, and times are formatted by CommonUtils.convertMS.
 */
package com.selveza.yhb.adapters

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.selveza.anhui.R
import com.selveza.yhb.adapters.recycler.BaseRecyclerAdapter
import com.selveza.yhb.adapters.recycler.ItemViewHolder
import com.selveza.yhb.modles.EnterHistoryResult2.EnterHistoryItemResult
import com.selveza.yhb.utils.CommonUtils

import java.util.ArrayList

class EnterHistoryAdapter(context: Context,layout:Int ,list: ArrayList<EnterHistoryItemResult>?):BaseRecyclerAdapter<EnterHistoryItemResult>(context,layout,list){
    /**
     * Masks the middle four digits of an 11-digit phone number.
     */
    fun replacePhoneNumber(phone: String): String {
        var phone = phone
        // Any other length, including empty, is returned unchanged. For example, "13812345678"
        // keeps "138" and "5678" and becomes "138****5678".
        if (!phone.isEmpty() && phone.length == 11) {
            val prefix = phone.substring(0, 3)
            val suffix = phone.substring(7, phone.length)
            val sb = StringBuilder()
            sb.append(prefix)
            sb.append("****")
            sb.append(suffix)
            phone = sb.toString()
        }
        return phone
    }

    override fun buildViewWithRealData(holder: ItemViewHolder, position: Int, data: EnterHistoryItemResult?) {
        // A null record leaves the recycled row's views showing whatever they held before.
        if (data != null){
            //初始化当前item内容
            var topContainer = holder.getViewById<LinearLayout>(R.id.top_container)
            var itemDate = holder.getViewById<TextView>(R.id.tv_date)
            var itemEnterCount = holder.getViewById<TextView>(R.id.tv_enter_count)
            // Both branches set visibility because rows are reused; without the GONE branch, a
            // reused header row would keep its old header.
            if (data.isFirst){
                topContainer?.visibility = View.VISIBLE
                itemDate?.text = data.date
                // A count of 5 shows as "共5条入园记录".
                itemEnterCount?.text = "共"+data.count+"条入园记录"
            }else{
                topContainer?.visibility = View.GONE
            }

            var enterName = holder.getViewById<TextView>(R.id.enter_name)
            var enterPhone = holder.getViewById<TextView>(R.id.enter_phone)
            var enterPersonType = holder.getViewById<TextView>(R.id.enter_person_type)
            var enterTime = holder.getViewById<TextView>(R.id.enter_time)

            enterName?.text = data.name
            // A null phone becomes "", which replacePhoneNumber returns unchanged.
            enterPhone?.setText(replacePhoneNumber(data.phone ?: ""))
            enterPersonType?.text = data.type
            enterTime?.text = CommonUtils.convertMS(data.time)

            //设置是否是最后一个item
            if (data.isLast){
                holder.getViewById<View>(R.id.bottom_line)?.visibility = View.GONE
            }else{
                holder.getViewById<View>(R.id.bottom_line)?.visibility = View.VISIBLE
            }
        }
    }
}
