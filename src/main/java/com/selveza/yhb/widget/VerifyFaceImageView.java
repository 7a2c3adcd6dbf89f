/*
 * A face thumbnail with a similarity label and a check mark. Every constructor inflates
 * face_image_temp into this layout and keeps its avatar, check icon and label views. setSrcIdScore
 * records the face id later returned by getFaceId, shows or hides the score, and loads the image
 * with Glide. setCheck switches the check icon and the avatar's border colour together to mark
 * selection.
 */
package com.selveza.yhb.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.selveza.anhui.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VerifyFaceImageView extends LinearLayout {

    private ImageView checkIcon;
    private TextView sameText;
    private String faceId;
    private CircleImageView avatarView;

    public VerifyFaceImageView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.face_image_temp, this, true);
        // face_image_temp must hold a CircleImageView with this id.
        avatarView = root.findViewById(R.id.image);
        checkIcon = root.findViewById(R.id.choose);
        sameText = root.findViewById(R.id.same);

    }

    public String getFaceId() {
        return faceId;
    }

    public void setCheck(boolean isCheck) {
        if (isCheck) {
            checkIcon.setVisibility(View.VISIBLE);
            // Each branch sets both the icon visibility and the border colour, so repeated
            // toggling never leaves them mismatched.
            avatarView.setBorderColor(Color.parseColor("#17FFB0"));
        } else {
            avatarView.setBorderColor(Color.parseColor("#115FC2"));
            checkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setSrcIdScore, this adds no percent sign and does not change the label's visibility,
     * so a label hidden by a zero score stays hidden.
     */
    public void setSame(String same){
        sameText.setText("相似度:"+same);
    }

    public void setSrcIdScore(String url, String id, int score) {
        faceId = id;
        // A score of 85 shows "相似度:85%"; a score of zero or below hides the label instead.
        if (score > 0) {
            sameText.setVisibility(View.VISIBLE);
            sameText.setText("相似度:" + score + "%");
        } else sameText.setVisibility(View.GONE);
        // centerCrop fills the circular avatar and crops whatever part of the image does not fit
        // its shape.
        Glide.with(getContext()).load(url).centerCrop().into(avatarView);
    }

    public VerifyFaceImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerifyFaceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VerifyFaceImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
