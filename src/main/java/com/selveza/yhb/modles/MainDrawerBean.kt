package com.selveza.yhb.modles

/**
 * One row of the main screen's side drawer. iconIds is the drawable id and also tells the rows
 * apart on click.
 */
data class MainDrawerBean(val title: String, var subTitle: String?, val iconIds: Int)
