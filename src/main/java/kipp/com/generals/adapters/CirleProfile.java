/*
 * Clips every frame of the image to a circle: onDraw rebuilds one reusable path centred in the
 * view, with radius half the shorter side, clips the canvas to it around the normal drawing, then
 * restores the canvas.
 */
package kipp.com.generals.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn round: the image is clipped to the largest circle that fits the view.
 */
public class CirleProfile extends AppCompatImageView {

    private final Path circle = new Path();

    public CirleProfile(Context context) {
        super(context);
    }

    public CirleProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirleProfile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // For a 200 by 100 view the circle is centred at (100, 50) with radius 50, so the sides of
        // the wider view stay empty.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
