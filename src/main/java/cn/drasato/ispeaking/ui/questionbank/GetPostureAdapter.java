/*
 * Backs a list view that shows four sections, each a header row followed by its items, from one
 * flat list of PostureData whose type field (0 to 7) marks headers and items. The good-play items
 * (type 3) are folded two to a row, so list positions and list indices differ. subjectSize counts
 * the entries before the good plays and goodPlaySize counts the good plays. getItemViewType,
 * getCount, getItem and getView all translate positions using the same row count: the good-play
 * count halved and rounded up. Header rows open a section screen; item rows open the article
 * detail screen with the item's id, link and title.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PostureData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.Lg;

import java.util.ArrayList;

/**
 * class:题库adapter
 *
 */
public class GetPostureAdapter extends BaseAdapter {
    /**
     * Flat list in section order; the constructor and setArrayList keep the reference they are
     * given, so the fragment can fill the same instance in place.
     */
    private ArrayList<PostureData> arrayList;
    /**
     * Used to inflate rows, resolve colors and start activities from the click listeners.
     */
    private Context context;
    /**
     * Entries at indices below this value map one-to-one to list positions; the default of 0 makes
     * every position map straight to its index until it is set.
     */
    private int subjectSize=0;//好剧之前的条目数
    /**
     * Number of type 3 entries, which start right at index subjectSize; setting it does not redraw
     * the list.
     */
    private int goodPlaySize;//好剧条目数

    public int getGoodPlaySize() {
        return goodPlaySize;
    }

    public void setGoodPlaySize(int goodPlaySize) {
        this.goodPlaySize = goodPlaySize;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getSubjectSize() {
        return subjectSize;
    }

    public void setSubjectSize(int subjectSize) {
        this.subjectSize = subjectSize;
    }

    /**
     * Both sizes stay 0 until set, so a freshly built adapter shows one row per entry with no
     * folding.
     */
    public GetPostureAdapter(Context context, ArrayList<PostureData> arrayList) {
        this.arrayList = arrayList;
        this.context=context;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type getItemViewType returns (7), so each of the eight layouts
        // is recycled only into rows of its own type; getView relies on that when it casts the row
        // tag to the holder class for its type.
        return 8;
    }

    //好剧每行显示两条，其后的条目位置需要偏移
    @Override
    public int getItemViewType(int position) {
        // Rows used by the good plays: the count halved and rounded up, so 5 good plays take 3
        // rows and 4 take 2.
        int gs=goodPlaySize%2==0?goodPlaySize/2:goodPlaySize/2+1;
        // Good-play rows are type 3; positions before them read the entry at the same index;
        // positions after them add back the folded entries (goodPlaySize minus rows), which is gs
        // when the count is even and gs-1 when odd. With 3 viewpoints and 5 good plays,
        // subjectSize is 5 and gs is 3, so position 8 reads index 10, the posture header.
        return  position>=subjectSize&&position<subjectSize+gs?3:position<subjectSize?arrayList.get(position).getType():goodPlaySize%2==0?arrayList.get(position + gs).getType():arrayList.get(position + gs-1).getType();
    }

    @Override
    public int getCount() {
        int gs=goodPlaySize%2==0?goodPlaySize/2:goodPlaySize/2+1;
        // Each pair of good plays shares a row: 14 entries of which 5 are good plays give 14-5+3 =
        // 12 rows.
        return arrayList.size()-goodPlaySize+gs;
    }

    @Override
    public Object getItem(int position) {
        int gs=goodPlaySize%2==0?goodPlaySize/2:goodPlaySize/2+1;
        // Positions past the good-play rows shift by goodPlaySize-gs, the same offset
        // getItemViewType uses.
        if(position>=subjectSize+gs){
            return arrayList.get(position+goodPlaySize-gs);
        }else if(position>=subjectSize){
            // Returns only the left item of a pair: with subjectSize 5, row 6 gives index 7.
            return arrayList.get(subjectSize+(position-subjectSize)*2);
        }
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Indexed by the raw position, which matches the list only below subjectSize; only the
        // type 1 branch reads it, and with the list the fragment builds, viewpoint rows lie in
        // that range.
        PostureData vcd = arrayList.get(position);
        final int type = getItemViewType(position);
        // Type 0 is the viewpoint header: colored bar, hidden spacer, and a tap that opens
        // ViewpointActivity.
        if(type==0){
            Holder0 holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.getposture_more_item, null);
                holder = new Holder0();
                holder.itme_name = (TextView) convertView.findViewById(R.id.itme_name);
                holder.getposture_view=convertView.findViewById(R.id.getposture_view);
                holder.getposture_view_space=convertView.findViewById(R.id.getposture_view_space);
                convertView.setTag(holder);
            } else {
                holder = (Holder0) convertView.getTag();
            }
            holder.getposture_view.setBackgroundColor(context.getResources().getColor(R.color.viewpoint_view));
            // The spacer is looked up only in this branch, so only type 0 rows ever touch it.
            holder.getposture_view_space.setVisibility(View.GONE);
            holder.itme_name.setText("观点");
            // A new listener is set on every bind, so a recycled row never keeps the previous
            // row's click target.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewpointActivity.class);
                    context.startActivity(intent);
                }
            });
        }else if(type==1){
            // Type 1 is a viewpoint article row; the whole row opens the detail screen.
            Holder1 holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.viewpoint_item_type3, null);
                holder = new Holder1();
                holder.type3_title = (TextView) convertView.findViewById(R.id.type3_title);
                holder.type3_viewcount= (TextView) convertView.findViewById(R.id.type3_viewcount);
                holder.type3_image = (RoundImageView) convertView.findViewById(R.id.type3_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();
            }
            holder.type3_title.setText(vcd.getTitle());
            holder.type3_viewcount.setText(vcd.getBrowseNum());
            String imagePaht = vcd.getImgPath();
            ImageLoaderManager.disPlayImage(context, imagePaht, R.mipmap.article_holder, holder.type3_image);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(context, ArticeDetailActivity.class);
                    detailIntent.putExtra("title", "观点");
                    detailIntent.putExtra("sharetitle", vcd.getTitle());
                    detailIntent.putExtra("articleId", vcd.getArticleId());
                    // isDryCargo is passed as false for viewpoint and stylish items only; the
                    // good-play and posture taps leave it out.
                    detailIntent.putExtra("isDryCargo",false);
                    detailIntent.putExtra("linkAddress", vcd.getLinkAddress());
                    context.startActivity(detailIntent);
                }
            });
        }else if(type==2){
            // Type 2 is the good-play header; its holder leaves the spacer field unset.
            Holder0 holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.getposture_more_item, null);
                holder = new Holder0();
                holder.itme_name = (TextView) convertView.findViewById(R.id.itme_name);
                holder.getposture_view=convertView.findViewById(R.id.getposture_view);
                convertView.setTag(holder);
            } else {
                holder = (Holder0) convertView.getTag();
            }
            holder.getposture_view.setBackgroundColor(context.getResources().getColor(R.color.goodplay_view));
            holder.itme_name.setText("好剧");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodplayActivity.class);
                    context.startActivity(intent);
                }
            });
        }else if(type==3){
            // Type 3 shows two good plays side by side; the taps are set on each image, not on the
            // row.
            Holder2 holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.goodplay_item_type3, null);
                holder = new Holder2();
                holder.type3_title = (TextView) convertView.findViewById(R.id.type3_title);
                holder.type3_viewcount= (TextView) convertView.findViewById(R.id.type3_viewcount);
                holder.type3_image = (RoundImageView) convertView.findViewById(R.id.type3_image);
                holder.type3_title1 = (TextView) convertView.findViewById(R.id.type3_title1);
                holder.type3_viewcount1= (TextView) convertView.findViewById(R.id.type3_viewcount1);
                holder.type3_image1 = (RoundImageView) convertView.findViewById(R.id.type3_image1);
                holder.goodplay_ll2=(LinearLayout) convertView.findViewById(R.id.goodplay_ll2);
                convertView.setTag(holder);
            } else {
                holder = (Holder2) convertView.getTag();
            }
            // Index of the left item, two entries per row counted from subjectSize: with
            // subjectSize 5, row 7 reads indices 9 and 10.
            int position1=subjectSize+(position-subjectSize)*2;
            Lg.e("position1",position1+"---");
            PostureData vcd1 = arrayList.get(position1);
            holder.type3_title.setText(vcd1.getTitle());
            holder.type3_viewcount.setText(vcd1.getBrowseNum());
            ImageLoaderManager.disPlayImage(context, vcd1.getImgPath(), R.mipmap.article_holder, holder.type3_image);
            holder.type3_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(context, ArticeDetailActivity.class);
                    detailIntent.putExtra("title", "好剧");
                    detailIntent.putExtra("articleId", vcd1.getArticleId());
                    detailIntent.putExtra("linkAddress", vcd1.getLinkAddress());
                    detailIntent.putExtra("sharetitle", vcd1.getTitle());
                    context.startActivity(detailIntent);
                }
            });
            // With the list the fragment builds, this index exists because the posture header
            // follows the good plays; when the count is odd, the last row's right entry is that
            // type 4 header, so the right cell is hidden.
            PostureData vcd2 = arrayList.get(position1+1);
            if(vcd2.getType()!=3){
                // INVISIBLE rather than GONE keeps the empty cell's space, so the left cell keeps
                // its place.
                holder.goodplay_ll2.setVisibility(View.INVISIBLE);
            }else{
                // Shown again explicitly because a recycled row may have been hidden for an
                // earlier odd pair.
                holder.goodplay_ll2.setVisibility(View.VISIBLE);
                holder.type3_title1.setText(vcd2.getTitle());
                holder.type3_viewcount1.setText(vcd2.getBrowseNum());
                ImageLoaderManager.disPlayImage(context, vcd2.getImgPath(), R.mipmap.article_holder, holder.type3_image1);
                holder.type3_image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent detailIntent = new Intent(context, ArticeDetailActivity.class);
                        detailIntent.putExtra("title", "好剧");
                        detailIntent.putExtra("articleId", vcd2.getArticleId());
                        detailIntent.putExtra("linkAddress", vcd2.getLinkAddress());
                        detailIntent.putExtra("sharetitle", vcd2.getTitle());
                        context.startActivity(detailIntent);
                    }
                });
            }
        }else if(type==4){
            // Type 4 is the posture header, opening PostureActivity.
            Holder0 holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.getposture_more_item, null);
                holder = new Holder0();
                holder.itme_name = (TextView) convertView.findViewById(R.id.itme_name);
                holder.getposture_view=convertView.findViewById(R.id.getposture_view);
                convertView.setTag(holder);
            } else {
                holder = (Holder0) convertView.getTag();
            }
            holder.getposture_view.setBackgroundColor(context.getResources().getColor(R.color.posture_view));
            holder.itme_name.setText("姿势");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostureActivity.class);
                    context.startActivity(intent);
                }
            });
        }else if(type==5){
            Holder3 holder = null;
            PostureData vcd1=null;
            // Same position-to-index shift as getItemViewType: add gs for an even good-play count,
            // gs-1 for an odd one.
            if(goodPlaySize%2==0){
                int gs=goodPlaySize/2;
                vcd1 = arrayList.get(position + gs);
            }else{
                int gs=goodPlaySize/2+1;
                vcd1 = arrayList.get(position + gs-1);
            }
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.viewpoint_item_type1, null);
                holder = new Holder3();
                holder.type1_title = (TextView) convertView.findViewById(R.id.type1_title);
                holder.type1_imageview = (RoundImageView) convertView.findViewById(R.id.type1_imageview);
                holder.line = (ImageView) convertView.findViewById(R.id.line);
                holder.posture_viewcount = (TextView) convertView.findViewById(R.id.posture_viewcount);
                convertView.setTag(holder);
            } else {
                holder = (Holder3) convertView.getTag();
            }
            // The divider and view count are hidden in this list; the count text is still set on
            // the hidden view.
            holder.line.setVisibility(View.GONE);
            holder.type1_title.setText(vcd1.getTitle());
            holder.posture_viewcount.setVisibility(View.GONE);
            holder.posture_viewcount.setText(vcd1.getBrowseNum());
            ImageLoaderManager.disPlayImage(context, vcd1.getImgPath(), R.mipmap.subtitle_holder, holder.type1_imageview);
            // A final copy is needed for the listener because vcd1 is assigned inside the branches
            // above.
            final PostureData finalVcd1 = vcd1;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(context, ArticeDetailActivity.class);
                    detailIntent.putExtra("title", "姿势");
                    detailIntent.putExtra("articleId", finalVcd1.getArticleId());
                    detailIntent.putExtra("linkAddress", finalVcd1.getLinkAddress());
                    detailIntent.putExtra("sharetitle", finalVcd1.getTitle());
                    context.startActivity(detailIntent);
                }
            });
        }else if(type==6){
            // Type 6 is the stylish header, opening TypelatticeActivity.
            Holder0 holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.getposture_more_item, null);
                holder = new Holder0();
                holder.itme_name = (TextView) convertView.findViewById(R.id.itme_name);
                holder.getposture_view=convertView.findViewById(R.id.getposture_view);
                convertView.setTag(holder);
            } else {
                holder = (Holder0) convertView.getTag();
            }
            holder.getposture_view.setBackgroundColor(context.getResources().getColor(R.color.typea_view));
            holder.itme_name.setText("型格");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TypelatticeActivity.class);
                    context.startActivity(intent);
                }
            });
        }else if(type==7){
            // Type 7 is a stylish article; it reuses the viewpoint row layout and holder, with the
            // same index shift as type 5.
            Holder1 holder = null;
            PostureData vcd1=null;
            if(goodPlaySize%2==0){
                int gs=goodPlaySize/2;
                vcd1 = arrayList.get(position + gs);
            }else{
                int gs=goodPlaySize/2+1;
                vcd1 = arrayList.get(position + gs-1);
            }
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.viewpoint_item_type3, null);
                holder = new Holder1();
                holder.type3_title = (TextView) convertView.findViewById(R.id.type3_title);
                holder.type3_viewcount= (TextView) convertView.findViewById(R.id.type3_viewcount);
                holder.type3_image = (RoundImageView) convertView.findViewById(R.id.type3_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();
            }
            holder.type3_title.setText(vcd1.getTitle());
            holder.type3_viewcount.setText(vcd1.getBrowseNum());
            String imagePaht = vcd1.getImgPath();
            ImageLoaderManager.disPlayImage(context, imagePaht, R.mipmap.article_holder, holder.type3_image);
            final PostureData finalVcd2 = vcd1;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(context, ArticeDetailActivity.class);
                    detailIntent.putExtra("title", "型格");
                    detailIntent.putExtra("sharetitle", finalVcd2.getTitle());
                    detailIntent.putExtra("articleId", finalVcd2.getArticleId());
                    detailIntent.putExtra("isDryCargo",false);
                    detailIntent.putExtra("linkAddress", finalVcd2.getLinkAddress());
                    context.startActivity(detailIntent);
                }
            });
        }
        return convertView;
    }
    /**
     * Shared by all four header types; getposture_view_space is filled only for type 0 rows.
     */
    public static class Holder0{
        private View getposture_view;
        public View getposture_view_space;
        private TextView itme_name;
    }
    public static class Holder1{
        private TextView type3_title;
        private TextView type3_viewcount;
        private RoundImageView type3_image;
    }
    /**
     * Two item cells per row; goodplay_ll2 is toggled to show or hide the right-hand item.
     */
    public static class Holder2{
        private TextView type3_title;
        private TextView type3_viewcount;
        private RoundImageView type3_image;
        private TextView type3_title1;
        private TextView type3_viewcount1;
        private RoundImageView type3_image1;
        private LinearLayout goodplay_ll2;
    }
    public static class Holder3{
        public TextView posture_viewcount;
        private TextView type1_title;
        private RoundImageView type1_imageview;
        private ImageView line;

    }
    public ArrayList<PostureData> getArrayList() {
        return arrayList;
    }

    /**
     * Replaces the list and redraws; getCount and the position mapping read both sizes, so they
     * must be set before this call.
     */
    public void setArrayList(ArrayList<PostureData> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
}
