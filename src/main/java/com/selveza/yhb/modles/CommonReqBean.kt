/*
 * Groups request fields such as timestamp, version, user and device details; every field must be
 * supplied on construction.
 */
package com.selveza.yhb.modles

data class CommonReqBean(var timestamp:String,
                         var version:Int,
                         var type:Int,
                         var userId:String,
                         var randomStr:String,
                         var deviceId:String,
                         var deviceInfo:String)
