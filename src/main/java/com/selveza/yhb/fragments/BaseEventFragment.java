/*
 * Registers with EventBus in onCreate and unregisters in onDestroy, so every subclass needs at
 * least one @Subscribe method or registration throws.
 */
package com.selveza.yhb.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment registered with EventBus from onCreate to onDestroy.
 */
public abstract class BaseEventFragment extends BaseFragmentWraper {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
