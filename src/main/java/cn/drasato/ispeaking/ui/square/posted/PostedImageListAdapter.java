/*
 * Binds a list of album images to grid cells and shows, for each one, whether it is in the
 * selected list the caller passed in. That list is checked with contains on every bind, so changes
 * made to it appear on the next redraw. Each toggle's tag holds its current position, so a
 * recycled cell reports the row it now shows. A click is forwarded with the toggle's state after
 * the flip and with the cell's mark view, so the listener can update both.
 */
package cn.drasato.ispeaking.ui.square.posted;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ImageItem;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;

import java.util.ArrayList;

/**
 * Album grid of the picker. Each cell is covered by a toggle; its check mark is selected when the
 * image is in the selected list. What a tap does is left to the OnItemClickListener, which gets
 * the toggle already flipped.
 */
public class PostedImageListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ImageItem> dataList;
    /**
     * The caller's list, kept by reference; this adapter only reads it.
     */
    private ArrayList<ImageItem> selectedDataList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * isChecked is the toggle's state after the tap, and chooseBt is the check-mark view of
         * the same cell.
         */
        void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, TextView chooseBt);
    }

    public PostedImageListAdapter(Context context, ArrayList<ImageItem> dataList,
                                  ArrayList<ImageItem> selectedDataList) {
        this.context = context;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Shows another album; the selection is kept.
     */
    public void setDataList(ArrayList<ImageItem> dataList) {
        // Selection is matched with contains, so an image stays marked across albums only when the
        // new list holds the same or equal ImageItem objects.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_posted_image_list, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.choosedbt = (TextView) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = dataList.get(position);
        // The image is loaded on every bind because the cell may be a recycled one that showed
        // another image.
        ImageLoaderManager.disPlayImage(context, item.getImagePath(), 0, holder.imageView);

        // contains compares with ImageItem.equals.
        boolean selected = selectedDataList.contains(item);
        // The tag is rewritten on each bind, so reading it at click time gives the row the cell
        // shows now.
        holder.toggleButton.setTag(position);
        holder.toggleButton.setChecked(selected);
        // Made visible on every bind, whatever an earlier bind or the listener left it as.
        holder.choosedbt.setVisibility(View.VISIBLE);
        holder.choosedbt.setSelected(selected);
        // A new listener replaces the old one on each bind; ToggleButton has already flipped its
        // checked state when onClick runs.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int p = (Integer) holder.toggleButton.getTag();
                    mOnItemClickListener.onItemClick(holder.toggleButton, p,
                            holder.toggleButton.isChecked(), holder.choosedbt);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ToggleButton toggleButton;
        TextView choosedbt;
    }
}
