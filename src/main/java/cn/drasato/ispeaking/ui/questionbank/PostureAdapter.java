/*
 * Binds the flat list built by PostureActivity to three kinds of row and opens an article screen
 * when a row is tapped. Each item's type picks the row: 0 is the first subject with an image, 1 is
 * a further subject with title and view count, and 2 is an article with an image and either a view
 * count or a live-status icon. SubjectSize, set by the activity, decides where a spacer appears
 * after the subjects. The isLive flag switches both how article rows look and what a tap sends to
 * ArticeDetailActivity. The list is held by reference, so the caller's changes appear after
 * setArrayList or notifyDataSetChanged.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ViewpointCustomData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.DensityUtil;

import java.util.ArrayList;

public class PostureAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * False unless setIsLive or setLive is called; getView and onItemClick both read it.
     */
    private boolean isLive;
    private Context context;

    private ArrayList<ViewpointCustomData> arrayList;
    /**
     * Number of subject rows at the head of the list, set by the activity after each response; 0
     * until then.
     */
    private int SubjectSize=0;

    public void setSubjectSize(int subjectSize) {
        SubjectSize = subjectSize;
    }

    public PostureAdapter(Context context, ArrayList<ViewpointCustomData> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * Must cover every value getType returns (0, 1 and 2), because ListView keeps one recycle pool
     * per view type, indexed by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        // 返回所有布局种类
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // 根据索引返回对应布局文件种类
        return arrayList.get(position).getType();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which onItemClick uses as the index into arrayList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewpointCustomData vcd = arrayList.get(position);
        // Recycling is per view type, so a convertView passed in was built for this same type, and
        // casting its tag to Holder1 or Holder2 matches.
        int type = getItemViewType(position);
        // Types 0 and 2 inflate the same layout but fill different Holder1 fields. Type 0 leaves
        // live_icon and posture_viewcount null, and type 2 leaves type_space null. This holds only
        // because views are not reused across types.
        if (type == 0) {
            Holder1 holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.viewpoint_item_type1, null);
                holder = new Holder1();
                holder.type1_title = (TextView) convertView.findViewById(R.id.type1_title);
                holder.type1_imageview = (RoundImageView) convertView.findViewById(R.id.type1_imageview);
                holder.type_space = (LinearLayout) convertView.findViewById(R.id.type_space);
                holder.line = (ImageView) convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();
            }
            // The first subject row hides the divider line that article rows show.
            holder.line.setVisibility(View.GONE);
            // With a single subject there is no type 1 row to carry the spacer, so this type 0 row
            // shows it.
            if(SubjectSize==1){
                holder.type_space.setVisibility(View.VISIBLE);
            }else{
                holder.type_space.setVisibility(View.GONE);
            }

            holder.type1_title.setText(vcd.getTitle());
            ImageLoaderManager.disPlayImage(context, vcd.getSubjectImgPath(), R.mipmap.subtitle_holder, holder.type1_imageview);
        } else if (type == 1) {
            Holder2 holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.viewpoint_item_type2, null);
                holder = new Holder2();
                holder.type2_title = (TextView) convertView.findViewById(R.id.type2_title);
                holder.type2_viewcount = (TextView) convertView.findViewById(R.id.type2_viewcount);
                holder.type_space = (LinearLayout) convertView.findViewById(R.id.type_space);
                convertView.setTag(holder);
            } else {
                holder = (Holder2) convertView.getTag();
            }
            // The activity puts subjects first, so the last one sits at SubjectSize-1; 4 subjects
            // put the spacer under position 3.
            if(position==SubjectSize-1){
                holder.type_space.setVisibility(View.VISIBLE);
            }else{
                holder.type_space.setVisibility(View.GONE);
            }
            holder.type2_title.setText(vcd.getTitle());
            holder.type2_viewcount.setText(vcd.getBrowseNum());
        }
        // This is a separate if rather than else-if, but type 2 matches neither branch above, so
        // only one branch runs.
        if (type == 2) {
            Holder1 holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.viewpoint_item_type1, null);
                holder = new Holder1();
                holder.type1_title = (TextView) convertView.findViewById(R.id.type1_title);
                holder.type1_imageview = (RoundImageView) convertView.findViewById(R.id.type1_imageview);
                holder.line = (ImageView) convertView.findViewById(R.id.line);
                holder.live_icon = (ImageView) convertView.findViewById(R.id.live_icon);
                holder.posture_viewcount = (TextView) convertView.findViewById(R.id.posture_viewcount);
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();
            }
            holder.line.setVisibility(View.VISIBLE);
            holder.type1_title.setText(vcd.getTitle());
            holder.posture_viewcount.setText(vcd.getBrowseNum());

            ImageLoaderManager.disPlayImage(context, vcd.getImgPath(), R.mipmap.subtitle_holder, holder.type1_imageview);
            // The cast requires the image's parent in this layout to be a FrameLayout.
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) holder.type1_imageview.getLayoutParams();
            // Each branch sets visibility and height explicitly, because a recycled row may have
            // been bound in the other mode; dip2px turns 110 or 100 dp into pixels.
            if (isLive) {
                holder.posture_viewcount.setVisibility(View.GONE);
                layoutparams.height = DensityUtil.dip2px(context, 110);
                holder.live_icon.setVisibility(View.VISIBLE);
                // Status 1, 2 and 3 pick the start, live and stopped icons.
                int status = vcd.getLiveStatus();
                if (status == 1) {
                    holder.live_icon.setImageResource(R.mipmap.live_start);
                } else if (status == 2) {
                    holder.live_icon.setImageResource(R.mipmap.living);
                } else if (status == 3) {
                    holder.live_icon.setImageResource(R.mipmap.live_stop);
                }
            } else {
                holder.posture_viewcount.setVisibility(View.VISIBLE);
                layoutparams.height = DensityUtil.dip2px(context, 100);
                holder.live_icon.setVisibility(View.GONE);
            }
            // Setting the params back applies the new height.
            holder.type1_imageview.setLayoutParams(layoutparams);
        }
        return convertView;
    }

    public ArrayList<ViewpointCustomData> getArrayList() {
        return arrayList;
    }

    /**
     * PostureActivity passes in the list this adapter already holds, so the call mainly serves to
     * trigger notifyDataSetChanged.
     */
    public void setArrayList(ArrayList<ViewpointCustomData> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the position from getItemId. Rows that ListView adds outside this adapter, such as
        // a footer, report a negative id and are ignored.
        if (id >= 0) {
            ViewpointCustomData vcd = arrayList.get((int) id);
            // In live mode, linkSource picks the link: 1 sends linkAddress, 2 sends htmlPath with
            // isDryCargo true, and 3 sends linkAddress plus bookingCourseURL. Any other value
            // opens nothing.
            if (isLive) {
                Intent intent = new Intent(context, ArticeDetailActivity.class);
                intent.putExtra("title", "直播");
                intent.putExtra("sharetitle", vcd.getTitle());
                intent.putExtra("articleId", vcd.getArticleId());

                int linkSource = vcd.getLinkSource();
                if (linkSource == 1) {
                    intent.putExtra("linkAddress", vcd.getLinkAddress());
                    intent.putExtra("isDryCargo", false);
                    context.startActivity(intent);
                } else if (linkSource == 2) {
                    intent.putExtra("linkAddress", vcd.getHtmlPath());
                    intent.putExtra("isDryCargo", true);
                    context.startActivity(intent);
                } else if (linkSource == 3) {
                    intent.putExtra("linkAddress", vcd.getLinkAddress());
                    intent.putExtra("isDryCargo", false);
                    intent.putExtra("bookingCourseURL", vcd.getBookingCourseURL());
                    context.startActivity(intent);
                }
            } else {
                // Outside live mode, a tap always opens the detail screen with linkAddress and
                // never checks linkSource.
                Intent intent = new Intent(context, ArticeDetailActivity.class);
                intent.putExtra("title", "姿势");
                intent.putExtra("articleId", vcd.getArticleId());
                intent.putExtra("linkAddress", vcd.getLinkAddress());
                intent.putExtra("sharetitle", vcd.getTitle());
                context.startActivity(intent);
            }
        }
    }

    /**
     * View holder for the image-row layout used by types 0 and 2; which fields are filled depends
     * on the type that created it.
     */
    public static class Holder1 {
        private TextView type1_title;
        private RoundImageView type1_imageview;
        private ImageView line;
        private LinearLayout type_space;
        private ImageView live_icon;
        public TextView posture_viewcount;

    }

    /**
     * View holder for the type 1 title-and-count row.
     */
    public static class Holder2 {
        private TextView type2_title;
        private TextView type2_viewcount;
        private LinearLayout type_space;


    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean isLive() {
        return isLive;
    }

    /**
     * Has the same effect as setIsLive.
     */
    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

}
