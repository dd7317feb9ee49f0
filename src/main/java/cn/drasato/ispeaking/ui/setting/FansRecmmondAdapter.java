/*
 * Backs the recommendations tab in FansActivity. It binds each recommended teacher's avatar, name,
 * description and follow button into recycled rows. A follow-button tap calls back into the
 * activity's addConcern with the follow or unfollow endpoint, and that call reloads the list. A
 * row tap opens TeacherActivity for that teacher.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.RecmmondReoult;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.ui.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FansRecmmondAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private List<RecmmondReoult.RecmmondData> recmmondDatas = new ArrayList<>();
    private FansActivity context;

    public FansRecmmondAdapter(FansActivity context) {
        this.context = context;
    }
    public List<RecmmondReoult.RecmmondData>getRecmmondDatas() {
        return recmmondDatas;
    }

    public void setRecmmondDatas(List<RecmmondReoult.RecmmondData>recmmondDatas){
        // Keeps the given list itself rather than a copy, then redraws.
        this.recmmondDatas = recmmondDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recmmondDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return recmmondDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so onItemClick can use id as the index into
        // recmmondDatas.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecmmondReoult.RecmmondData recmmondData = recmmondDatas.get(position);
        Holder holder;

        // Rows are reused. The Holder kept in the view's tag avoids repeated view lookups, and
        // every field is rebound below.
        if(convertView == null){

            convertView = View.inflate(context,R.layout.recmond_lv_item,null);
            holder = new Holder();
            holder.teacher_attention = (TextView) convertView.findViewById(R.id.teacher_attention);
            holder.teacher_icon = (RoundImageView) convertView.findViewById(R.id.teacher_icon);
            holder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.teacher_des = (TextView) convertView.findViewById(R.id.teacher_des);
            convertView.setTag(holder);

        }else {

            holder = (Holder) convertView.getTag();
        }


        ImageLoaderManager.disPlayImage(context, recmmondData.getHeadImgPath(), R.mipmap.ic_smile_little, holder.teacher_icon);
        holder.teacher_name.setText(recmmondData.getNickName());
        holder.teacher_des.setText(recmmondData.getDescription());
        // "0" means not followed and shows the follow image. Any other value is treated as
        // followed. The tag stores this state for the click handler.
        if (recmmondData.getIsFollow().equals("0")) {//0不是 1是
            holder.teacher_attention.setBackgroundResource(R.mipmap.recmond_atten);
            holder.teacher_attention.setTag(0);
        } else {
            holder.teacher_attention.setTag(1);
            holder.teacher_attention.setBackgroundResource(R.mipmap.recmond_has_atten);
        }
        // A new listener is set on each bind, so a recycled row always acts on its current item.
        holder.teacher_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the owner can follow or unfollow from this list. For others the tap does
                // nothing. The tag 0 chooses follow, and 1 chooses unfollow.
                if (isme) {
                    int tag = (Integer) v.getTag();
                    if (tag == 0) {
                        context.addConcern(UrlConfig.addConcern, recmmondData.getUid());//关注
                    } else {
                        context.addConcern(UrlConfig.cancelConcern, recmmondData.getUid());
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The range check skips the footer row, whose id is -1.
        if (id>=0&&id<getCount()) {
            RecmmondReoult.RecmmondData fansUser = recmmondDatas.get((int) id);
            Intent i = new Intent(context, TeacherActivity.class);
            i.putExtra("id", fansUser.getTeacherId());
            i.putExtra("name", fansUser.getNickName());
            context.startActivity(i);
        }    }
    public static class Holder {
        private TextView teacher_attention;
        private RoundImageView teacher_icon;
        public TextView teacher_name;
        private TextView teacher_des;
    }

    /**
     * Must be called before rows are bound, because getView reads isme when each button is tapped
     * and it defaults to false.
     */
    public void setIsme(boolean isme) {
        this.isme = isme;
    }

    private boolean isme;
}
