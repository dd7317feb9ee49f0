/*
 * Adapter for post search results. Built without isMore, it shows at most three rows as a preview;
 * built with isMore, it shows the whole list. Tapping a row opens PostDetailsActivity for that
 * post. Results arrive through setDataList, and until then the empty list keeps the count at zero.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.SearchPost;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;

import com.drasato.ispeaking.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子搜索列表适配器
 */

public class PostSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Activity context;
    /**
     * Chosen once, in the constructor, and decides whether getCount caps the rows at three.
     */
    boolean isMore = false;

    public PostSearchAdapter(Activity context, boolean isMore) {
        this.context = context;
        this.isMore = isMore;
    }

    @Override
    public int getCount() {
        // With 5 posts, the preview shows 3 and the full list shows 5. With 2 posts, both show 2.
        return isMore ? dataList.size() : (dataList.size() < 3 ? dataList.size() : 3);
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Starts empty, so getCount returns zero before the first setDataList call.
     */
    private List<SearchPost> dataList = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final SearchPost postData = dataList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_post_search_item, null);
            holder = new ViewHolder();
            holder.post_subtitle = (TextView) convertView.findViewById(R.id.post_subtitle);
            holder.post_time = (TextView) convertView.findViewById(R.id.post_time);
            holder.post_title = (TextView) convertView.findViewById(R.id.post_title);
            holder.post_nickname = (TextView) convertView.findViewById(R.id.post_nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null field clears the text that the recycled row already holds.
        if (postData.getPOST_CONTENT() != null) {
            holder.post_subtitle.setText(postData.getPOST_CONTENT());
        } else {
            holder.post_subtitle.setText("");
        }
        if (postData.getCREATE_DATE() != null) {
            // The creation date is formatted by DateUtils and suffixed with "发布".
            holder.post_time.setText(DateUtils.formatStringDate(postData.getCREATE_DATE()) + "发布");
        } else {
            holder.post_time.setText("");
        }
        if (postData.getPOST_TITLE() != null) {
            holder.post_title.setText(postData.getPOST_TITLE());
        } else {
            holder.post_title.setText("");
        }
        if (postData.getNickName() != null) {
            holder.post_nickname.setText(postData.getNickName());
        } else {
            holder.post_nickname.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView post_title;
        public TextView post_subtitle;
        public TextView post_nickname;
        public TextView post_time;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative ids are skipped; ListView reports them for header and footer rows. Otherwise
        // the id equals the position, as getItemId returns.
        if (id >= 0) {
            // The tapped post supplies the user, forum and post ids that are sent to
            // PostDetailsActivity as extras.
            SearchPost postBean = dataList.get((int) id);
            String POST_USERID = postBean.getUid();
            String POST_FORUMID = postBean.getFORUM_ID();
            String POST_ID = postBean.getID();
            Intent intent = new Intent(context, PostDetailsActivity.class);
            intent.putExtra("POST_USERID", POST_USERID);
            intent.putExtra("POST_ID", POST_ID);
            intent.putExtra("POST_USERID", POST_FORUMID);
            context.startActivity(intent);
        }

    }
    /**
     * Replaces the list and redraws; the preview cap in getCount still applies to the new list.
     */
    public void setDataList(List<SearchPost> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
