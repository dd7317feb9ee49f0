/*
 * Lists papers related to an answer, showing each one's name and download count, and opens the
 * answer detail screen for a tapped row. The adapter also acts as the list's item-click listener.
 * Row views are reused through a Holder kept in the view tag. setDataList swaps the backing list
 * and redraws the rows.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AnswerData;

import java.util.List;

public class TeacherIntroduceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private List<AnswerData.RelevantPaper> otherRelPapers;
    private Context context ;

    public TeacherIntroduceAdapter(Context context, List<AnswerData.RelevantPaper> otherRelPapers) {
        this.context = context ;
        this.otherRelPapers = otherRelPapers;
    }

    @Override
    public Object getItem(int i) {
        return otherRelPapers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, which onItemClick relies on to index the list.
        return i;
    }

    @Override
    public int getCount() {
        return otherRelPapers.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Inflates a row only when none is recycled; otherwise reuses the TextViews cached in the
        // tag.
        Holder holder = null ;
        AnswerData.RelevantPaper  relevantPaper = otherRelPapers.get(i);
        if (convertView == null){
            convertView = View.inflate(context, R.layout.otherr_relpapers_item, null);
            holder = new Holder();
            holder.download_time = (TextView) convertView.findViewById(R.id.download_time);
            holder.download_size = (TextView) convertView.findViewById(R.id.download_size);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        holder.download_size.setText("下载次数："+relevantPaper.getDownloads());
        // The view named download_time shows the paper's name, and download_size shows the
        // download count.
        holder.download_time.setText(relevantPaper.getName());
        return convertView;
    }
    public static class Holder {
        private TextView download_time, download_size;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //启动到老师的答案页面
        if (l >= 0) {
            Intent detailIntent = new Intent(context, AnswerDetailActivity.class);
            detailIntent.putExtra("tid",otherRelPapers.get((int) l).getTeacherId());
            detailIntent.putExtra("pid",otherRelPapers.get((int) l).getPAPER_ID());
            detailIntent.putExtra("name",otherRelPapers.get((int) l).getName());
            context.startActivity(detailIntent);
        }
    }
    public void setDataList(List<AnswerData.RelevantPaper> dataList){
        this.otherRelPapers = dataList;
        notifyDataSetChanged();
    }
}
