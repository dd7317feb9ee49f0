package cn.drasato.ispeaking.ui.square;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ChoicePlaceData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.utils.XActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Places sorted by HEAD_CHARACTER, with a letter header over the first place of each letter.
 * Sections are the lower-case first character of HEAD_CHARACTER. A row click makes that place the
 * current one (ConstantConfig.cid / place) and closes the screen.
 */
public class PlaceAdapter extends BaseAdapter implements SectionIndexer, AdapterView.OnItemClickListener {

    private Context context;
    private List<ChoicePlaceData.Place> list = new ArrayList<ChoicePlaceData.Place>();

    public PlaceAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ChoicePlaceData.Place> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Shows the filtered list.
     */
    public void updateListView(List<ChoicePlaceData.Place> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_choice_place, null);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.place_name = (TextView) convertView.findViewById(R.id.place_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChoicePlaceData.Place place = list.get(position);
        int section = getSectionForPosition(position);
        if (section != -1 && position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(String.valueOf((char) section).toUpperCase());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.place_name.setText(place.getNAME());
        return convertView;
    }

    /**
     * The list view has a header, so the row's place is found by id (the adapter position); the
     * header's id is negative.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id >= 0 && id < getCount()) {
            ChoicePlaceData.Place place = list.get((int) id);
            ConstantConfig.cid = place.getID();
            ConstantConfig.place = place.getNAME();
            XActivityManager.getInstance().removeActivity((Activity) context);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Adapter position of the first place whose HEAD_CHARACTER starts with section (compared in
     * lower case), or -1 when none does.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == Character.toLowerCase((char) section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String head = list.get(position).getHEAD_CHARACTER();
        if (head == null || head.length() == 0) {
            return -1;
        }
        return Character.toLowerCase(head.charAt(0));
    }

    static class ViewHolder {
        TextView catalog;
        TextView place_name;
    }
}
