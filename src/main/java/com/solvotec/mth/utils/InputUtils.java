/*
 * Looks up the input method service from the given context and returns it cast to
 * InputMethodManager.
 */
package com.solvotec.mth.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {
	public static InputMethodManager getInputMethodManager(Context context){
		InputMethodManager imm  =  (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm;
	}

}
