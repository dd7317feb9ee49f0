/*
 * Lists a teacher's related papers and opens AnswerDetailActivity for a tapped row. Rows reuse
 * their views through a Holder kept as the view's tag. Each row shows the paper name, a
 * download-count label and an icon that ImageLoaderManager loads over a placeholder.
 * MoreQuestionlFragment swaps the list through setDataList after each page loads.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AnswerData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity;

import java.util.ArrayList;

public class MoreQuestionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private ArrayList<AnswerData.RelevantPaper> otherRelPapers;

    public MoreQuestionAdapter(Context context, ArrayList<AnswerData.RelevantPaper> otherRelPapers) {
        this.context = context;
        this.otherRelPapers = otherRelPapers;
    }

    @Override
    public int getCount() {
        return otherRelPapers.size();
    }

    @Override
    public Object getItem(int position) {
        return otherRelPapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, which onItemClick relies on to index the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerData.RelevantPaper relevantPaper = otherRelPapers.get(position);
        Holder holder;
        // Only fresh rows are inflated and looked up. Recycled rows reuse the Holder stored as
        // their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.more_question_item, null);
            holder = new Holder();
            holder.download_time = (TextView) convertView.findViewById(R.id.download_time);
            holder.download_size = (TextView) convertView.findViewById(R.id.download_size);
            holder.question_icon = (ImageView) convertView.findViewById(R.id.question_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The download count is shown behind a fixed "下载次数：" label. The view named download_time
        // receives the paper name.
        holder.download_size.setText("下载次数：" + relevantPaper.getDownloads());
        holder.download_time.setText(relevantPaper.getName());
        ImageLoaderManager.disPlayImage(context, relevantPaper.getLabImageUrl(), R.mipmap.question_holder, holder.question_icon);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative ids are skipped; ListView reports them for header and footer rows, which have
        // no paper behind them.
        if (id >= 0) {
            Intent intent = new Intent(context, AnswerDetailActivity.class);
            // Passes the paper's teacher id, paper id and name under the keys "tid", "pid" and
            // "name".
            intent.putExtra("tid", otherRelPapers.get((int) id).getTeacherId());
            intent.putExtra("pid", otherRelPapers.get((int) id).getPAPER_ID());
            intent.putExtra("name", otherRelPapers.get((int) id).getName());
            context.startActivity(intent);
        }
    }

    /**
     * Replaces the list reference and redraws. The fragment passes back the same list it has just
     * mutated.
     */
    public void setDataList(ArrayList<AnswerData.RelevantPaper> otherRelPapers) {
        this.otherRelPapers = otherRelPapers;
        notifyDataSetChanged();
    }


    public static class Holder {
        private TextView download_size;
        private TextView download_time;
        private ImageView question_icon;
    }
}
