/*
 * Wraps the system input-method service fetched once in the constructor, so one instance can hide,
 * show or toggle the soft keyboard for a view and report whether input is active.
 */
package com.galriren.store.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class InputHide {
	private InputMethodManager imm = null;
	public InputHide(Context context){
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	public void hideInput(View view){
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	public void showInput(View view){
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	public void toggleinput(){

		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	public Boolean hideornot(){
		// isActive() with no argument reports whether any view is active in the input method, not
		// strictly whether the keyboard is on screen.
		boolean isOpen=imm.isActive();
		return isOpen;
	}
}
