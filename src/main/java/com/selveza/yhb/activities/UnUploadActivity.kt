/*
 * Lists offline QR verifications still waiting for upload, with one entry for each card type
 * configured for the user. onCreate reads an optional card type from the intent, builds an
 * UnUploadnfoModel per configured card by scanning the local offline table, and binds the list to
 * a RecyclerView that shows an empty view when the list is empty. A PayState event rebuilds the
 * same list in place and refreshes the adapter. An UploadState event shows or hides the uploading
 * overlay.
 */
package com.selveza.yhb.activities

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.selveza.anhui.R
import com.selveza.yhb.adapters.UnUploadAdapter
import com.selveza.yhb.database.DatabaseManager
import com.selveza.yhb.db.models.QrLocalOfflineDbModel
import com.selveza.yhb.manager.UserSession
import com.selveza.yhb.modles.UnUploadnfoModel
import com.selveza.yhb.pay.PayState
import com.selveza.yhb.pay.UploadState
import com.selveza.yhb.widget.EmptyRecyclerView
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UnUploadActivity : BaseActivity() {
    /**
     * The adapter is created once and keeps a reference to listData. initCommonData refills that
     * same list, so notifyDataSetChanged is enough to refresh.
     */
    var uploadAdapter: UnUploadAdapter? = null
    var cardType: String = ""
    var listData:ArrayList<UnUploadnfoModel> = ArrayList<UnUploadnfoModel>()
    fun initAdapter() {
        if (uploadAdapter == null) {

            uploadAdapter = UnUploadAdapter(
                selfContext,
                R.layout.un_upload_adapter,
                listData
            )
        }
        val recyclerView = findViewById<EmptyRecyclerView>(R.id.recycleView)
        recyclerView.setEmptyView(findViewById(R.id.empty_view))
        findViewById<EmptyRecyclerView>(R.id.recycleView).adapter = uploadAdapter
        findViewById<EmptyRecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(selfContext)
    }

    fun initCommonData(){
        val cardCount = UserSession.getUserConfig()?.cards?.size?:0
        // When the config has no cards, listData is not cleared and keeps its earlier contents.
        if(cardCount>0)
        {
            listData.clear()
            UserSession.getUserConfig().cards.forEach {
                val data = UnUploadnfoModel()
                data.type = it.cardType
                data.name = it.cardName
                setCountAndOtherData(data,it.cardType)
                listData.add(data)
            }
        }
    }
    fun initIntent(){
        if(intent!=null&&intent.hasExtra(UnUploadActivity.IntentKeys.CARD_TYPE)){
            this.cardType = intent.getStringExtra(UnUploadActivity.IntentKeys.CARD_TYPE)
        }
    }
    object IntentKeys {
        @JvmField
        var CARD_TYPE = "EnterHistory.CARD_TYPE"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntent()
        setTitle()
        initCommonData()
        initAdapter()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UploadState) {
        if(event.isIsuploading()){
            findViewById<RelativeLayout>(R.id.upload_container).visibility=View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.upload_container).visibility=View.GONE
        }
    }
    fun setCountAndOtherData(model:UnUploadnfoModel,type:String){
        // The whole offline table is loaded once per card type. For example, three configured
        // cards mean three full queries.
        val localCards = DatabaseManager.getInstance().daoSession.qrLocalOfflineDbModelDao.queryBuilder().list()
        var matchingCards=ArrayList<QrLocalOfflineDbModel>()
        if(localCards!=null&&localCards.size>0){
            for (i in 0 until localCards.size){
                // Keeps rows with verifyStatus 1 and this card type, which matches what
                // ResultActivity.saveOfflineData writes.
                if(localCards.get(i).verifyStatus==1&&TextUtils.equals(localCards.get(i).qrCardType,type)){
                    matchingCards.add(localCards.get(i))
                }
            }
        }
        model.unUpLoadCount = matchingCards.size
        if(matchingCards.size>0){
            // Groups the matching rows by comingdate. For example, two rows with the same
            // comingdate end up under one key in a list of two.
            val map = HashMap<String,ArrayList<QrLocalOfflineDbModel>>()
            matchingCards.forEach {
                if(!map.containsKey((it.comingdate))){
                    map.put(it.comingdate,ArrayList())
                    map.get(it.comingdate)?.add(it)
                }else{
                    map.get(it.comingdate)?.add(it)
                }
            }
            model.setHashMap(map)
        }
    }
    fun setTitle(){
        toolbar.setTitle("待上传数据")
    }

    override fun getContentId(): Int {
        return R.layout.unupload_activity
    }
    /**
     * Builds placeholder models: model i gets count i and five comingdate keys, each holding one
     * empty row.
     */
    fun testData(random:Int):ArrayList<UnUploadnfoModel>{
        val datas=ArrayList<UnUploadnfoModel>()
        for (i in 1..random){
            val model=UnUploadnfoModel()
            model.name = i.toString()
            model.unUpLoadCount = i
            model.hashMap= HashMap()
            for (j in 1..5){

                val temp = QrLocalOfflineDbModel()
                temp.comingdate="2019-09-0$j"
                if(!model.hashMap.containsKey(temp.comingdate)){
                    model.hashMap.put(temp.comingdate,ArrayList<QrLocalOfflineDbModel>())
                    model.hashMap.get(temp.comingdate)?.add(temp)
                }else{
                    model.hashMap.get(temp.comingdate)?.add(temp)
                }
            }
            datas.add(model)
        }
        return datas
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayState) {
        // Rescans the database after a PayState event, so counts change as rows are uploaded or
        // removed.
        initCommonData()
        uploadAdapter?.notifyDataSetChanged()
    }
}
