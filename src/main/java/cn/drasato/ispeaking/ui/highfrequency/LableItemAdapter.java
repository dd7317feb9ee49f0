/*
 * RecyclerView adapter that shows labels as image-and-name tiles, each sized to a share of the
 * screen width. Tapping a tile opens LableListActivity with the adapter's partX and puseType plus
 * that label's id and name. The width is worked out when a view holder is created, so setColumns
 * must be called before the list is laid out. setDatats swaps in a new list and refreshes the
 * view.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.LableData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Adapter
 */
public class LableItemAdapter extends RecyclerView.Adapter<LableItemAdapter.ViewHolder> {

    /**
     * Starts empty, so the item count is 0 until setDatats is called. The list passed in must not
     * be null, since getItemCount calls size on it.
     */
    List<LableData.Lable> datats=new ArrayList<LableData.Lable>();
    private LayoutInflater mInflater;
    /**
     * Read only in onCreateViewHolder. Holders that already exist keep the width they were given.
     */
    private int columns=4;
    /**
     * Both values are passed on, unchanged, to every tap's intent.
     */
    private final int partX,puseType;
    private Context context;

    public LableItemAdapter(Context context, int partX,int puseType) {
        this.mInflater = LayoutInflater.from(context);
        this.partX=partX;
        this.puseType=puseType;
        this.context=context;
    }



    public List<LableData.Lable> getDatats() {
        return datats;
    }

    public void setDatats(List<LableData.Lable> datats) {
        this.datats = datats;
        notifyDataSetChanged();
    }


    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getItemCount() {
        return datats.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.lable_image_item,viewGroup, false);

        int screnWidth =  ScreenUtils.getScreenWidth(context);
         int margin =DensityUtil.dip2px(context,10);
        // Example: a 1080 px screen with 10 dp equal to 30 px gives (1080-30)/4 = 262 px for 4
        // columns, since integer division drops the half. With 3 columns it gives 350 px.
        int itemW=(screnWidth-margin)/columns;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width=itemW;
        view.setLayoutParams(params);

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.hight_fre_item_image = (ImageView) view.findViewById(R.id.hight_fre_item_image);
        viewHolder.hight_fre_item_text = (TextView) view.findViewById(R.id.hight_fre_item_text);

        // The listener reads the item from the view's tag instead of capturing a position. A
        // recycled view therefore opens whichever label is bound to it now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LableData.Lable lable= (LableData.Lable) v.getTag();
                //点击打开列表界面
                Intent detailIntent=new Intent(context, LableListActivity.class);
                detailIntent.putExtra("partX",partX);
                detailIntent.putExtra("puseType",puseType);
                detailIntent.putExtra("labelIdsData",lable.getLabel_ID());
                detailIntent.putExtra("title",lable.getName());
                // taskType is always "0" from this adapter.
                detailIntent.putExtra("taskType","0");
                context.startActivity(detailIntent);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        ImageLoaderManager.disPlayImage(context,datats.get(position).getImageUrl(),R.mipmap.hight_fre_item_holder,viewHolder.hight_fre_item_image);
        String name= datats.get(position).getName();

        // Only this exact name is changed: it is split on spaces and the third word goes onto a
        // second line, giving "Agree or" above "Disagree".
        if (name.equals("Agree or Disagree")){
            String temp[]= name.split(" ");
            name=temp[0]+" "+temp[1]+"\n"+temp[2];
        }

        viewHolder.hight_fre_item_text.setText(name);
        // The tag is set on each bind so the click listener always finds the current item.
        viewHolder.itemView.setTag(datats.get(position));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView hight_fre_item_image;
        TextView hight_fre_item_text;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
