/*
 * Sets up each screen's shared frame in onCreate, tears it down in roughly reverse order in
 * onDestroy, and offers helpers that subclasses call afterwards: title and right-text updates,
 * layout placement, toasts, a reused progress dialog, the API and the launch model. Order matters
 * in onCreate: the toolbar must become the action bar before the up arrow is enabled, and the
 * child layout must be inflated before views are bound. The toolbar, right text, content view and
 * dialog are fields shared by these helpers, which assume onCreate has already run.
 */
package com.selveza.yhb.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selveza.anhui.R;
import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.http.ApiService;
import com.selveza.yhb.http.RetrofitClient;
import com.selveza.yhb.modles.ApplicationModel;
import com.selveza.yhb.ui.RightTextClickCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of every screen: a toolbar (title, back arrow, right text) as action bar above the child
 * layout given by getContentId() (-1 = none), ButterKnife binding, the application's activity
 * stack, and EventBus for screens that subscribe.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected Toolbar toolbar;
    private TextView rightText;
    private View content;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;
    private ApplicationModel applicationModel;

    /**
     * Called twice in onCreate, so it must return the same value on each call.
     */
    protected abstract int getContentId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before any view exists and removed as the last step of onDestroy, so the screen is
        // on the application's stack for its whole lifetime.
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_base);
        toolbar = findViewById(R.id.toolbar);
        rightText = findViewById(R.id.right_text);
        content = findViewById(R.id.content);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null only because setSupportActionBar ran just before;
        // swapping the two lines would throw NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getContentId() != -1) {
            // With attachToRoot true the inflated views become children of content, which must
            // therefore be a ViewGroup in activity_base.
            LayoutInflater.from(this).inflate(getContentId(), (ViewGroup) content, true);
        }
        // Binding after inflation lets annotated fields find views of the child layout as well as
        // those of the base frame.
        unbinder = ButterKnife.bind(this);
        // EventBus throws when a class with no @Subscribe method registers, so registration
        // happens only when hasSubscriber finds one.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because only screens with subscriber methods were registered in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Assumes onCreate reached the bind call; otherwise unbinder is null here.
        unbinder.unbind();
        BaseApplication.getInstance().removeActivity(this);
    }

    private boolean hasSubscriber() {
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The toolbar's navigation arrow acts as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public Context getSelfContext() {
        return this;
    }

    public ApiService getApi() {
        return RetrofitClient.INSTANCE.getApi();
    }

    /**
     * The model this screen was started with; the same instance on every call, null without one.
     */
    public ApplicationModel getApplicationModel() {
        // The extra is read once and then cached; a null result is read again on the next call.
        if (applicationModel == null) {
            applicationModel = (ApplicationModel) getIntent().getSerializableExtra("BaseActivity.BASE_APPLICATION_MODEL");
        }
        return applicationModel;
    }

    public void updateTitle(String title, String rightText, int rightTextSize, RightTextClickCallback callback) {
        setTitle(title);
        updateRightText(rightText, rightTextSize, callback);
    }

    /**
     * An empty text hides the right text.
     */
    public void updateRightText(String text, int textSize, final RightTextClickCallback callback) {
        rightText.setText(text);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A gone view gets no clicks, so the listener set below has no effect while the text is
        // empty.
        rightText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The listener is replaced on each call, and callback is invoked without a null check, so
        // it must be non-null whenever the text is visible.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.rightTextClickCallBack();
            }
        });
    }

    public void hideTitleBar() {
        toolbar.setVisibility(View.GONE);
    }

    public void setTransparentActionBar() {
        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Style 1: the child layout fills the whole window, under the title bar; otherwise it is
     * placed below the title bar.
     */
    public void setContentViewStyle(int style) {
        // Assumes content's parent is a RelativeLayout; any other parent makes this cast throw
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        if (style == 1) {
            params.removeRule(RelativeLayout.BELOW);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        }
        // Setting the params again requests a new layout, so the rule change takes effect.
        content.setLayoutParams(params);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(boolean show) {
        showProgress(show, null);
    }

    public void showProgress(boolean show, String message) {
        if (show) {
            // Created on the first show and reused afterwards, so each later show only changes the
            // message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
