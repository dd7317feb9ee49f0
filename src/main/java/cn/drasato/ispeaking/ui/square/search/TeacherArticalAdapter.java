/*
 * Lists a teacher's articles with their title and view count, and a tapped row opens
 * ArticeDetailActivity with that article's id and link address. The same object serves as the
 * ListView's adapter and its item-click listener. setDataList swaps in a new list and refreshes
 * the rows.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.TeacherPageData;
import cn.drasato.ispeaking.ui.questionbank.ArticeDetailActivity;

import java.util.List;

/**
 * 老师文章
 */

public class TeacherArticalAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private List<TeacherPageData.TeacherArtical> otherRelPapers;

    public TeacherArticalAdapter(Context context, List<TeacherPageData.TeacherArtical> otherRelPapers) {
        this.context = context;
        this.otherRelPapers = otherRelPapers;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
        return otherRelPapers.size();
    }

    @Override
    public Object getItem(int position) {
        return otherRelPapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherPageData.TeacherArtical paper = otherRelPapers.get(position);
        Holder holder;
        // Rows are recycled: a view is inflated only when convertView is null. Its Holder is kept
        // in the view's tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.teacher_artical_item, null);
            holder = new Holder();
            holder.article_title = (TextView) convertView.findViewById(R.id.article_title);
            holder.article_viewcount = (TextView) convertView.findViewById(R.id.article_viewcount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.article_title.setText(paper.getTitle());
        holder.article_viewcount.setText(paper.getBrowseNum());
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView reports id -1 for header and footer rows, so only adapter rows start the detail
        // screen.
        if (id >= 0) {
            Intent detailIntent = new Intent(context, ArticeDetailActivity.class);
            detailIntent.putExtra("articleId",otherRelPapers.get(position).getId());
            detailIntent.putExtra("linkAddress",otherRelPapers.get(position).getLinkAddress());
            context.startActivity(detailIntent);
        }
    }

    public void setDataList(List<TeacherPageData.TeacherArtical> dataList) {
        this.otherRelPapers = dataList;
        notifyDataSetChanged();
    }

    /**
     * Caches the two TextViews of one row.
     */
    public static class Holder {
        private TextView article_title;
        private TextView article_viewcount;
    }
}
