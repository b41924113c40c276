/*
 * Text span that always adds fake-bold rendering on top of the style given to the base StyleSpan.
 */
package com.welvonix.espayfb.utils;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.StyleSpan;

@SuppressLint("ParcelCreator")
public class BoldStyleSpan  extends StyleSpan {

    public BoldStyleSpan(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring must set fake bold too, or the measured width would not match the wider drawn
        // glyphs.
        paint.setFakeBoldText(true);
        super.updateMeasureState(paint);
    }
}
