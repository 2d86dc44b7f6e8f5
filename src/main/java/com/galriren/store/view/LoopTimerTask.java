/*
 * Drives a LoopView fling: the first run clamps the initial velocity to ±2000, then each tick
 * moves totalScrollY by one hundredth of the speed, lowers the speed by 20 toward zero and posts
 * message 1000 to redraw. When the speed is 20 or less it cancels the timer and posts 2000.
 */
package com.galriren.store.view;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {

    float speed;

    final float initialSpeed;

    final Timer timer;

    final LoopView loopView;

    LoopTimerTask(LoopView loopview, float velocityY, Timer timer)
    {
        super();
        this.loopView = loopview;
        this.initialSpeed = velocityY;
        this.timer = timer;
        // This float marks that run has not yet taken the speed from the initial velocity.
        speed = 2.147484E+09F;
    }

    public final void run()
    {
        if(speed == 2.147484E+09F)
        {
            if(Math.abs(initialSpeed) > 2000F)
            {
                if(initialSpeed > 0.0F)
                {
                    speed = 2000F;
                } else
                {
                    speed = -2000F;
                }
            } else
            {
                speed = initialSpeed;
            }
        }
        if(Math.abs(speed) >= 0.0F && Math.abs(speed) <= 20F)
        {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else
        {
            // Example: speed 2000 gives a 20-pixel step, and the next tick at 1980 gives 19.
            int step = (int)(((float)(speed * 10D) / 1000F));
            loopView.totalScrollY -= step;
            if(!loopView.isLoop)
            {
                float itemHeight = loopView.lineSpacing * loopView.textHeight;
                // Without looping, the scroll is pinned at minus positon item heights or at
                // (size-1-positon) item heights; speed set to ±40 drops to 20 this tick, so the
                // next tick ends the fling.
                if(loopView.totalScrollY <= (int)(-loopView.positon * itemHeight))
                {
                    speed = 40F;
                    loopView.totalScrollY = (int)(-loopView.positon * itemHeight);
                } else
                if(loopView.totalScrollY >= (int)((loopView.arrayList.size() - 1 - loopView.positon) * itemHeight))
                {
                    loopView.totalScrollY = (int)((loopView.arrayList.size() - 1 - loopView.positon) * itemHeight);
                    speed = -40F;
                }
            }
            if(speed < 0.0F)
            {
                speed = 20F + speed;
            } else
            {
                speed = speed - 20F;
            }
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
