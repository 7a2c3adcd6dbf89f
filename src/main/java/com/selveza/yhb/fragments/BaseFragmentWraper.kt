package com.selveza.yhb.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import butterknife.ButterKnife
import butterknife.Unbinder

import com.selveza.yhb.activities.BaseActivity
import com.selveza.yhb.http.ApiService
import com.selveza.yhb.http.RetrofitClient
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Base of the fragments: inflates layoutResId, binds its views with ButterKnife and gives access
 * to the host screen.
 */
abstract class BaseFragmentWraper : RxFragment() {

    abstract val layoutResId: Int

    private var unbinder: Unbinder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutResId, container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    /**
     * Views stay bound until the fragment is destroyed, as listeners registered for the
     * fragment's lifetime (EventBus, network state) still update them while the view is detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbinder?.unbind()
        unbinder = null
    }

    /**
     * The host activity.
     */
    fun getSelfContext(): Context? = activity

    fun getSupportActivity(): FragmentActivity? = activity

    fun getApi(): ApiService = RetrofitClient.getApi()

    fun showToast(msg: String?) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    fun showProgress(show: Boolean) {
        (activity as? BaseActivity)?.showProgress(show)
    }

    fun setTitle(title: String) {
        activity?.title = title
    }
}
