/*
 * A vertical layout holding a text view capped at three lines and a hidden toggle text below it.
 * setText counts the text's lines once the next layout has run; beyond three lines it ellipsizes
 * the text and shows the toggle as "查看全部". Each click switches between the full text and three
 * lines, using the toggle's own label as the expanded or collapsed state.
 */
package com.galriren.store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MYTextShow extends LinearLayout{
    /**
     * Boxed Boolean; setText sets it to false before registering the listener, so the unboxing in
     * onPreDraw never meets null.
     */
    private Boolean mIsCheck;
    private String mess = "";
    private TextView mTv;
    private TextView mClick;


    public MYTextShow(Context context) {
        super(context);
        init();
    }
    public MYTextShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public MYTextShow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        setOrientation(VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        mTv = new TextView(getContext());
        // Three lines is the collapsed height; the toggle restores this value when collapsing.
        mTv.setMaxLines(3);
        mTv.setTextSize(12f);
        mTv.setLayoutParams(lp);
        mClick = new TextView(getContext());
        mClick.setGravity(Gravity.CENTER_HORIZONTAL);
        mClick.setVisibility(GONE);
        addView(mTv);
        addView(mClick);
    }
    /**
     * s must be non-null. The line count is only known after layout, so it is read in a one-shot
     * pre-draw listener. Each call resets the check and registers a new listener, and drops the
     * ellipsis of an earlier long text so that the whole text's lines are counted.
     */
    public void setText(String s) {
        mess = s;
        mTv.setEllipsize(null);
        mTv.setText(s);
        Log.d("zero", "" + s.length());
        mIsCheck = false;
        mTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(!mIsCheck) {
                    showornot(mTv.getLineCount());
                    mIsCheck = true;
                }
                mTv.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void showornot(int lines) {
        // Example: a text laid out in 5 lines shows the toggle, while one of 3 lines hides it.
        if (lines > 3) {//什么时候显示这个按钮
            mClick.setClickable(true);
            mClick.setText("查看全部");
            mTv.setEllipsize(TextUtils.TruncateAt.END);
            mClick.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on each long text; it reads the current label to
            // decide whether to expand or collapse.
            mClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClick.getText().toString().equals("查看全部")) {
                        // 10000 lines serves as an effectively unlimited cap for the expanded
                        // state.
                        mTv.setMaxLines(10000);
                        mClick.setText("收起");
                    } else {
                        mTv.setMaxLines(3);
                        mClick.setText("查看全部");
                    }
                }
            });
        } else {
            // Also hides a toggle left visible by an earlier long text.
            mClick.setVisibility(GONE);
        }
    }
}
