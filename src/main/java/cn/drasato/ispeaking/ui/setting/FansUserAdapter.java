/*
 * Backs a list of fans in which each row shows a nickname, an avatar, a teacher badge and, on the
 * first row of each name-index group, a header. setDataList supplies the rows, and setChoice
 * switches into a selection mode where each row shows a checkbox. In that mode the adapter keeps
 * selected users in CheckfansUsers, capped at 10, and reports each change in count through
 * updateChoiceNum. The SectionIndexer methods map a row to the char code of its name index and
 * back, which getView uses to decide where headers go. Outside selection mode, onItemClick opens a
 * profile screen for the tapped user.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.FansData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.me.MeActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.XTosat;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:分享
 */
public class FansUserAdapter extends BaseAdapter implements SectionIndexer, AdapterView.OnItemClickListener {

    private Context context;
    private List<FansData.FansUser> fansUsers = new ArrayList<>(); //数据源
    /**
     * Users picked in selection mode. Membership is tested with contains and remove, so it relies
     * on FansUser equality, and the click handlers never add while it already holds 10.
     */
    private List<FansData.FansUser> CheckfansUsers = new ArrayList<>();

    public List<FansData.FansUser> getCheckfansUsers() {
        return CheckfansUsers;
    }

    /**
     * Replaces the selection with the caller's list object itself, so later clicks edit that list,
     * and redraws so the checkboxes match it.
     */
    public void setCheckfansUsers(List<FansData.FansUser> checkfansUsers) {
        CheckfansUsers = checkfansUsers;
        notifyDataSetChanged();
    }

    private int type;
    /**
     * When true, rows show checkboxes and onItemClick does nothing. setChoice does not redraw, so
     * set it before data arrives or refresh afterward.
     */
    private boolean choice;

    /**
     * Optional listener that receives the new selection size after each add or remove made by a
     * row click; every call is null-checked, so it may stay unset.
     */
    public UpdateChoiceNum updateChoiceNum;

    public interface UpdateChoiceNum{
        public void updateNum( int updateNum);
    }


    public FansUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return fansUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return fansUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder ;
        final FansData.FansUser fansUser = fansUsers.get(position);
        // The first time a row is built, its child views are cached in a Holder on the tag;
        // recycled rows read the cached Holder back instead of searching again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_fans, null);
            holder = new Holder();
            holder.fan_user_name = (TextView) convertView.findViewById(R.id.fan_user_name);
            holder.fan_user_icon = (ImageView) convertView.findViewById(R.id.fan_user_icon);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.share_check = (CheckBox) convertView.findViewById(R.id.share_check);
            holder.container_ll = (LinearLayout) convertView.findViewById(R.id.container_ll);
            holder.user_v= (ImageView) convertView.findViewById(R.id.user_v);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A teacher id of "0" marks a plain user, who gets no badge; any other value shows the
        // badge.
        if(fansUser.getTeacherId().equals("0")) {
            holder.user_v.setVisibility(View.GONE);
        } else {
            holder.user_v.setVisibility(View.VISIBLE);
        }

        if(choice){
            holder.share_check.setVisibility(View.VISIBLE);
            // The row position is stored on the checkbox so the click handler can look the user up
            // again. Listeners are reattached on each bind in selection mode, so they refer to the
            // row currently shown.
            holder.share_check.setTag(position);
            // Checked state is recomputed from CheckfansUsers on each bind because a recycled view
            // still carries the previous row's state.
            if(CheckfansUsers.contains(fansUser)){
                holder.share_check.setChecked(true);
            }else{
                holder.share_check.setChecked(false);
            }
            holder.share_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled when this runs, so check is the new state
                    // the user asked for.
                    boolean check=holder.share_check.isChecked();
                    Lg.e("CheckfansUsers.size()", CheckfansUsers.size() + "-------" + check);
                    // At 10 selections only unchecking goes through; a new check is undone and the
                    // limit toast shows, so the list does not grow past 10 from here.
                    if(CheckfansUsers.size()>=10){
                        if(!check){
                            CheckfansUsers.remove(fansUser);
                            if (updateChoiceNum!=null){
                                updateChoiceNum.updateNum(CheckfansUsers.size());
                            }
                        }else{
                            holder.share_check.setChecked(false);
                            XTosat.show(context, "最多选择10人", Toast.LENGTH_SHORT);

                        }
                    }else{
                    int p = (int) holder.share_check.getTag();
                    FansData.FansUser user = fansUsers.get(p);
                    if (check) {
                        CheckfansUsers.add(user);
                        if (updateChoiceNum!=null){
                            updateChoiceNum.updateNum(CheckfansUsers.size());
                        }
                    } else {
                        CheckfansUsers.remove(user);
                        if (updateChoiceNum!=null){
                            updateChoiceNum.updateNum(CheckfansUsers.size());
                        }
                    }
                    }
                }
            });
            // A tap elsewhere on the row flips the checkbox by hand, so here check is the state
            // before the tap and each branch inverts it.
            holder.container_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean check=holder.share_check.isChecked();
                    Lg.e("CheckfansUsers.size()", CheckfansUsers.size() + "-------" + check);
                    // At 10 selections, a tap on an unchecked row only shows the limit toast,
                    // while a tap on a checked row unchecks it and removes the user.
                    if(CheckfansUsers.size()>=10){
                        if(!check){
                            XTosat.show(context, "最多选择10人", Toast.LENGTH_SHORT);
                        }else{
                            holder.share_check.setChecked(false);
                            CheckfansUsers.remove(fansUser);
                            if(updateChoiceNum!=null){
                                updateChoiceNum.updateNum(CheckfansUsers.size());
                            }
                        }
                    }else{
                    int p = (int) holder.share_check.getTag();
                    FansData.FansUser user  = fansUsers.get(p);
                    if (check) {
                        holder.share_check.setChecked(false);
                        CheckfansUsers.remove(user);
                        if (updateChoiceNum!=null){
                            updateChoiceNum.updateNum(CheckfansUsers.size());
                        }
                    } else {
                        holder.share_check.setChecked(true);
                        CheckfansUsers.add(user);
                        if (updateChoiceNum!=null){
                            updateChoiceNum.updateNum(CheckfansUsers.size());
                        }
                    }
                    }
                }
            });
        }else{
            holder.share_check.setVisibility(View.GONE);
        }
        // In selection mode, a duty teacher row shows the fixed duty-teacher title only at
        // position 0, which assumes duty rows lead the list as FansUserComparator orders them.
        // Every other row gets a letter header.
        if(choice){
            if(fansUser.getIsDuty()>0){
                if(position==0){
                    holder.catalog.setVisibility(View.VISIBLE);
                    holder.catalog.setText("本周点评老师");
                }else{
                    holder.catalog.setVisibility(View.GONE);
                }
            }else{
                // Example: for name index "B" the section is 66, and getPositionForSection(66)
                // returns the first row whose index starts with 'B', so only that row shows the
                // header.
                int section = getSectionForPosition(position);
                if (position == getPositionForSection(section)) {
                    holder.catalog.setVisibility(View.VISIBLE);
                    holder.catalog.setText(fansUser.getNameIndex());
                } else {
                    holder.catalog.setVisibility(View.GONE);
                }
            }
        }else {
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(fansUser.getNameIndex());
            } else {
                holder.catalog.setVisibility(View.GONE);
            }


        }

        holder.fan_user_name.setText(fansUser.getNickName());
        ImageLoaderManager.disPlayImage(context, fansUser.getHeadImgPath(), R.mipmap.ic_smile_little, holder.fan_user_icon);
        return convertView;
    }


    /**
     * Keeps the caller's list rather than a copy, so later changes to it appear on the next
     * redraw; CheckfansUsers is left untouched.
     */
    public void setDataList(List<FansData.FansUser> fansUsers) {
        this.fansUsers = fansUsers;
        notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id equals the position because getItemId returns it, so this bound check guards the
        // list lookup.
        if (id >= 0 && id < getCount() ) {
            if (!choice) {
                FansData.FansUser fansUser = fansUsers.get((int) id);
                if (fansUser.getTeacherId().equals("0")) {  //点击ｍｅ进入到ｍｅ页面
                    // MeActivity gets the user id and nickname, while TeacherActivity gets the
                    // teacher id and name, under different extra keys.
                    Intent i = new Intent(context, MeActivity.class);
                    i.putExtra("uid", fansUser.getId());
                    i.putExtra("nickname", fansUser.getNickName());
                    context.startActivity(i);
                } else {  //点击老师进入到老师页面
                    Intent i = new Intent(context, TeacherActivity.class);
                    i.putExtra("id", fansUser.getTeacherId());
                    i.putExtra("name", fansUser.getNickName());
                    context.startActivity(i);
                }
            }
        }

    }


    public void setType(int type) {
        this.type = type;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose name index starts with the char whose code equals
        // section. It returns -1 when none does, so no row matches and no header shows. Each call
        // costs one pass over the list, and getView makes one per row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = fansUsers.get(i).getNameIndex();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the name index's first character; for example 'A' gives
        // 65. An empty name index throws here.
        return fansUsers.get(position).getNameIndex().charAt(0);
    }


    /**
     * View cache stored on each row's tag so that getView skips repeated findViewById calls.
     */
    public static class Holder {
        private TextView fan_user_name;
        private TextView catalog;
        private ImageView fan_user_icon;
        public ImageView user_v;
        public LinearLayout container_ll;
        private CheckBox share_check;
    }
}
