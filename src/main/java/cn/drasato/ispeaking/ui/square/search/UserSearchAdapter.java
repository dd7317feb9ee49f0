package cn.drasato.ispeaking.ui.square.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.SearchUser;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.me.MeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索列表适配器. Preview mode shows at most three rows; a row opens the user's page.
 */
public class UserSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Activity context;
    boolean isMore = false;
    private List<SearchUser> dataList = new ArrayList<>();

    public UserSearchAdapter(Activity context, boolean isMore) {
        this.context = context;
        this.isMore = isMore;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchUser user = dataList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_person, null);
            holder = new ViewHolder();
            holder.search_person_icon = (ImageView) convertView.findViewById(R.id.search_person_icon);
            holder.search_person_name = (TextView) convertView.findViewById(R.id.search_person_name);
            holder.search_person_desc = (TextView) convertView.findViewById(R.id.search_person_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.search_person_name.setText(user.getNickName());
        holder.search_person_desc.setVisibility(View.GONE);
        ImageLoaderManager.disPlayImage(context, user.getHeadImgPath(), R.mipmap.ic_smile_little, holder.search_person_icon);
        return convertView;
    }

    static class ViewHolder {
        public ImageView search_person_icon;
        public TextView search_person_name;
        public TextView search_person_desc;
    }

    /**
     * The id is the adapter position; the list header has a negative id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id >= 0 && id < dataList.size()) {
            SearchUser user = dataList.get((int) id);
            Intent intent = new Intent(context, MeActivity.class);
            intent.putExtra("uid", user.getUid());
            intent.putExtra("nickname", user.getNickName());
            context.startActivity(intent);
        }
    }

    public void setDataList(List<SearchUser> dataList) {
        this.dataList = dataList == null ? new ArrayList<SearchUser>() : dataList;
        notifyDataSetChanged();
    }
}
