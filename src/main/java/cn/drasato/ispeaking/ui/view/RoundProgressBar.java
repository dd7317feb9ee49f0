package cn.drasato.ispeaking.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drasato.ispeaking.view.OriRoundProgressBar;

/**
 * Ring progress of the app's screens (download of a topic, playback of a question): the same
 * ring as OriRoundProgressBar, with setMax, setProgress and a default max of 100.
 */
public class RoundProgressBar extends OriRoundProgressBar {

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
