package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.drasato.ispeaking.utils.DensityUtil;

/**
 * Shows the recording volume as a few moving sine waves across the view. setVolume takes the
 * decibels reported by MP3Recorder (0 to about 90); louder input gives taller waves. The waves
 * move once start() has been called, while the view is shown.
 */
public class VoiceLineView extends View {

    private static final int MAX_VOLUME = 90;
    private static final int FRAME_DELAY = 40;
    private static final int LINES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private float phase;
    /** Wave height shown now, 0..1; moves toward targetAmplitude on each frame. */
    private float amplitude;
    private float targetAmplitude;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 1.5f));
        paint.setColor(0xFF30B9A3);
    }

    /** Starts the wave animation. */
    public void start() {
        running = true;
        invalidate();
    }

    /** Sets the current input level in decibels. */
    public void setVolume(int volume) {
        int v = Math.max(0, Math.min(volume, MAX_VOLUME));
        targetAmplitude = (float) v / MAX_VOLUME;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(DensityUtil.dip2px(getContext(), 200), widthMeasureSpec);
        int height = resolveSize(DensityUtil.dip2px(getContext(), 60), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        amplitude += (targetAmplitude - amplitude) * 0.3f;
        float centerY = getPaddingTop() + height / 2f;
        // A small minimum keeps a visible line while silent.
        float maxAmp = height / 2f * Math.max(amplitude, 0.05f);
        for (int line = 0; line < LINES; line++) {
            float lineAmp = maxAmp * (1f - line * 0.3f);
            paint.setAlpha(255 - line * 70);
            path.reset();
            for (int x = 0; x <= width; x += 2) {
                float t = (float) x / width;
                // The envelope pins both ends to the centre line.
                float envelope = (float) Math.sin(Math.PI * t);
                float y = centerY + lineAmp * envelope
                        * (float) Math.sin(2 * Math.PI * 1.5 * t + phase + line * 0.8f);
                if (x == 0) {
                    path.moveTo(getPaddingLeft() + x, y);
                } else {
                    path.lineTo(getPaddingLeft() + x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        if (running) {
            phase += 0.4f;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
