/*
 * ViewPager whose swipe interception can be turned off with setTouchIntercept. When it is on, it
 * defers to the superclass, but any exception is logged and the event is treated as not
 * intercepted.
 */
package com.galriren.store.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private boolean willIntercept=true;
    public MyViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result=false;
        if (willIntercept)try{
            result=super.onInterceptTouchEvent(ev);
        }catch (Exception e){e.printStackTrace(); }
        return result;
    }
    public void setTouchIntercept(boolean willIntercept){
        this.willIntercept=willIntercept;
    }
}
