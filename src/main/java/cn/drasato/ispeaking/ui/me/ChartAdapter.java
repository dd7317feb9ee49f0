/*
 * Draws one bar per SpokenLength in a list-based chart. Each row shows a day label and a bar whose
 * height is scaled against a shared maximum. The maximum comes from setMax and the unit mode from
 * setSpokenLengths, so both should be set before rows are drawn.
 */
package cn.drasato.ispeaking.ui.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.SpokenLength;
import cn.drasato.ispeaking.utils.DensityUtil;

import java.util.List;

public class ChartAdapter extends BaseAdapter {


    /**
     * Backing rows; getCount and getView index into it directly, so it must be non-null.
     */
    private List<SpokenLength> spokenLengths;
    private Context context;
    /**
     * Value that maps to a full-height bar; rows scale their value against it.
     */
    private float max;
    /**
     * Unit mode: 3 uses getDate as is, any other value divides it by 60.
     */
    private int chartTg;

    public ChartAdapter(Context context, List<SpokenLength> spokenLengths) {
        this.context = context;
        this.spokenLengths = spokenLengths;
    }

    public List<SpokenLength> getSpokenLengths() {
        return spokenLengths;
    }

    /**
     * Replaces the rows and records the unit mode used by getView.
     */
    public void setSpokenLengths(List<SpokenLength> spokenLengths, int chartTg) {
        this.spokenLengths = spokenLengths;
        notifyDataSetChanged();
        this.chartTg = chartTg;
    }

    @Override
    public int getCount() {
        return spokenLengths.size();
    }

    @Override
    public Object getItem(int position) {
        return spokenLengths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SpokenLength spokenLength = spokenLengths.get(position);

        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_item_chart, null);
            holder = new Holder();
            holder.chart_date = (TextView) convertView.findViewById(R.id.chart_date);
            holder.chart_progress = (TextView) convertView.findViewById(R.id.chart_progress);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // getDateTime must have at least three dash-separated parts, because the third one becomes
        // the day label.
        String times[] = spokenLength.getDateTime().split("-");

        holder.chart_date.setText(times[2] + "日");

        float date;

        if (chartTg == 3) {
            date = spokenLength.getDate();
        } else {
            date = spokenLength.getDate() / 60f;
        }

        // Bar height is value / max times 90dp in pixels. For example, getDate 1800 with mode not
        // 3 gives 30; with max 60 the bar is half of 90dp.
        float heiht = date / max * DensityUtil.dip2px(context, 90);

        // Values at or near zero still get a one-pixel bar, so the day stays visible.
        if (heiht < 1) {
            heiht = 1;
        }

        RelativeLayout.LayoutParams rls = (RelativeLayout.LayoutParams) holder.chart_progress
                .getLayoutParams();
        rls.height = (int) heiht;
        holder.chart_progress.setLayoutParams(rls);

        return convertView;
    }

    /**
     * Must match the unit chosen by chartTg, since rows compare their converted value against it.
     */
    public void setMax(float max) {
        this.max = max;
    }

    static class Holder {
        public TextView chart_date;
        public TextView chart_progress;
    }
}
