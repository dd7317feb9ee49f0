/*
 * Builds the footer view from a layout and changes which of its two child views are visible as the
 * list's load state changes. The list adds getView to itself, calls setState, and can read the
 * state back with getState. Each state sets the visibility of both children, so what shows never
 * depends on the state before.
 */
package cn.teltetra.autoload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydanex.R;

/**
 * Footer row of an AutoLoadListView. Idle: empty (no height); Loading: a spinner and "loading";
 * TheEnd: a line saying there is no more.
 */
public class LoadingFooter {

    public enum State {
        Idle, TheEnd, Loading
    }

    private final View mLoadingFooter;
    private final View mProgress;
    private final TextView mLoadingText;
    private State mState = State.Idle;

    public LoadingFooter(Context context) {
        // With no parent given, the layout params of the inflated root are left out until the view
        // is added to a parent.
        mLoadingFooter = LayoutInflater.from(context).inflate(R.layout.loading_footer, null);
        mProgress = mLoadingFooter.findViewById(R.id.refresh_footer);
        mLoadingText = (TextView) mLoadingFooter.findViewById(R.id.tv);
        // Starting in Idle hides both children before the view is first shown.
        setState(State.Idle);
    }

    public View getView() {
        return mLoadingFooter;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                mProgress.setVisibility(View.VISIBLE);
                mLoadingText.setVisibility(View.VISIBLE);
                mLoadingText.setText("正在加载...");
                break;
            case TheEnd:
                mProgress.setVisibility(View.GONE);
                mLoadingText.setVisibility(View.VISIBLE);
                mLoadingText.setText("没有更多了");
                break;
            // Idle, and any other unlisted state, hides both children and leaves only the inflated
            // root.
            default:
                mProgress.setVisibility(View.GONE);
                mLoadingText.setVisibility(View.GONE);
                break;
        }
    }
}
