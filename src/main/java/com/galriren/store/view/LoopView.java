package com.galriren.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A wheel of text rows; the row in the middle is the chosen one. Dragging turns it, a fling is
 * run on by LoopTimerTask, and on release it settles on the nearest row (MyTimerTask), then tells
 * the listener. Rows past either end wrap round unless setNotLoop was called.
 */
public class LoopView extends View {
    /**
     * Rows shown at once; the view's height is this many rows.
     */
    private static final int VISIBLE = 5;

    /** Runs the timer tasks' messages on this view's thread. */
    Handler handler;
    /** How far the wheel has turned from the start row, in px. */
    int totalScrollY;
    boolean isLoop = true;
    /** Line spacing: a row is lineSpacing times the text height. */
    float lineSpacing = 2.0F;
    /** The text height, in px. */
    int textHeight;
    /** The row chosen at the start. */
    int positon;
    List<String> arrayList = new ArrayList<String>();

    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private Timer timer;
    private LoopListener listener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        paintCenter.setColor(Color.parseColor("#333333"));
        paintOuter.setColor(Color.parseColor("#afafaf"));
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging up gives a positive distanceY, so the wheel turns toward later rows.
                totalScrollY += (int) distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTimer();
                timer = new Timer();
                // Runs every 20 ms; the next touch-down or settle stops this timer through
                // cancelTimer.
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 20);
                return true;
            }
        });
    }

    /** The row the wheel stands on now, with the fraction of the way to the next. */
    static float currentRow(LoopView loopview) {
        // positon 3, lineSpacing 2, textHeight 48, totalScrollY 120: 3 + 120 / 96 = 4.25, a
        // quarter of the way past row 4. No wrapping here; index() wraps.
        return loopview.positon + loopview.totalScrollY / (loopview.lineSpacing * loopview.textHeight);
    }

    /** A turn has ended: settles on a whole row, or, once there, tells the listener. */
    static void onTurnEnd(LoopView loopview) {
        float at = currentRow(loopview);
        // Off a whole row by 1 px or more means the wheel is still between rows, so it settles
        // first. At 4.25 with 96 px rows it is 24 px off.
        if (Math.abs(at - Math.round(at)) * loopview.lineSpacing * loopview.textHeight >= 1) {
            loopview.turnToNearestRow();
        } else if (loopview.listener != null && !loopview.arrayList.isEmpty()) {
            loopview.listener.onItemSelect(loopview.index(Math.round(at)));
        }
    }

    /** Turns to the nearest whole row. */
    void turnToNearestRow() {
        int target = Math.round(currentRow(this));
        if (!isLoop) {
            // Without looping, the target is held between the first and last rows.
            target = Math.max(0, Math.min(arrayList.size() - 1, target));
        }
        cancelTimer();
        timer = new Timer();
        // Settling runs every 10 ms.
        timer.schedule(new MyTimerTask(this, target, timer), 0, 10);
    }

    private int index(int row) {
        int size = arrayList.size();
        // Wraps any row, negatives too: with 5 rows, -1 gives 4 and 7 gives 2. The list must not
        // be empty.
        return ((row % size) + size) % size;
    }

    private void cancelTimer() {
        if (timer != null) {
            // Cancelling stops further runs; a run under way still finishes.
            timer.cancel();
            timer = null;
        }
    }

    public void setArrayList(ArrayList<String> list) {
        // The list is kept, not copied; later changes to it show on the next draw.
        arrayList = list;
        invalidate();
    }

    public void setPosition(int position) {
        positon = position;
        // Clears the turn so the wheel stands exactly on the given row.
        totalScrollY = 0;
        invalidate();
    }

    /** The text size in sp. */
    public void setTextSize(float size) {
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        paintCenter.setTextSize(px);
        // Rows off the centre are drawn at 90% of the size.
        paintOuter.setTextSize(px * 0.9F);
        // Cut to whole px. 16 sp at scaledDensity 3 gives 48 px, so rows are 96 px and the view is
        // 480 px tall.
        textHeight = (int) px;
        requestLayout();
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always VISIBLE rows, whatever the parent's height spec asks.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (lineSpacing * textHeight * VISIBLE));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (arrayList.isEmpty()) {
            return;
        }
        float itemHeight = lineSpacing * textHeight;
        float at = currentRow(this);
        int centre = Math.round(at);
        // Shifts the middle row off centre by the fraction turned, so rows slide between whole
        // steps. At 4.25, centre is 4 and centreY is 24 px above the middle.
        float centreY = getHeight() / 2F - (at - centre) * itemHeight;
        // One row more at each end, so rows coming in at the edges are drawn: 7 rows for VISIBLE
        // 5.
        for (int row = centre - VISIBLE / 2 - 1; row <= centre + VISIBLE / 2 + 1; row++) {
            // Without looping, rows past the ends stay blank rather than wrap.
            if (!isLoop && (row < 0 || row >= arrayList.size())) {
                continue;
            }
            Paint paint = row == centre ? paintCenter : paintOuter;
            String text = arrayList.get(index(row));
            // Half the text height below the row's centre line, as the text baseline.
            float y = centreY + (row - centre) * itemHeight + textHeight / 2F;
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // A release that started no fling sends message 3000 to the handler; a fling's timer is
        // left to run.
        if (event.getAction() == MotionEvent.ACTION_UP && timer == null) {
            handler.sendEmptyMessage(3000);
        }
        return handled || super.onTouchEvent(event);
    }
}
