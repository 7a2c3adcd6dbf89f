/*
 * One account-book entry's amount, order type, payment time and user name, all empty by default.
 */
package com.selveza.yhb.modles

data class AccountBookListBean(var aeo_pay_money: String="",
                               var aeo_order_type: String="",
                               var pay_time: String="",
                               var user_name: String="")
