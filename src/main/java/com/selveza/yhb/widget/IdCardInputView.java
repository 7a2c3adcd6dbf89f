package com.selveza.yhb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of 18 one-character cells for an ID card number. Tapping a cell selects it and shows the
 * keyboard; keys typed there fill the selected cell and move on to the next one.
 */
public class IdCardInputView extends LinearLayout {

    private static final int LENGTH = 18;

    private ScanEditText[] cells = new ScanEditText[LENGTH];
    private int current = 0;
    private KeyBoardView keyBoardView;

    public interface SelectCallBack {
        void callBack(int position);
    }

    private SelectCallBack selectCallBack = new SelectCallBack() {
        @Override
        public void callBack(int position) {
            for (int i = 0; i < LENGTH; i++) {
                if (i != position) {
                    cells[i].setNormalBg();
                }
            }
            current = position;
            if (keyBoardView != null) {
                keyBoardView.show();
            }
        }
    };

    public IdCardInputView(Context context) {
        super(context);
        initView();
    }

    public IdCardInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IdCardInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        int margin = (int) (getResources().getDisplayMetrics().density * 1);
        for (int i = 0; i < LENGTH; i++) {
            ScanEditText cell = new ScanEditText(getContext());
            cell.setTag(i);
            cell.setCallBack(selectCallBack);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            addView(cell, params);
            cells[i] = cell;
        }
    }

    public void setKeyBoardView(KeyBoardView keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    /**
     * Types num into the selected cell and selects the next one; the delete key clears the
     * selected cell, or the one before it when the selected cell is already empty.
     */
    public void setValue(boolean deleteKey, String num) {
        if (deleteKey) {
            if (cells[current].getText().length() == 0 && current > 0) {
                current--;
            }
            cells[current].setText("");
        } else {
            cells[current].setText(num);
            if (current < LENGTH - 1) {
                current++;
            }
        }
        cells[current].choosed();
    }

    /**
     * The whole number; an empty cell reads as a space.
     */
    public String getAllValue() {
        StringBuilder builder = new StringBuilder();
        for (ScanEditText cell : cells) {
            builder.append(cell.getText().length() == 0 ? " " : cell.getText().toString());
        }
        return builder.toString();
    }

    public void setAllValue(String value) {
        for (int i = 0; i < LENGTH && i < value.length(); i++) {
            cells[i].setText(String.valueOf(value.charAt(i)));
        }
    }

    /**
     * Clears the text of every cell, keeping the selection.
     */
    public void cleanForce() {
        for (ScanEditText cell : cells) {
            cell.setText("");
        }
    }

    /**
     * Clears every cell and the selection.
     */
    public void cleanAll() {
        cleanForce();
        for (ScanEditText cell : cells) {
            cell.setNormalBg();
        }
        current = 0;
    }
}
