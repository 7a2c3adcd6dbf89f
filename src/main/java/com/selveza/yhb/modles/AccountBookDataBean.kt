/*
 * Holds account-book summary figures as strings, each defaulting to empty so it can be built
 * without arguments.
 */
package com.selveza.yhb.modles

data class AccountBookDataBean(var money_all:String="",//总账
                               var money_up:String="",//收入
                               var money_up_num:String="",//入账笔数
                               var money_down:String="",//退款
                               var money_down_num:String="")//退款笔数
