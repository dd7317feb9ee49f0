/*
 * Reads colours, sizes, max and style from attributes once, then draws everything in onDraw from
 * the view's current size, sharing one Paint and one RectF. The synchronized setters clamp and
 * store values, then call postInvalidate, which schedules a redraw on the UI thread. onDraw then
 * reads whichever progress and max were stored last.
 */
package com.drasato.ispeaking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sydanex.R;

/**
 * Ring progress: a full background ring with the progress drawn over it as an arc from the top,
 * clockwise (STROKE), or as a filled sector (FILL); optionally the percentage in the middle.
 * Attributes: styleable RoundProgressBar. The default max is 100. setProgress may be called from
 * any thread.
 */
public class OriRoundProgressBar extends View {

    /**
     * These are compared against the style attribute; any value other than FILL draws as a stroke
     * arc.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private float roundWidthBackground;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;

    public OriRoundProgressBar(Context context) {
        this(context, null);
    }

    public OriRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OriRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFE0E0E0);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF3D85A5);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFF3D85A5);
        // The fallback sizes are in dp scaled by density; for example, density 2 gives 30 px text
        // and a 6 px ring.
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
        // When no background width is given, it matches the progress ring width.
        roundWidthBackground = a.getDimension(R.styleable.RoundProgressBar_roundWidthBackground, roundWidth);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float stroke = Math.max(roundWidth, roundWidthBackground);
        // The radius is inset by half the wider stroke so the rings stay inside the view; for
        // example, a 100x80 view with a 6 px stroke gives radius 37.
        float radius = Math.min(centerX, centerY) - stroke / 2f;
        // A view too small for its stroke draws nothing at all.
        if (radius <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidthBackground);
        paint.setColor(roundColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // For example, progress 30 of max 120 sweeps 90 degrees; a max of 0 gives 0 and avoids
        // dividing by zero.
        float sweep = max > 0 ? 360f * progress / max : 0;
        paint.setColor(roundProgressColor);
        // FILL draws a wedge through the centre, skipped at 0. STROKE draws an open arc. Both
        // start at -90, which is 12 o'clock, and sweep clockwise.
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (progress != 0) {
                canvas.drawArc(oval, -90, sweep, true, paint);
            }
        } else {
            paint.setStrokeWidth(roundWidth);
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        if (textIsDisplayable && style == STROKE) {
            // The cast truncates, so progress 2 of 3 shows 66%.
            int percent = max > 0 ? (int) (100f * progress / max) : 0;
            String text = percent + "%";
            paint.setStyle(Paint.Style.FILL);
            // The paint is reset from the ring settings to a plain fill before the text is
            // measured and drawn.
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            // Text is centred horizontally by its measured width; adding a third of the text size
            // to centerY roughly centres it vertically.
            canvas.drawText(text, centerX - textWidth / 2, centerY + textSize / 3, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /** A negative max (an unknown duration) counts as 0. */
    public synchronized void setMax(int max) {
        this.max = Math.max(0, max);
        // postInvalidate is used instead of invalidate so this setter also works off the UI
        // thread.
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..max. */
    public synchronized void setProgress(int progress) {
        // Clamped against the max stored at the time of the call; for example, with max 100,
        // setProgress(150) stores 100 and setProgress(-5) stores 0.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }
}
