// Stand-in for the ScaleRatingBar of the SimpleRatingBar library (com.willy.ratingbar): a row of five
// stars drawn in code; a tap on a star sets the rating to that star and tells the listener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScaleRatingBar extends LinearLayout {
    private static final int NUM_STARS = 5;
    private static final int FILLED_COLOR = Color.parseColor("#FFB400");
    private static final int EMPTY_COLOR = Color.parseColor("#DDDDDD");

    public interface OnRatingChangeListener {
        void onRatingChange(ScaleRatingBar ratingBar, float rating, boolean fromUser);
    }

    private float rating;
    private OnRatingChangeListener listener;

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub ignores attrs, so it always has five stars, starts at 0 and takes taps but no
     * drags; the library reads srb_numStars, srb_rating, srb_stepSize and similar attributes from
     * the layout.
     */
    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int starSize = (int) (20 * density);
        int padding = (int) (2 * density);
        for (int i = 0; i < NUM_STARS; i++) {
            final int stars = i + 1;
            ImageView star = new ImageView(context);
            star.setPadding(padding, padding, padding, padding);
            ShapeDrawable drawable = new ShapeDrawable(new PathShape(starPath(), 100, 100));
            drawable.setIntrinsicWidth(starSize);
            drawable.setIntrinsicHeight(starSize);
            star.setImageDrawable(drawable);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(stars);
                    if (listener != null) {
                        listener.onRatingChange(ScaleRatingBar.this, rating, true);
                    }
                }
            });
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setRating(0);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            ShapeDrawable drawable = (ShapeDrawable) star.getDrawable();
            // This stub lights whole stars only: a star fills once the rating reaches its index
            // plus 0.5, so 2.5 lights three; the library fills stars partly instead.
            drawable.getPaint().setColor(i + 0.5f <= rating ? FILLED_COLOR : EMPTY_COLOR);
            star.invalidate();
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    // A five-pointed star in a 100 x 100 box.
    private static Path starPath() {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double radius = i % 2 == 0 ? 50 : 20;
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float x = (float) (50 + radius * Math.cos(angle));
            float y = (float) (52 + radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
