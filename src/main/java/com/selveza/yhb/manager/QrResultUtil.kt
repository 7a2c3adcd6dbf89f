package com.selveza.yhb.manager

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.selveza.yhb.activities.ResultActivity
import com.selveza.yhb.config.AppHelper
import com.selveza.yhb.face_detect.FaceDetectActivity
import com.selveza.yhb.modles.ApplicationModel

class QrResultUtil {
    companion object {
        /**
         * An empty result shows a short toast and returns early. Any other code goes on to the QR
         * verification as VerifyLauncher.doQrcode hands it on: the face screen first when the
         * code's card needs a picture, else the result screen.
         */
        fun toNext(mContext: Context, result: String) {
            if (TextUtils.isEmpty(result)){
                Toast.makeText(mContext,"二维码为空",Toast.LENGTH_SHORT).show()
                return
            }
            val model = ApplicationModel()
            model.qrVerifyResultCode = result
            model.type = ApplicationModel.TYPE_QRCODE
            val intent = Intent(mContext, if (AppHelper.needTakePicture(result)) FaceDetectActivity::class.java else ResultActivity::class.java)
            intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", model)
            mContext.startActivity(intent)
        }
    }

}
