/*
 * Adapts a list of image albums (ImageBucket) to a list view, one row per album showing a
 * thumbnail of its first image, its name and its image count. Rows are recycled through a
 * ViewHolder kept in the row view's tag. The count shown is the size of imageList, not the
 * bucket's count field.
 */
package cn.drasato.ispeaking.ui.square.posted;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ImageBucket;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;

import java.util.ArrayList;

/**
 * Rows of the album switcher: the album's first image, its name and how many images it holds.
 */
public class CheckImageListMenueAdapter extends BaseAdapter {

    private ArrayList<ImageBucket> dataList;
    private Context context;

    public CheckImageListMenueAdapter(ArrayList<ImageBucket> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_check_image_menue, null);
            holder = new ViewHolder();
            holder.bucket_image = (ImageView) convertView.findViewById(R.id.bucket_image);
            holder.bucket_name = (TextView) convertView.findViewById(R.id.bucket_name);
            holder.bucket_count = (TextView) convertView.findViewById(R.id.bucket_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBucket bucket = dataList.get(position);
        holder.bucket_name.setText(bucket.bucketName);
        // Counting from imageList lets a bucket whose list is null show 0 instead of throwing.
        int count = bucket.imageList == null ? 0 : bucket.imageList.size();
        // The number is followed by the unit character 张, so an album of 12 images shows "12张".
        holder.bucket_count.setText(count + "张");
        if (count > 0) {
            ImageLoaderManager.disPlayImage(context, bucket.imageList.get(0).getImagePath(), 0,
                    holder.bucket_image);
        } else {
            // A recycled row may still hold the previous album's picture, so an empty album clears
            // it.
            holder.bucket_image.setImageDrawable(null);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView bucket_image;
        TextView bucket_name;
        TextView bucket_count;
    }
}
