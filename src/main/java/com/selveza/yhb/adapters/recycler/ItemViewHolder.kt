package com.selveza.yhb.adapters.recycler

import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.RecyclerView
import android.view.View

class ItemViewHolder : RecyclerView.ViewHolder {

    /**
     * the root view of holder
     */
    private var rootView: View

    /**
     * create a cache
     */
    private val viewCache = SparseArrayCompat<View>()

    constructor(item: View) : super(item) {
        rootView = item
    }

    /**
     * get a view by id
     * @param id resource id of the view
     */
    fun <V : View> getViewById(id: Int): V? {
        // Caches lookups so rebinding the same row skips findViewById.
        var view: View? = viewCache.get(id)
        if (view == null) {
            view = rootView.findViewById(id);
            // An id with no matching view caches null, so it is searched again on every call.
            viewCache.put(id, view)
        }
        // The cast to V is unchecked, so a wrong type only fails where the result is used.
        return if (!(view is View)) null else view as V?
    }
}
