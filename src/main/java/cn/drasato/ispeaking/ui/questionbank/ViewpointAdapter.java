/*
 * Renders the activities' rows in three layouts chosen by each item's type: 0 for the leading
 * subject with an image, 1 for further subjects with a view count, and 2 for articles. Each layout
 * has a holder stored as the row view's tag. getViewTypeCount makes ListView recycle views only
 * within one type, so the tag casts match. setSubjectSize places a spacer after the last subject
 * row. isDryCargo switches how article rows look and where clicks lead, and row clicks open
 * ArticeDetailActivity with extras taken from the item.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ViewpointCustomData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.view.RoundImageView;

import java.util.ArrayList;

public class ViewpointAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    /**
     * Screen title, passed as the "title" extra on every click.
     */
    private String title;
    /**
     * Mode flag, false unless setIsDryCargo is called; neither activity in this code calls it.
     */
    private boolean isDryCargo;
    /**
     * Subject row count of the latest page that had subjects; places the spacers.
     */
    private int SubjectSize=0;
    /**
     * Shared with the owning activity; every item's type must be 0, 1 or 2.
     */
    private ArrayList<ViewpointCustomData> arrayList;
    private Context context;

    public ViewpointAdapter(Context context, ArrayList<ViewpointCustomData> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns; types 0, 1 and 2 need 3.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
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
        // The position doubles as the id, which onItemClick uses as an index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewpointCustomData vcd = arrayList.get(position);
        int type = getItemViewType(position);
        // A recycled convertView comes from the same view type, so its tag is the matching holder.
        if (type == 0) {
            Holder1 holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.viewpoint_item_type1, null);
                holder = new Holder1();
                holder.type1_title = (TextView) convertView.findViewById(R.id.type1_title);
                holder.type1_imageview = (RoundImageView) convertView.findViewById(R.id.type1_imageview);
                holder.type_space = (LinearLayout) convertView.findViewById(R.id.type_space);
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();

            }
            // A lone subject has no type 1 row after it, so the type 0 row carries the spacer
            // itself.
            if(SubjectSize==1){
                holder.type_space.setVisibility(View.VISIBLE);
            }else {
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
            holder.type2_title.setText(vcd.getTitle());
            holder.type2_viewcount.setText(vcd.getBrowseNum());
            // Only the last subject row shows the spacer; with SubjectSize 3 that is position 2.
            if (position == (SubjectSize - 1)) {
                holder.type_space.setVisibility(View.VISIBLE);
            } else {
                holder.type_space.setVisibility(View.GONE);
            }

        } else if (type == 2) {
            Holder3 holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.viewpoint_item_type3, null);
                holder = new Holder3();
                holder.type3_title = (TextView) convertView.findViewById(R.id.type3_title);
                holder.type3_viewcount = (TextView) convertView.findViewById(R.id.type3_viewcount);
                holder.type3_image = (RoundImageView) convertView.findViewById(R.id.type3_image);
                holder.subject = (TextView) convertView.findViewById(R.id.subject);
                holder.subjectImage = (RoundImageView) convertView.findViewById(R.id.subjectImage);
                convertView.setTag(holder);
            } else {
                holder = (Holder3) convertView.getTag();
            }
            holder.type3_title.setText(vcd.getTitle());
            holder.type3_viewcount.setText(vcd.getBrowseNum());
            String imagePaht;
            // In this mode article rows also show a subject label: subject 1 reads "IELTS" and any
            // other value "TOEFL".
            if (isDryCargo) {
                holder.subjectImage.setVisibility(View.VISIBLE);
                holder.subject.setVisibility(View.VISIBLE);
                if (vcd.getSubject() == 1){
                    holder.subject.setText("IELTS");
                } else {
                    holder.subject.setText("TOEFL");
                }
                if (vcd.getLinkSource() == 2){
                    imagePaht = vcd.getImgPath();
                } else {
                    imagePaht = vcd.getImgPath();
                }
            } else {
                imagePaht = vcd.getImgPath();
                // The label and its image are hidden explicitly because a recycled row may have
                // shown them.
                holder.subjectImage.setVisibility(View.GONE);
                holder.subject.setVisibility(View.GONE);
            }
            ImageLoaderManager.disPlayImage(context, imagePaht, R.mipmap.article_holder, holder.type3_image);
        }
        return convertView;
    }

    public ArrayList<ViewpointCustomData> getArrayList() {
        return arrayList;
    }

    /**
     * The activities pass the list this adapter already holds, so the call mainly redraws.
     */
    public void setArrayList(ArrayList<ViewpointCustomData> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // id comes from getItemId and equals the position, so it indexes arrayList directly;
        // negative ids are skipped.
        if (id >= 0) {
            ViewpointCustomData vcd = arrayList.get((int) id);
            // In this mode linkSource picks the target. 1 sends linkAddress, 2 sends htmlPath with
            // isDryCargo true, and 3 adds bookingCourseURL. Any other value opens nothing.
            if (isDryCargo) {
                Intent detailIntent = new Intent(context,ArticeDetailActivity.class);
                detailIntent.putExtra("title", title);
                detailIntent.putExtra("sharetitle", vcd.getTitle());
                detailIntent.putExtra("articleId", vcd.getArticleId());
                int linkSource = vcd.getLinkSource();
                if (linkSource ==1){
                    detailIntent.putExtra("linkAddress",vcd.getLinkAddress());
                    context.startActivity(detailIntent);
                    detailIntent.putExtra("isDryCargo", false);
                } else if (linkSource == 2){
                    detailIntent.putExtra("linkAddress",vcd.getHtmlPath());
                    detailIntent.putExtra("isDryCargo", true);
                    context.startActivity(detailIntent);
                } else if (linkSource == 3){
                    detailIntent.putExtra("linkAddress",vcd.getLinkAddress());
                    detailIntent.putExtra("isDryCargo", false);
                    detailIntent.putExtra("bookingCourseURL",vcd.getBookingCourseURL());
                    context.startActivity(detailIntent);
                }
            } else {
                // Outside that mode every row opens the detail screen with its linkAddress and
                // isDryCargo false.
                Intent detailIntent = new Intent(context,ArticeDetailActivity.class);
                detailIntent.putExtra("title", title);
                detailIntent.putExtra("sharetitle", vcd.getTitle());
                detailIntent.putExtra("articleId", vcd.getArticleId());
                detailIntent.putExtra("isDryCargo",isDryCargo);
                detailIntent.putExtra("linkAddress",vcd.getLinkAddress());
                context.startActivity(detailIntent);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Called after a page with subjects; pages without subjects keep the previous value.
     */
    public void setSubjectSize(int size) {
        SubjectSize = size;
    }

    public void setIsDryCargo(boolean isDryCargo) {
        this.isDryCargo = isDryCargo;
    }

    /**
     * Views of the type 2 article layout, kept as the row's tag; subject and subjectImage show
     * only in isDryCargo mode.
     */
    public static class Holder3 {
        private TextView subject;
        private RoundImageView subjectImage;
        private TextView type3_title;
        private TextView type3_viewcount;

        private RoundImageView type3_image;
    }

    /**
     * Views of the type 1 subject layout; type_space is the spacer after the last subject.
     */
    public static class Holder2 {
        private TextView type2_title;
        private TextView type2_viewcount;
        private LinearLayout type_space;
    }

    /**
     * Views of the type 0 leading subject layout; type_space shows when it is the only subject.
     */
    public static class Holder1 {
        private RoundImageView type1_imageview;
        private TextView type1_title;
        private LinearLayout type_space;
    }
}
