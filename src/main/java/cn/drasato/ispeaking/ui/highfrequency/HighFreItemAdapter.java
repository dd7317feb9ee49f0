/*
 * Binds a list of HighFre items into a RecyclerView as equally wide tiles. Each tile gets a rank
 * badge for the first three positions, a background color cycled from colorArray, a cover image, a
 * downloaded mark and a new badge. onBindViewHolder stores the bound item as the item view's tag.
 * The click listener, attached once in onCreateViewHolder, reads that tag to open
 * AnswerDetailActivity for whichever item the recycled view currently shows. setType changes which
 * field becomes the name extra, and setDatats replaces the list and redraws every row.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.HighFreListData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HighFreItemAdapter extends RecyclerView.Adapter<HighFreItemAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    List<HighFreListData.HighFre> datats = new ArrayList<>();
    private Context context;
    private int type;
    /**
     * Each entry is an "r,g,b" triple of decimal integers that onBindViewHolder splits and parses.
     * An array passed to setColorArray must therefore be non-empty and use the same format, or
     * binding throws. The default holds 30 entries, so tile colors repeat every 30 positions.
     */
    private String[] colorArray = {"249,115,184", "255,216,133","251,175,93","108,198,244", "244,99,88", "120,216,213", "175,174,167","166,202,96",
            "163,112,137", "159,158,255", "75,79,83","171,137,111","66,109,167","237,146,130","121,189,154", "243,177,195", "255,231,191",
            "251,126,93", "151,181,197","235,125,124","198,223,194","223,162,81","225,229,114","195,117,156","188,161,196","70,181,196",
            "153,135,122","71,116,142","229,172,163","115,145,130"};
    private String ielsType;

    public List<HighFreListData.HighFre> getDatats() {
        return datats;
    }

    public void setDatats(List<HighFreListData.HighFre> datats) {
        this.datats = datats;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setColorArray(String [] colorArray){
        this.colorArray=colorArray;
    }
    public HighFreItemAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setIelsType(String ty){
        this.ielsType=ty;
    }

    @Override
    public int getItemCount() {
        return datats.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView high_fre_item_image;
        ImageView high_fre_item_check;
        public ImageView hot_icon;
        TextView high_fre_item_text;
        LinearLayout high_fre_item_ll;
        ImageView index_icon;


        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View view = mInflater.inflate(R.layout.hight_fre_image_item, viewGroup, false);
        int scrnWidth= ScreenUtils.getScreenWidth(context);
        int marginWidth=DensityUtil.dip2px(context,10f);
        // Tiles split the screen width, less a 10dp margin, evenly so all current items fit one
        // row. For example, a 1080px screen, a 30px margin and 5 items give 210px per tile. The
        // width is fixed when the holder is created.
        int itemW=(scrnWidth-marginWidth)/getItemCount();
        ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
        layoutParams.width=itemW;
        view.setLayoutParams(layoutParams);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.high_fre_item_image = (ImageView) view.findViewById(R.id.high_fre_item_image);
        viewHolder.high_fre_item_text = (TextView) view.findViewById(R.id.high_fre_item_text);
        viewHolder.high_fre_item_ll = (LinearLayout) view.findViewById(R.id.high_fre_item_ll);
        viewHolder.high_fre_item_check = (ImageView) view.findViewById(R.id.high_fre_item_check);
        viewHolder.hot_icon = (ImageView) view.findViewById(R.id.hot_icon);
        viewHolder.index_icon = (ImageView) view.findViewById(R.id.index_icon);

        // One listener per holder is enough because it takes the item from the view's tag rather
        // than from a captured position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewType comes from getItemViewType, which is not overridden here, so it is
                // always 0. This check therefore passes whenever the list is non-empty.
                if (datats.size() > viewType) {
                    // The tag is set in onBindViewHolder. A tile bound to a null item carries a
                    // null tag, so its tap is ignored.
                    if (v.getTag() != null) {
                        HighFreListData.HighFre highFre = (HighFreListData.HighFre) v.getTag();
                        Intent detailIntent = new Intent(context, AnswerDetailActivity.class);
                        String name;
                        String pid;
                        String tid;
                        // Type 6 sends the item's subtitle as the name extra, and every other type
                        // sends its name. The paper and teacher ids are the same either way.
                        if(type==6){
                            name=highFre.getSubtitle();
                            pid=highFre.getPAPER_ID();
                            tid=highFre.getTeacherId();
                        }else{
                            name=highFre.getName();
                            pid=highFre.getPAPER_ID();
                            tid=highFre.getTeacherId();
                        }
                        detailIntent.putExtra("tid", tid);
                        detailIntent.putExtra("pid", pid);
                        detailIntent.putExtra("name", name);
                        detailIntent.putExtra("Theme", highFre.getTheme());
                        // The hot and recommend flags are passed on unchanged, so the detail
                        // screen sees the same values that drive the badge here.
                        detailIntent.putExtra("isHot", highFre.getIS_HOT());
                        detailIntent.putExtra("isNew", highFre.getIS_RECOMMEND());
                        context.startActivity(detailIntent);
                    }
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Positions 0 to 2 get rank badges, and every other position clears the image. This stops
        // a recycled holder from keeping a badge from an earlier top-three row.
        if(position==0){
            viewHolder.index_icon.setImageResource(R.mipmap.index_one);
        }else if(position==1){
            viewHolder.index_icon.setImageResource(R.mipmap.index_two);
        }else if(position==2){
            viewHolder.index_icon.setImageResource(R.mipmap.index_there);
        }else{
            viewHolder.index_icon.setImageDrawable(null);
        }
        // The modulo wraps the color index, so position 31 with the 30-entry default array uses
        // index 1.
        int colorIndex =position%colorArray.length;
        String color=colorArray[colorIndex];
        Lg.e(colorIndex+"---------"+colorArray.length);
        String co[]=color.split(",");
        int r= Integer.parseInt(co[0]);
        int g=Integer.parseInt(co[1]);
        int b=Integer.parseInt(co[2]);
        int realColor=Color.rgb(r,g,b);
        viewHolder.high_fre_item_ll.setBackgroundColor(realColor);
        viewHolder.itemView.setTag(datats.get(position));
        if(datats.get(position) != null) {
            ImageLoaderManager.disPlayImage(context, datats.get(position).getPAPER_PIC_PATH(), R.mipmap.hight_fre_item_holder, viewHolder.high_fre_item_image);
            viewHolder.high_fre_item_text.setText(datats.get(position).getName());
            // The check mark reflects whether FileUtils.ifHasDownload finds the item's paper zip
            // at bind time. It changes only when the row is bound again.
            boolean ifHasDownload = FileUtils.ifHasDownload(datats.get(position).getPaperzip());
            if(ifHasDownload==true){
                viewHolder.high_fre_item_check.setVisibility(View.VISIBLE);
            }else{
                viewHolder.high_fre_item_check.setVisibility(View.GONE);
            }


            // The badge shows only when IS_HOT is 0 and IS_RECOMMEND is non-zero, and then always
            // with the is_new image. A hot item never shows it.
            if (datats.get(position).getIS_HOT() == 0) {
                if (datats.get(position).getIS_RECOMMEND() == 0) {
                    viewHolder.hot_icon.setVisibility(View.GONE);

                } else {
                    viewHolder.hot_icon.setVisibility(View.VISIBLE);
                    viewHolder.hot_icon.setImageResource(R.mipmap.is_new);

                }
            } else {
                viewHolder.hot_icon.setVisibility(View.GONE);
            }
        }else{
            // Null items reset every view that the non-null branch sets, so a recycled holder
            // shows no leftover picture, text or marks.
            viewHolder.high_fre_item_image.setImageResource(R.mipmap.hight_fre_item_holder);
            viewHolder.high_fre_item_text.setText("");
            viewHolder.hot_icon.setVisibility(View.GONE);
            viewHolder.high_fre_item_check.setVisibility(View.GONE);
        }
    }
}
