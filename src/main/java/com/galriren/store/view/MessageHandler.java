/*
 * Runs LoopView's timer-driven updates on the handler's thread: 1000 redraws, 2000 calls onTurnEnd
 * after scrolling stops, and 3000 snaps to the nearest row.
 */
package com.galriren.store.view;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

	final LoopView loopView;
	
	MessageHandler(LoopView loopview){
		super();
		this.loopView = loopview;
	}
	
	@Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1000) {
            loopView.invalidate();// 重新绘制
        }
        if (msg.what == 2000) {// 滚动结束后的处理
            LoopView.onTurnEnd(loopView);
        } else if (msg.what == 3000) {
            loopView.turnToNearestRow();
        }
        super.handleMessage(msg);
    }
	
}
