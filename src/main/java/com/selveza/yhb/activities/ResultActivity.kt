package com.selveza.yhb.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.selveza.yhb.http.Result
import com.selveza.yhb.modles.ApplicationModel
import com.selveza.yhb.modles.CheckInResult
import com.selveza.yhb.widget.OfflineAccountDialog
import kotlin.jvm.internal.Ref

class ResultActivity {
    //预约者打勾
    class ReservationCheckedListener(
        private val reservation: Ref.ObjectRef<*>,
        private val activity: ResultActivity,
        private val layout: LinearLayout,
        private val needForce: Boolean,
        private val result:Result?
    ) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Only the checked transition acts. Unchecking is ignored because the rebuilt list
            // sets every box from reservationid.
            if (isChecked) {//打勾
                // Throws ClassCastException if element holds anything other than a
                // CheckInResult.Reservation. The view is then regenerated so that only this
                // reservation shows as chosen.
                activity.reservationid=(reservation.element as CheckInResult.Reservation).id
                activity.generateReservationsView(layout,result,needForce)
            }
        }
    }
    //预约者点击
    class ReservationClickListener(
        private val reservation: Ref.ObjectRef<*>,
        private val activity: ResultActivity,
        private val layout: LinearLayout,
        private val needForce: Boolean,
        private val result:Result?
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            activity.reservationid=(reservation.element as CheckInResult.Reservation).id
            activity.generateReservationsView(layout,result,needForce)
        }
    }

    class OfflineAccountClickListener(
        private val activity: ResultActivity,
        private val result:Result?
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val dialog=OfflineAccountDialog(activity)
            dialog.setOnOptionClickListener(object :OfflineAccountDialog.OnOptionClickListener{
                override fun OK() {
                    activity.doOfflineTask(result)
                }

                override fun cancel() {

                }
            })
            // pay is divided by 100 for display. For example, 1250 becomes "12.5元". A missing
            // result, payinfo or pay shows "0.0元".
            val price=((result?.data as CheckInResult?)?.payinfo?.pay?:0f)/100f
            dialog.init("${price}元")
        }

    }

    class AllowEntryDialogListener constructor(
        private val activity: ResultActivity,
        private val result: Result?,
        private val model: ApplicationModel
    ) : View.OnClickListener {
        object DenyClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        }

        override fun onClick(v: View?) {
            val builder = AlertDialog.Builder(activity.selfContext)
                .setMessage("是否允许此用户入园")
                .setPositiveButton("允许") { dialog, _ ->
                    dialog.dismiss()
                    // Read when "允许" is pressed, not when the listener was built, so the latest
                    // checked reservation is sent.
                    val reservationId=activity.reservationid
                    val checkInResult= result?.data as CheckInResult?
                    val facekey=checkInResult?.facekey?:""
                    val type=checkInResult?.cardInfo?.type?:""
                    activity.task(
                        1,
                        reservationId,
                        facekey,
                        type ,
                        null,
                        model,
                        result
                    )
                }
                .setNegativeButton("不允许", DenyClickListener)
            val dialog = builder.create()
            // Back or an outside tap closes the dialog without calling task.
            dialog.setCancelable(true)
            dialog.show()
        }
    }

}
