/*
 * Builds one plain TextView page per audio for a PagerAdapter. The page's view is also the key
 * object that the pager keeps for the page, so instantiateItem, isViewFromObject and destroyItem
 * all work on that same view.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drasato.ispeaking.bean.ShareDetailData;
import cn.drasato.ispeaking.utils.DensityUtil;

import java.util.List;

/**
 * Pages of the shared answer in ShareDetailActivity: one page per audio, showing its question
 * text (ShareAudio.getAnduo_title(), prepared by the activity; empty when it has none).
 */
public class AudioPageAdapter extends PagerAdapter {

    private List<ShareDetailData.ShareAudio> audios;
    private Activity activity;

    public AudioPageAdapter(List<ShareDetailData.ShareAudio> audios, Activity activity) {
        this.audios = audios;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return audios.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView question = new TextView(activity);
        // 15dp becomes pixels for the current screen density, so the padding looks the same on
        // every screen.
        int padding = DensityUtil.dip2px(activity, 15);
        question.setPadding(padding, padding, padding, padding);
        question.setTextSize(15);
        question.setLineSpacing(0, 1.2f);
        String title = audios.get(position).getAnduo_title();
        // A null title gives an empty page rather than text from a reused view.
        question.setText(title == null ? "" : title);
        container.addView(question, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return question;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added, since the key object is that view.
        container.removeView((View) object);
    }
}
