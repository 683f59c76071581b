/*
 * Empty TextWatcher: subclass it and override only the callbacks you need, because any callback
 * left as it is does nothing when the text changes.
 */
package com.cyrevel.ui.workbench;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心部分回调时用的 TextWatcher，三个方法默认什么都不做。
 */
public class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
