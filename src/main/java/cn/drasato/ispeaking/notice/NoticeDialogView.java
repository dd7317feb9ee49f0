/*
 * Builds the notice panel shown inside the centered dialog: a title, a body text, an update button
 * and a close icon. The four-argument constructor keeps the texts and the force flag, inflates the
 * layout and binds the views. Clicks go to whatever Listener is later set through
 * setOnViewClickListener. The handlers read the listener field only when tapped, so setting it
 * after construction still works. The attribute-set constructor inflates the layout but binds
 * nothing.
 */
package cn.drasato.ispeaking.notice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

/**
 *  通知 view
 */
public class NoticeDialogView extends LinearLayout {

    private TextView mContentView;

    private TextView mTitleView;

    private TextView mUpdateView;

    private ImageView  mCloseView;

    private String title;

    private String content;

    /**
     * When true, the close icon is hidden and gets no click handler, leaving only the update
     * action. It is unboxed in initView, so it must be non-null there.
     */
    private Boolean isForce;

    /**
     * Each inflated child fills this layout in both directions.
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private NoticeDialogView.Listener listener;

    public NoticeDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public NoticeDialogView(Context context, String title, String content, Boolean isForce) {
        super(context);
        this.title = title;
        this.content = content;
        this.isForce = isForce;

        onCreate();
        // initView must run after onCreate, because it looks up views inside the layout that
        // onCreate adds.
        initView();
    }

    public void onCreate() {
        setContentView(R.layout.view_notice_dialog);
    }

    private void initView() {
        mCloseView = (ImageView) findViewById(R.id.notice_close);
        mUpdateView = (TextView) findViewById(R.id.notice_update);

        mTitleView = (TextView) findViewById(R.id.notice_title);
        mContentView = (TextView) findViewById(R.id.notice_content);

        mTitleView.setText(this.title);
        mContentView.setText(this.content);

        if(isForce) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            mCloseView.setVisibility(View.INVISIBLE);
        } else {
            mCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onClickCancle();
                    }
                }
            });
        }

        mUpdateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onClickUpdate();
                }
            }
        });
    }

    public void setContentView(int id) {
        // Inflates with no parent, so the root's own layout params are dropped and replaced by the
        // match-parent params before it is added as a child.
        View v = LayoutInflater.from(getContext()).inflate(id, null);
        v.setLayoutParams(this.params);
        this.addView(v);
    }

    public void setOnViewClickListener(NoticeDialogView.Listener l) {
        this.listener = l;
    }

    public interface Listener {
        void onClickUpdate();

        void onClickCancle();
    }
}
