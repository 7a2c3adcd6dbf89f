/*
 * Maps network and parsing exceptions to short user-facing messages, and splits HTTP errors
 * further by status range.
 */
package com.selveza.yhb.http

import android.util.Log

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import javax.net.ssl.SSLHandshakeException

import kotlin.jvm.JvmStatic

import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException

import retrofit2.HttpException

object HttpExceptionHandler {
    /**
     * http状态码常见异常的处理
     */
    private fun httpErrorMessage(e: HttpException): String {
        // 根据返回码判断异常
        val message: String = if (e.code() in 500..599) {
            "服务器处理请求出错"
        } else if (e.code() in 400..499) {
            "服务器无法处理请求"
        } else if (e.code() in 300..399) {
            "请求被重定向到其他页面"
        } else {
            e.message()
        }
        return message
    }

    /**
     * 异常的处理
     */
    @JvmStatic
    fun exceptionHandler(e: Throwable): String {
        var message: String
        // 判断是否是网络错误
        // 根据异常的类型，详细处理
        if (e is UnknownHostException) {
            message = "网络不可用"
        } else if (e is SocketTimeoutException || e is ConnectTimeoutException) {
            message = "请求网络超时"
        } else if (e is HttpException) {
            message = httpErrorMessage(e)
        } else if (e is ParseException || e is JSONException || e is com.alibaba.fastjson.JSONException) {
            Log.i("test", e.toString())
            message = "数据解析错误"
        } else if (e is ConnectException) {
            // UnknownHostException was matched first, so this branch covers refused or failed
            // connections with the same message.
            message = "网络不可用"
        } else if (e is SSLHandshakeException) {
            message = "证书验证失败"
        } else {
            // 未知错误
            message = "未知错误"
        }
        return message
    }
}
