/*
 * Stand-in for willy's ScaleRatingBar (SimpleRatingBar; not served): a working bar of five stars,
 * drawn filled up to the rating. The rating is a whole number of stars (the library's early int
 * API, as the app assigns it); a tap on a star sets it.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws five fixed 20dp path stars, reads no layout attributes and never animates; the library's
 * ScaleRatingBar takes star count, size, images and rating from srb_ attributes and animates the
 * stars' scale as the rating changes.
 */
public class ScaleRatingBar extends View {
    private static final int NUM_STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private int rating;

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(starSize * NUM_STARS, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) NUM_STARS;
        float r = Math.min(w, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < NUM_STARS; i++) {
            star.reset();
            for (int p = 0; p < 10; p++) {
                double a = Math.PI / 5 * p - Math.PI / 2;
                float len = p % 2 == 0 ? r : r * 0.4f;
                float x = w * i + w / 2 + (float) (len * Math.cos(a)), y = getHeight() / 2f + (float) (len * Math.sin(a));
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(i < rating ? 0xFFFFB400 : 0xFFDDDDDD);
            canvas.drawPath(star, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            setRating((int) (event.getX() / (getWidth() / (float) NUM_STARS)) + 1);
        }
        return true;
    }
}
