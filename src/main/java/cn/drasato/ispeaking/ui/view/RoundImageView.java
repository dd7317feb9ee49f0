/*
 * Draws the view's normal image content into an offscreen layer, erases everything outside a
 * centered circle, then strokes up to two concentric rings around it. The constructor reads the
 * ring thickness and two ring colors from XML attributes and prepares the paints and the
 * inverse-filled path, which onDraw reuses on each frame. The image circle shrinks by one
 * thickness for each ring whose color is nonzero, so the rings fill the band between the image and
 * the view's edge.
 */
package cn.drasato.ispeaking.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView cut to a circle, with up to two border rings (outside, then inside) of
 * border_thickness. Any drawable works (bitmaps, Glide's drawables, transitions, placeholders):
 * the normal drawing is masked, not the bitmap.
 */
public class RoundImageView extends ImageView {

    /**
     * Stroke width in pixels of each ring; when it is 0 no ring is drawn and the image keeps the
     * full radius.
     */
    private int borderThickness;
    /**
     * A color of 0 (fully transparent) means no inner ring: it is neither drawn nor given space.
     */
    private int insideColor;
    private int outsideColor;
    /**
     * DST_OUT erases whatever the painted shape covers in the layer, so the drawn path becomes a
     * cutout.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Everything outside the image circle. */
    private final Path outside = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, com.sydanex.R.styleable.roundedimageview);
        borderThickness = a.getDimensionPixelSize(com.sydanex.R.styleable.roundedimageview_border_thickness, 0);
        insideColor = a.getColor(com.sydanex.R.styleable.roundedimageview_border_inside_color, 0);
        outsideColor = a.getColor(com.sydanex.R.styleable.roundedimageview_border_outside_color, 0);
        a.recycle();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // An inverse fill paints everything outside the circle, which is exactly the area to
        // erase.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        // Example: both colors set, thickness 4, view 100x80: radius 40, rings 2, image radius 32.
        int rings = (outsideColor != 0 ? 1 : 0) + (insideColor != 0 ? 1 : 0);
        float imageRadius = radius - rings * borderThickness;

        // The separate layer keeps DST_OUT from erasing what the parent drew underneath; restoring
        // it composites the masked image back.
        int save = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        // The path is reset and rebuilt on each draw because the view's size may have changed.
        outside.reset();
        outside.addCircle(cx, cy, imageRadius, Path.Direction.CW);
        canvas.drawPath(outside, maskPaint);
        canvas.restoreToCount(save);

        if (borderThickness > 0) {
            borderPaint.setStrokeWidth(borderThickness);
            // A stroke is centered on its radius, so half a thickness inward keeps the outer edge
            // at the view's edge. Example: radius 40, thickness 4: outer ring at 38 covers 36 to
            // 40, inner ring at 34 covers 32 to 36, meeting the image edge at 32.
            float ringRadius = radius - borderThickness / 2f;
            if (outsideColor != 0) {
                borderPaint.setColor(outsideColor);
                canvas.drawCircle(cx, cy, ringRadius, borderPaint);
                ringRadius -= borderThickness;
            }
            if (insideColor != 0) {
                borderPaint.setColor(insideColor);
                canvas.drawCircle(cx, cy, ringRadius, borderPaint);
            }
        }
    }
}
