/*
 * Handles a tap on one relation card by writing the card's id-card number and its group's card
 * type into the activity's shared ApplicationModel, then starting FaceDetectActivity with that
 * model and closing the choosing screen.
 */
package com.selveza.yhb.activities

import android.content.Intent
import android.view.View

import com.selveza.yhb.face_detect.FaceDetectActivity
import com.selveza.yhb.modles.ApplicationModel
import com.selveza.yhb.modles.RelationModel

class CardClickListener(
        relation: RelationModel.CardsBean.RelationBean,
        view: View?,
        cardsRef: Any?,
        activity: RelationChooseActivity,
        cardType: String?): View.OnClickListener {

    private val relation: RelationModel.CardsBean.RelationBean = relation
    private val cardType: String? = cardType
    private val activity = activity

    override fun onClick(v: View?) {
        var intent = Intent(activity.getSelfContext(), FaceDetectActivity::class.java)
        // A new model is made only when none came in through the intent, so values already on an
        // incoming model are kept.
        if (activity.appModel == null) {
            activity.appModel = ApplicationModel()
        }
        activity.appModel?.setIdcardNumber(relation.getIdcard())
        activity.appModel?.setRelationCardType(cardType)
        // The key is the same literal that RelationChooseActivity reads its incoming model from.
        intent.putExtra("BaseActivity.BASE_APPLICATION_MODEL", activity.appModel)
        activity.startActivity(intent)
        activity.finish()
    }
}
