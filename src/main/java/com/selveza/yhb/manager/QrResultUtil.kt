package com.selveza.yhb.manager

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

class QrResultUtil {
    companion object {
        /**
         * An empty result shows a short toast and returns early.
         */
        fun toNext(mContext: Context, result: String) {
            if (TextUtils.isEmpty(result)){
                Toast.makeText(mContext,"二维码为空",Toast.LENGTH_SHORT).show()
                return
            }
        }
    }

}
