/*
 * Adapts a nullable list to a RecyclerView: every row inflates the one layout given at
 * construction, subclasses fill it in buildViewWithRealData, and each bound row forwards taps and
 * long presses to optional shared listeners.
 */
package com.selveza.yhb.adapters.recycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

/**
 * Base adapter for Recycler
 */
abstract class BaseRecyclerAdapter<T>(
    private val context: Context,
    private val layoutResId: Int,
    private var data: ArrayList<T>?
) : RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * the click listener of the view
     */
    private var clickListener: View.OnClickListener? = null

    /**
     * the long click listener of the view
     */
    private var longClickListener: View.OnLongClickListener? = null

    override fun getItemCount(): Int {
        // A null list counts as empty, so no row is created or bound until setData supplies one.
        return data?.size ?: 0
    }

    /**
     * set data
     * @param data data of the adapter
     */
    fun setData(data: ArrayList<T>?) {
        this.data = data
        // Redraws all rows, since the new list may differ from the old one in any way.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        buildViewWithRealData(holder, position, data?.get(position))
        holder.itemView.setOnClickListener(View.OnClickListener { v ->
            clickListener?.onClick(v)
        })
        holder.itemView.setOnLongClickListener(View.OnLongClickListener { v ->
            longClickListener?.onLongClick(v)
            // Always returns false, so the long press is reported as not consumed whatever the
            // listener does.
            false
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false))
    }

    abstract fun buildViewWithRealData(holder: ItemViewHolder, position: Int, item: T?)
}
