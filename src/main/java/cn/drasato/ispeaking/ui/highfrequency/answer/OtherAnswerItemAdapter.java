/*
 * Lists related papers as rows with the teacher's image, the paper name and the teacher name, and
 * opens AnswerDetailActivity for the row that is tapped. onBindViewHolder stores the bound paper
 * as the row's tag. The click listener is set once in onCreateViewHolder and reads that tag when
 * the row is tapped, so a recycled row opens the paper it is showing now.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AnswerData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class OtherAnswerItemAdapter extends RecyclerView.Adapter<OtherAnswerItemAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Starts empty so getItemCount returns 0 until setDatats is called.
     */
    public List<AnswerData.RelevantPaper> datats = new ArrayList<>();
    private Context context;

    public OtherAnswerItemAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public List<AnswerData.RelevantPaper> getDatats() {
        return datats;
    }

    /**
     * Keeps the caller's list rather than a copy, then redraws every row.
     */
    public void setDatats(List<AnswerData.RelevantPaper> datats) {
        this.datats = datats;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datats.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View layout = mInflater.inflate(R.layout.other_answer_item, viewGroup, false);
        final ViewHolder viewHolder=new ViewHolder(layout);
        viewHolder.answer_icon = (ImageView) layout.findViewById(R.id.answer_icon);
        viewHolder.answer_name = (TextView) layout.findViewById(R.id.answer_name);
        viewHolder.answer_title = (TextView) layout.findViewById(R.id.answer_title);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The tag is read at click time, not when the listener is built, so it tracks
               // rebinding.
               AnswerData.RelevantPaper data =(AnswerData.RelevantPaper) layout.getTag();
                Intent intent = new Intent(context, AnswerDetailActivity.class);
                // Teacher id, paper id and paper name go to the detail screen as "tid", "pid" and
                // "name".
                intent.putExtra("tid", data.getTeacherId());
                intent.putExtra("pid", data.getPAPER_ID());
                intent.putExtra("name",data.getName());
                context.startActivity(intent);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // ic_smile_little is the placeholder passed to the image loader.
        ImageLoaderManager.disPlayImage(context,datats.get(position).getTeacherImgPath(), R.mipmap.ic_smile_little,
                viewHolder.answer_icon);
        viewHolder.answer_title.setText(datats.get(position).getName());
        viewHolder.answer_name.setText(datats.get(position).getTeacherName());
        AnswerData.RelevantPaper data =datats.get(position);
        viewHolder.itemView.setTag(data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView answer_icon;
        TextView answer_name;
        TextView answer_title;

        /**
         * The three views are filled in by onCreateViewHolder after construction, not here.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
