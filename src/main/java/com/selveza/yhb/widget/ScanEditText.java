/*
 * A cell that accepts at most one character through a length filter and shows it centred on a
 * plain background. A click or choosed() switches the cell to a drawable background and reports
 * the cell's tag to the callback. setNormalBg restores the plain background. A callback and an
 * Integer tag must be set before the cell is clicked or chosen.
 */
package com.selveza.yhb.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveza.anhui.R;

public class ScanEditText extends TextView {

    private String normalColor = "#F2F3F4";
    private String selectedColor = "#1C7CF6";
    private IdCardInputView.SelectCallBack callBack;

    public ScanEditText(Context context) {
        super(context);
        initView();

    }

    private void initView() {
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(1),        //限制输入字符数
        });
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor(normalColor));
        setTextColor(Color.parseColor(selectedColor));
        initClickListener();
        setSingleLine();
    }

    private void initClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                setBackground(getResources().getDrawable(R.drawable.qwe));
                // The tag is cast to Integer, so it has to be set to an Integer beforehand.
                // setCallBack or setmCallBack must also have run first.
                callBack.callBack((Integer) v.getTag());

            }
        });
    }

    /**
     * Has the same effect as a click, so the cell can be selected from code.
     */
    public void choosed(){

        setBackground(getResources().getDrawable(R.drawable.qwe));
        callBack.callBack((Integer) getTag());

    }

    public ScanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setCallBack(IdCardInputView.SelectCallBack callBack) {
        this.callBack = callBack;
    }



    public void setNormalBg() {
        setBackgroundColor(Color.parseColor(normalColor));
    }

    /**
     * Assigns the same field as setCallBack; either setter works.
     */
    public void setmCallBack(IdCardInputView.SelectCallBack callBack) {
        this.callBack = callBack;
    }
}
