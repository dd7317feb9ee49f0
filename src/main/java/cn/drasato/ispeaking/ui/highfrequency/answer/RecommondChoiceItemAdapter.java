/*
 * Binds recommended teacher entries for ChoiceFriendsActivity to rows showing an avatar, nickname,
 * duty badge and follow button. The follow state is stored at bind time as a 0/1 tag on the
 * button. Tapping an unfollowed row asks the activity to call addConcern with that entry's uid,
 * while a followed row only shows a toast. After layout, each row shifts the badge left according
 * to the measured name width.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.RecmmondReoult;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.XTosat;

import java.util.ArrayList;
import java.util.List;

public class RecommondChoiceItemAdapter extends RecyclerView.Adapter<RecommondChoiceItemAdapter.ViewHolder> {

    /**
     * Public and replaced wholesale by setDatats; getDatats returns this same list, so changes
     * made through it need a notify call before they show.
     */
    public List<RecmmondReoult.RecmmondData> datats = new ArrayList<>();
    private LayoutInflater mInflater;
   private ChoiceFriendsActivity context;

    public RecommondChoiceItemAdapter(ChoiceFriendsActivity context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public List<RecmmondReoult.RecmmondData> getDatats() {
        return datats;
    }

    /**
     * Swaps in the caller's list without copying it and redraws every row.
     */
    public void setDatats(List<RecmmondReoult.RecmmondData> datats) {
        this.datats = datats;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datats.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.recommond_choice_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.teacher_ic = (RoundImageView) view.findViewById(R.id.teacher_ic);
        viewHolder.teacher_name = (TextView) view.findViewById(R.id.teacher_name);
        viewHolder.teacher_attention = (TextView) view.findViewById(R.id.teacher_attention);
        viewHolder.recommond_teacher_tp = (ImageView) view.findViewById(R.id.recommond_teacher_tp);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final RecmmondReoult.RecmmondData data = datats.get(position);

        ImageLoaderManager.disPlayImage(context, data.getHeadImgPath(), R.mipmap.ic_smile_little, viewHolder.teacher_ic);
        viewHolder.teacher_name.setText(data.getNickName());

        // isDuty and isFollow are compared as strings and must be non-null; INVISIBLE keeps the
        // hidden badge's space in the row.
        if (data.getIsDuty().equals("1")) {
            viewHolder.recommond_teacher_tp.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recommond_teacher_tp.setVisibility(View.INVISIBLE);
        }

        if (data.getIsFollow().equals("0")) {
            viewHolder.teacher_attention.setBackgroundResource(R.mipmap.recmond_atten);
            viewHolder.teacher_attention.setTag(0);
        } else {
            viewHolder.teacher_attention.setTag(1);
            viewHolder.teacher_attention.setBackgroundResource(R.mipmap.recmond_has_atten);
        }

        // The tag is read at click time, so it reflects the state from the last bind; nothing here
        // updates it after addConcern.
        viewHolder.teacher_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                if (tag==0) {
                    context.addConcern(UrlConfig.addConcern, data.getUid());
                } else {
                    XTosat.show(context, "请在我的关注中取消", Toast.LENGTH_SHORT);
                }
            }
        });


        // Runs after layout so the name width is known. At one pixel per dp, a 120px name against
        // a 50px image gives w = 35 - 5 = 30 and a left margin of -20 - 30 = -50; a name 50px wide
        // or narrower keeps w at 0 and the margin at -20.
        viewHolder.teacher_name.post(new Runnable() {
            @Override
            public void run() {
                int twidth = viewHolder.teacher_name.getWidth();
                int imageWith = DensityUtil.dip2px(context,50);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.recommond_teacher_tp.getLayoutParams();
                int w = 0;
                if (twidth > imageWith) {
                    w = (twidth - imageWith) / 2 - DensityUtil.dip2px(context, 5);
                    Lg.e("---w---",w+"----");
                }

                layoutParams.setMargins(DensityUtil.dip2px(context, -20) -w, 0 , 0, 0);
                viewHolder.recommond_teacher_tp.setLayoutParams(layoutParams);
            }
        });


        // Stores the bound entry on the row view for code that reads it back from the view.
        viewHolder.itemView.setTag(data);

    }


    /**
     * The views are looked up in onCreateViewHolder, not in this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView teacher_name;
        ImageView recommond_teacher_tp;
        RoundImageView teacher_ic;
        TextView teacher_attention;

        public ViewHolder(View itemView) {
            super(itemView);


        }


    }

}
