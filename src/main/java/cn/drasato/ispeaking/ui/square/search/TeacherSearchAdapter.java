package cn.drasato.ispeaking.ui.square.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.SquareSearch;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师搜索列表适配器. Preview mode shows at most three rows; a row opens the teacher's page.
 */
public class TeacherSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Activity context;
    boolean isMore = false;
    private List<SquareSearch.SearchTeacher> dataList = new ArrayList<>();

    public TeacherSearchAdapter(Activity context, boolean isMore) {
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
        SquareSearch.SearchTeacher teacher = dataList.get(position);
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
        holder.search_person_name.setText(teacher.getTeacherName());
        if (TextUtils.isEmpty(teacher.getDescription())) {
            holder.search_person_desc.setVisibility(View.GONE);
        } else {
            holder.search_person_desc.setVisibility(View.VISIBLE);
            holder.search_person_desc.setText(teacher.getDescription());
        }
        ImageLoaderManager.disPlayImage(context, teacher.getImgPath(), R.mipmap.ic_smile_little, holder.search_person_icon);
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
            SquareSearch.SearchTeacher teacher = dataList.get((int) id);
            Intent intent = new Intent(context, TeacherActivity.class);
            intent.putExtra("id", teacher.getTeacherId());
            intent.putExtra("name", teacher.getTeacherName());
            context.startActivity(intent);
        }
    }

    public void setDataList(List<SquareSearch.SearchTeacher> dataList) {
        this.dataList = dataList == null ? new ArrayList<SquareSearch.SearchTeacher>() : dataList;
        notifyDataSetChanged();
    }
}
