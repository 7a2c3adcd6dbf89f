/*
 * Builds a digit keyboard from an inflated layout and passes each key press to one registered
 * KeyBoardChooseCallback. Digit keys report their digit, X reports "X", delete reports an empty
 * string with the delete flag set, and the dismiss key hides the view. show tells the callback
 * only when the view was not already visible, while hide tells it every time. A key pressed before
 * a callback is set does nothing.
 */
package com.selveza.yhb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selveza.anhui.R;

/**
 * On-screen keyboard for ID card numbers: digits 0-9, X, delete, and a key that hides it. It
 * starts hidden and is shown by IdCardInputView when a cell is selected.
 */
public class KeyBoardView extends LinearLayout implements View.OnClickListener {

    /**
     * The order matters: a key's index is the digit it types, so key_3 sits at index 3 and onClick
     * sends String.valueOf(3).
     */
    private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    private KeyBoardChooseCallback callback;

    public interface KeyBoardChooseCallback {
        /**
         * When deleteKey is true, num is empty; otherwise num is one digit from 0 to 9, or "X".
         */
        void keyChoose(boolean deleteKey, String num);

        void keyStatus(boolean isShowing);
    }

    public KeyBoardView(Context context) {
        super(context);
        initView();
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.keyboard_view, this, true);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.key_x).setOnClickListener(this);
        findViewById(R.id.key_d).setOnClickListener(this);
        findViewById(R.id.dissKeyboard).setOnClickListener(this);
        // Starts hidden without calling keyStatus, since no callback can be set while the
        // constructor runs.
        setVisibility(GONE);
    }

    public void setKeyBoardChooseBack(KeyBoardChooseCallback callback) {
        this.callback = callback;
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (callback != null) {
                callback.keyStatus(true);
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (callback != null) {
            callback.keyStatus(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This check comes before the null-callback test, so the dismiss key still hides the
        // keyboard when no callback is set.
        if (id == R.id.dissKeyboard) {
            hide();
            return;
        }
        if (callback == null) {
            return;
        }
        if (id == R.id.key_d) {
            callback.keyChoose(true, "");
        } else if (id == R.id.key_x) {
            callback.keyChoose(false, "X");
        } else {
            for (int i = 0; i < KEY_IDS.length; i++) {
                if (KEY_IDS[i] == id) {
                    callback.keyChoose(false, String.valueOf(i));
                }
            }
        }
    }
}
