/*
 * Builds a two-state background from two GradientDrawables, one shown while pressed and one
 * otherwise. The setters change the drawables already installed, so a new colour, shape or radius
 * shows without building the background again.
 */
package com.galriren.store.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button drawn from a plain shape: a background colour, another while pressed, the shape
 * (GradientDrawable.RECTANGLE, OVAL, ...) and rounded corners when filleted.
 */
public class ButtonM extends Button {
    private static final float RADIUS = 8f;
    private final GradientDrawable normal = new GradientDrawable();
    private final GradientDrawable pressed = new GradientDrawable();

    public ButtonM(Context context, AttributeSet attrs) {
        super(context, attrs);
        normal.setColor(Color.parseColor("#dfdfdf"));
        pressed.setColor(Color.GRAY);
        StateListDrawable background = new StateListDrawable();
        // The pressed state goes in before the empty state set, because StateListDrawable takes
        // the first match and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{}, normal);
        setBackgroundDrawable(background);
    }

    public void setShape(int shape) {
        normal.setShape(shape);
        pressed.setShape(shape);
    }

    public void setFillet(boolean fillet) {
        // Both drawables get the same radius, so the corners keep their shape while the button is
        // pressed.
        normal.setCornerRadius(fillet ? RADIUS : 0);
        pressed.setCornerRadius(fillet ? RADIUS : 0);
    }

    public void setBackColor(int color) {
        normal.setColor(color);
    }

    public void setBackColorSelected(int color) {
        pressed.setColor(color);
    }

    public void setTextColori(int color) {
        setTextColor(color);
    }
}
