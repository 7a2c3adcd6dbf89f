/*
 * Shows account-book payment records in a RecyclerView, one row each with payer name, pay time,
 * amount and order type. Rows come from an internal list that addData appends to and clearData
 * empties, and both trigger a full refresh. One optional click listener receives the tapped record
 * and its position.
 */
package com.selveza.yhb.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.selveza.anhui.R
import com.selveza.yhb.adapters.recycler.ItemViewHolder
import com.selveza.yhb.adapters.recycler.OnItemClickListener
import com.selveza.yhb.modles.AccountBookListBean

class AccountBookListAdapter(var mContext: Context) : RecyclerView.Adapter<ItemViewHolder>() {


    /**
     * The adapter owns this list: addData copies the caller's elements in, so later changes to the
     * caller's list do not change the rows.
     */
    private val accountBooks = arrayListOf<AccountBookListBean>()

    /**
     * Appends rather than replaces, so repeated calls build up the list; a null list adds nothing
     * but still refreshes.
     */
    fun addData(list: MutableList<AccountBookListBean>?) {
        if (list != null) {
            accountBooks.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Tells the view at once, so a failed load that empties the list leaves no stale rows shown.
     */
    fun clearData(){
        accountBooks.clear()
        notifyDataSetChanged()
    }

    private var itemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return accountBooks.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = accountBooks[position]
        holder.getViewById<TextView>(R.id.user)?.text = item.user_name
        holder.getViewById<TextView>(R.id.pay_time)?.text = item.pay_time
        // The amount string gets 元 appended, so "12.5" shows as "12.5元".
        holder.getViewById<TextView>(R.id.price)?.text = item.aeo_pay_money + "元"
        holder.getViewById<TextView>(R.id.pay_type)?.text = item.aeo_order_type
        // The listener is read when the row is tapped, not when it is bound.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(item, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_account_book_content, parent, false)
        return ItemViewHolder(view)
    }
}
