package com.selveza.yhb.adapters.recycler

/**
 * 点击事件接口
 */
interface OnItemClickListener {
    /**
     * item点击事件
     * @param item 点击选中的实体类
     * @param position 点击选中的实体类的 position
     */
    fun onItemClick(item: Any?, position: Int)
}
