/*
 * Stand-in for CrazyShadow of com.hitomi.cslibrary, which no registry serves. action(View) gives
 * the view a background drawn as layers: a rounded face in the background colour, edged on the
 * sides that the direction names by a band of the shadow colour, as wide as the shadow radius.
 * Direction is a bit set, one hex digit a side: left 0x0001, top 0x0010, right 0x0100, bottom 0x1000.
 */
package com.hitomi.cslibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public class CrazyShadow {

    public static class Builder {
        private int shadowColor;
        private int direction;
        private int shadowRadius;
        private float corner;
        private int background;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setBaseShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setCorner(float corner) {
            this.corner = corner;
            return this;
        }

        public Builder setBackground(int background) {
            this.background = background;
            return this;
        }

        /** The stand-in has one way of drawing, whatever is named here. */
        public Builder setImpl(String impl) {
            return this;
        }

        public void action(View view) {
            GradientDrawable shadow = new GradientDrawable();
            shadow.setColor(shadowColor);
            shadow.setCornerRadius(corner + shadowRadius);
            GradientDrawable face = new GradientDrawable();
            face.setColor(background);
            face.setCornerRadius(corner);
            LayerDrawable layers = new LayerDrawable(new Drawable[]{shadow, face});
            int left = side(0x0001), top = side(0x0010), right = side(0x0100), bottom = side(0x1000);
            layers.setLayerInset(1, left, top, right, bottom);
            int pl = view.getPaddingLeft(), pt = view.getPaddingTop(), pr = view.getPaddingRight(), pb = view.getPaddingBottom();
            view.setBackground(layers);
            view.setPadding(pl + left, pt + top, pr + right, pb + bottom);
        }

        private int side(int bit) {
            return (direction & bit) != 0 ? shadowRadius : 0;
        }
    }
}
