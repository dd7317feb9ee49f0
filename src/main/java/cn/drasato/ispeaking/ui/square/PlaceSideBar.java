/*
 * Draws a column of letters as a touch index and turns a finger's vertical position into a letter
 * by splitting the view's height evenly among the letters. The field choose holds the index under
 * the finger. onDraw colours and bolds that entry, and dispatchTouchEvent updates it, calls the
 * listener and fills the dialog TextView only when the index changes. Lifting or cancelling the
 * gesture resets it to -1, and setLetters resets it too, so no old highlight carries over to a new
 * array.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index of letters (A to Z and "#" unless setLetters gives others). Touching or dragging over
 * it reports the letter under the finger once per change and shows it in the TextView given to
 * setTextView while the finger is down.
 */
public class PlaceSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * Index into letters of the entry under the finger, or -1 when none is touched; comparing
     * against it lets a drag report each letter once instead of on every move event.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    public PlaceSideBar(Context context) {
        super(context);
    }

    public PlaceSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the letters shown.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
        choose = -1;
        invalidate();
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no letters, the band height below would come from dividing by zero, so nothing is
        // drawn.
        if (letters.length == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal band; for example, a 540-pixel view with 27 letters gives
        // bands of 20 pixels.
        float singleHeight = (float) height / letters.length;
        paint.setAntiAlias(true);
        // Text is 80% of a band, capped at 12sp, so letters shrink on short views but never grow
        // past 12sp.
        paint.setTextSize(Math.min(singleHeight * 0.8f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3D85A5") : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
            // Each baseline sits at the bottom of its band: with 20-pixel bands, letter 0 is drawn
            // at y = 20 and letter 3 at y = 80.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // There is nothing to choose, so the event falls back to the default View handling.
        if (letters.length == 0) {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction();
        // Maps y to a band: y = 95 on a 540-pixel view with 27 letters gives 95 / 540 * 27 = 4.75,
        // truncated to 4, which is "E". Values past either end, reached when the finger slides off
        // the view, are ignored by the range check below.
        int c = (int) (event.getY() / getHeight() * letters.length);
        // Lifting or cancelling clears the highlight and hides the dialog, but reports no letter.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < letters.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Returning true consumes the DOWN event, so the MOVE and UP events of the same gesture
        // keep arriving here.
        return true;
    }
}
