/*
 * Base adapter for search results listing people. Subclasses supply the name, an optional
 * description, the image URL and the target Intent for a person of type T. This class binds those
 * into recycled rows and starts the Intent when a row is tapped. isMore chooses between showing
 * every result and a preview capped at three rows. setDataList swaps in a new list and redraws,
 * turning null into an empty list.
 */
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
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户和老师搜索列表的共同部分. Preview mode shows at most three rows; a row opens the person's page.
 */
public abstract class PersonSearchAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

    protected Activity context;
    /**
     * true lists every result; false caps the count at three.
     */
    boolean isMore = false;
    private List<T> dataList = new ArrayList<>();

    public PersonSearchAdapter(Activity context, boolean isMore) {
        this.context = context;
        this.isMore = isMore;
    }

    protected abstract String name(T person);

    /** The line under the name; empty for none. */
    protected abstract String description(T person);

    protected abstract String image(T person);

    /** The page a tap on the row opens. */
    protected abstract Intent page(T person);

    @Override
    public int getCount() {
        // With 5 results, the preview shows 3 rows and the full list shows 5; with 2 results, both
        // show 2. getView only receives positions below this count, so the preview never reads
        // past index 2.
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
        T person = dataList.get(position);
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
        holder.search_person_name.setText(name(person));
        String description = description(person);
        // TextUtils.isEmpty covers both null and "", so a subclass may return either. The row is
        // made visible again in the other branch because a recycled row may have been hidden.
        if (TextUtils.isEmpty(description)) {
            holder.search_person_desc.setVisibility(View.GONE);
        } else {
            holder.search_person_desc.setVisibility(View.VISIBLE);
            holder.search_person_desc.setText(description);
        }
        ImageLoaderManager.disPlayImage(context, image(person), R.mipmap.ic_smile_little, holder.search_person_icon);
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
        // Only ids that index into dataList start a page; any other id is ignored.
        if (id >= 0 && id < dataList.size()) {
            context.startActivity(page(dataList.get((int) id)));
        }
    }

    public void setDataList(List<T> dataList) {
        // Null becomes an empty list, so getCount, getView and onItemClick never see null.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }
}
