/*
 * Scrolls LoopView to a target row: the first run computes the pixel distance and a fixed speed of
 * ±1000, and each tick moves 10 pixels and posts a redraw. The last step is trimmed to the
 * remainder, and when under one pixel is left it cancels the timer and posts 2000.
 */
package com.galriren.store.view;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

	float distance;

	float speed;

	final int target;

	final Timer timer;

	final LoopView loopView;

	MyTimerTask(LoopView loopview, int target, Timer timer) {
		super();
		this.loopView = loopview;
		this.target = target;
		this.timer = timer;
		// This float marks that run has not yet computed the distance.
		distance = 2.147484E+09F;
		speed = 0F;
	}

	@Override
	public final void run() {
		if (distance == 2.147484E+09F) {
			distance = (target - LoopView.currentRow(loopView)) * loopView.lineSpacing * loopView.textHeight;
			if (target > LoopView.currentRow(loopView)) {
				speed = -1000F;
			} else {
				speed = 1000F;
			}
		}
		if (Math.abs(distance) < 1.0F) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
		} else {
			int step = (int) (((float) (speed * 10D) / 1000F));
			if (Math.abs(distance) < Math.abs(step)) {
				step = (int) -distance;
			}
			loopView.totalScrollY = loopView.totalScrollY - step;
			distance = distance + step;
			loopView.handler.sendEmptyMessage(1000);
		}
	}
}
