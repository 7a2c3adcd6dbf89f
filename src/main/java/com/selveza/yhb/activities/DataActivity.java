/*
 * Hosts a DataFragment and passes it the card type string from the launching intent as a fragment
 * argument, but only when that string is present and non-empty.
 */
package com.selveza.yhb.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.selveza.anhui.R;

import com.selveza.yhb.fragments.DataFragment;

public class DataActivity extends BaseActivity {

    private String cardType = "";

    @Override
    protected int getContentId() {
        return -1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new DataFragment();
        // The assignment to cardType happens only once the extra exists, so when it is missing,
        // null or empty the fragment gets no arguments.
        if (getIntent() != null && getIntent().hasExtra("DataActivity.CARD_TYPE")&& ! TextUtils.isEmpty(cardType = getIntent().getStringExtra("DataActivity.CARD_TYPE"))) {
            Bundle bundle = new Bundle();
            bundle.putString("DataFragment.TAG", cardType);
            fragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    }
}
