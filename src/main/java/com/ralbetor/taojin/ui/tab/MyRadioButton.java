/*
 * Radio button used as a bottom tab, adding nothing to AppCompatRadioButton beyond its inflation
 * constructor.
 */
package com.ralbetor.taojin.ui.tab;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * A bottom-bar tab of MainFragmentNew's RadioGroup.
 */
public class MyRadioButton extends AppCompatRadioButton {

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
