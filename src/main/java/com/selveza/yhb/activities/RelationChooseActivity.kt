/*
 * Shows relation cards grouped by card type for the user to pick from. initIntent reads a
 * RelationModel and an optional ApplicationModel from the intent extras. initTiltle sets the title
 * and a help link, and initUI inflates one section per card group into ly_container. onCreate
 * calls these in that order because initUI needs model. Tapping a card gives its relation and its
 * group's type to CardClickListener, which fills appModel and moves on to face detection.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selveza.anhui.R
import com.selveza.yhb.modles.ApplicationModel
import com.selveza.yhb.modles.RelationModel
import com.selveza.yhb.ui.RightTextClickCallback
import com.selveza.yhb.utils.ViewFocusUtils

class RelationChooseActivity : BaseActivity() {

    /**
     * Read from the extra keyed by TAG. If that extra is absent this stays null, and initUI adds
     * nothing.
     */
    var model: RelationModel? = null
    /**
     * Shared with CardClickListener, which creates the model if it is still null and fills it
     * before passing it on.
     */
    var appModel: ApplicationModel? = null


    override fun getContentId(): Int = R.layout.relation_choose_activity

    companion object {
        @JvmStatic
        var TAG: String = "RelationChooseActivity"
    }

    /**
     * Always returns topView: a heading with the group's card name and one clickable card per
     * relation entry.
     */
    fun getItemView(bean: RelationModel.CardsBean): View? {
        val topView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.relation_item_temp, null, false)
        val cardNameTv: TextView = topView.findViewById(R.id.card_name)
        cardNameTv.text = bean.getCardName()
        val cardsLayout: LinearLayout = topView.findViewById(R.id.cards)
        val type = bean.getCardType()

        val relation = bean.getRelation()
        // If the value is not a List, or is an empty list, the section keeps only its heading.
        if (relation is List<*>) {
            if (relation.size > 0) {
                var cardView: View
                var root: LinearLayout
                var image: ImageView
                var desc: TextView
                var user: TextView

                for (relationBean: RelationModel.CardsBean.RelationBean in relation as List<RelationModel.CardsBean.RelationBean>) {
                    // cardsLayout is given as parent only for layout params, with attach set to
                    // false; addView below attaches the card.
                    cardView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.relation_item_card_temp, cardsLayout, false)
                    image = cardView.findViewById(R.id.image)
                    desc = cardView.findViewById(R.id.user_desc)
                    user = cardView.findViewById(R.id.user_name)
                    root = cardView.findViewById(R.id.root)
                    // Relation value 0 gets the first icon, and any other value gets the second.
                    if (relationBean.getRelation() == 0) {
                        image.setImageResource(R.drawable.chooseuser_icon_1)
                    } else {
                        image.setImageResource(R.drawable.chooseuser_icon_2)
                    }
                    // A null desc or name leaves the layout's default text in place.
                    if (relationBean.getDesc() != null) {
                        desc.text = relationBean.getDesc()
                    }
                    if (relationBean.getName() != null) {
                        user.text = relationBean.getName()
                    }
                    ViewFocusUtils.setViewFocusChanged(root)
                    // Each listener captures its own relationBean. The group's type is shared by
                    // every card in this section.
                    root.setOnClickListener(CardClickListener(relationBean, topView, cardsLayout, this, type))
                    cardsLayout.addView(cardView)
                }
            }
        }
        return topView
    }

    fun initIntent() {
        if (intent != null && intent.hasExtra(TAG)) {
            model = intent.getSerializableExtra(TAG) as RelationModel?
        }
        if (getIntent() != null && getIntent().hasExtra("BaseActivity.BASE_APPLICATION_MODEL")) {
            appModel = getIntent().getSerializableExtra("BaseActivity.BASE_APPLICATION_MODEL") as ApplicationModel?
        }
    }

    fun initTiltle() {
        updateTitle("请选择入园用户", "常见问题", 14,
                RightTextClickCallback {
                    // Tapping the title's right-hand text opens WebActivity with a null second
                    // argument.
                    WebActivity.startActivity(getSelfContext(), null)
                })
    }

    /**
     * size ends up as -1 with no model, 0 with a null or empty card list, and otherwise the card
     * count. Only a positive size adds sections; for example, two card groups add two sections in
     * list order.
     */
    fun initUI() {
        var size = 0
        if (model != null) {
            val cards = model?.getCards()
            if (cards != null) {
                size = cards.size
            }
        } else {
            size = -1
        }
        if (size > 0) {
            model?.getCards()
                    ?.let {
                        for (bean: RelationModel.CardsBean in it) {
                            var view = getItemView(bean)
                            if (view != null) {
                                // The container is looked up again for each group, and sections
                                // are appended after any views it already holds.
                                findViewById<LinearLayout>(R.id.ly_container)
                                        .addView(view)
                            }
                        }
                    }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntent()
        initTiltle()
        initUI()

    }


}
