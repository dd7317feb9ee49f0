package cn.teltetra.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with a LoadingFooter row. When the user reaches the last row while the footer is Idle,
 * the footer turns to Loading and the OnLoadNextListener is asked for the next page; the caller
 * then sets Idle (more may follow) or TheEnd.
 */
public class AutoLoadListView extends ListView {

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    private LoadingFooter mLoadingFooter;
    private OnLoadNextListener mLoadNextListener;

    public AutoLoadListView(Context context) {
        super(context);
        init();
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLoadingFooter = new LoadingFooter(getContext());
        // Added before any adapter, so the adapter is always wrapped and header views may be
        // added or removed later.
        addFooterView(mLoadingFooter.getView(), null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLoadingFooter.getState() != LoadingFooter.State.Idle || mLoadNextListener == null) {
                    return;
                }
                boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
                if (hasRows && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                    mLoadNextListener.onLoadNext();
                }
            }
        });
    }

    public void setOnLoadNextListener(OnLoadNextListener listener) {
        mLoadNextListener = listener;
    }

    public void setState(LoadingFooter.State state) {
        mLoadingFooter.setState(state);
    }
}
