/*
 * Supplies the cells of a grid of chosen users, each a 33dp square showing the user's head image
 * and a badge image that is hidden when the user's teacherId is "0". The users live in
 * choiceFriends; setChoiceFriends swaps in a new list and triggers a redraw, and getView reuses
 * recycled cells through a Holder stored as the view tag.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.FansData.FansUser;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AnsShareGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so the grid shows nothing until setChoiceFriends is called; getChoiceFriends
     * hands out this same list object, not a copy.
     */
    List<FansUser> choiceFriends = new ArrayList<>();

    public AnsShareGridViewAdapter(Context context) {
        this.context = context;
    }
    public List<FansUser> getChoiceFriends() {
        return choiceFriends;
    }

    /**
     * The new list must not be null, because getCount calls size on it.
     */
    public void setChoiceFriends(List<FansUser> choiceFriends) {
        this.choiceFriends = choiceFriends;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return choiceFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return choiceFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansUser item = choiceFriends.get(position);
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ans_share_gridview_item, null);
            holder = new Holder();
            holder.friend_ic = (ImageView) convertView.findViewById(R.id.friend_ic);
            holder.user_v = (ImageView) convertView.findViewById(R.id.user_v);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();
        // Set on every bind, including recycled views, so each cell is forced to 33 by 33 via
        // DensityUtil.dip2px whatever size the inflated layout declares.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityUtil.dip2px(context, 33), DensityUtil.dip2px(context, 33));
        convertView.setLayoutParams(params);
        //大V标示，teacherId==0不是大V，反之亦然
        if (item.getTeacherId().equals("0")) {
            // INVISIBLE rather than GONE keeps the badge's space, so cells with and without the
            // badge stay the same size.
            holder.user_v.setVisibility(View.INVISIBLE);
        } else {
            holder.user_v.setVisibility(View.VISIBLE);
        }
        ImageLoaderManager.disPlayImage(context, item.getHeadImgPath(), R.mipmap.ic_smile_little, holder.friend_ic);
        return convertView;
    }

    /**
     * Caches both image views so recycled cells skip findViewById.
     */
    static class Holder {
        private ImageView friend_ic;
        private ImageView user_v;
    }

}
