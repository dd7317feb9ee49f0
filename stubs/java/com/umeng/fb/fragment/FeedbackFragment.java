// Stand-in for the Umeng feedback SDK (not served): the feedback conversation screen. With no
// feedback service there is no conversation, so it shows an empty screen with a "no feedback" line.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FeedbackFragment extends Fragment {

    private static final String ARG_CONVERSATION_ID = "conversation_id";

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText("\u6682\u65e0\u53cd\u9988"); // "no feedback yet"
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** Nothing to reload: the conversation stays empty. */
    public void refresh() {
    }
}
