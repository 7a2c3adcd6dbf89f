/*
 * Displays drawer menu entries (icon, title and subtitle) in a RecyclerView. Its nested holder
 * caches view lookups by id. updateDatas swaps in a new list and refreshes every row. A tap
 * forwards the bound bean and its position to the listener set by setOnItemClickListener.
 */
package com.selveza.yhb.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.selveza.anhui.R
import com.selveza.yhb.adapters.recycler.OnItemClickListener
import com.selveza.yhb.modles.MainDrawerBean

class MainDrawerAdapter(mContext: Context, datas: MutableList<MainDrawerBean>) : RecyclerView.Adapter<MainDrawerAdapter.DrawerViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so the caller's changes to it appear on the next
     * bind.
     */
    private var items: MutableList<MainDrawerBean>
    private val inflater: LayoutInflater
    private var itemClickListener: OnItemClickListener? = null

    init {
        inflater = LayoutInflater.from(mContext)
        this.items = datas
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Replaces the whole list reference rather than appending to it.
     */
    fun updateDatas(datas: MutableList<MainDrawerBean>) {
        this.items = datas
        notifyDataSetChanged()
    }

    class DrawerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Keyed by view id, so later binds of a recycled holder reuse found views instead of
         * calling findViewById again.
         */
        private val viewCache = SparseArray<View>()

        fun <T : View> getView(id: Int): T {
            var view: View? = this.viewCache.get(id)
            if (view == null) {
                view = itemView.findViewById(id)
                this.viewCache.put(id, view)
            }
            // The cast is unchecked, so the caller's type argument must match the view's real
            // type.
            return view as T
        }

    }

    override fun onBindViewHolder(holder: DrawerViewHolder, position: Int) {
        val bean = items[position]
        holder.getView<ImageView>(R.id.drawer_icon).setImageResource(bean.iconIds)
        holder.getView<TextView>(R.id.drawer_subtitle).text = bean.subTitle
        holder.getView<TextView>(R.id.drawer_title).text = bean.title
        // The listener is checked at bind time. Rows bound before setOnItemClickListener is called
        // get no click handler until they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Uses the position captured at bind time, not a fresh lookup at tap time.
                    itemClickListener!!.onItemClick(bean, position)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerViewHolder {
        val itemView = inflater.inflate(R.layout.item_main_drawer, parent, false)
        return DrawerViewHolder(itemView)
    }

}
