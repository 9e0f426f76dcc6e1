// Stand-in for the ShapeView library (com.hjq.shape): turns the app:shape_solidColor, shape_radius,
// shape_strokeColor and shape_strokeWidth attributes of a shape view into a GradientDrawable background.
package com.hjq.shape;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public final class ShapeAttributes {

    private ShapeAttributes() {
    }

    public static void apply(View view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeView);
        boolean given = a.hasValue(R.styleable.ShapeView_shape_solidColor)
                || a.hasValue(R.styleable.ShapeView_shape_radius)
                || a.hasValue(R.styleable.ShapeView_shape_strokeColor)
                || a.hasValue(R.styleable.ShapeView_shape_strokeWidth);
        if (given) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(a.getColor(R.styleable.ShapeView_shape_solidColor, Color.TRANSPARENT));
            drawable.setCornerRadius(a.getDimension(R.styleable.ShapeView_shape_radius, 0));
            int strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeWidth, 0);
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, a.getColor(R.styleable.ShapeView_shape_strokeColor, Color.TRANSPARENT));
            }
            view.setBackground(drawable);
        }
        a.recycle();
    }
}
