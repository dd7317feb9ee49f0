package cn.drasato.ispeaking.ui.square.posted;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ImageItem;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;

/**
 * Grid of the images chosen for a new post (Bimp.tempSelectBitmap). While fewer than nine are
 * chosen, one more cell after the last image shows the "add" picture. A long press on an image
 * offers to remove it from the post.
 */
public class GridAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {

    private Context context;

    public GridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Redraws the grid from the shared selection.
     */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = Bimp.tempSelectBitmap.size();
        return size < 9 ? size + 1 : 9;
    }

    @Override
    public Object getItem(int position) {
        return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_posted_grid_image, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.posted_grid_image);
        if (position < Bimp.tempSelectBitmap.size()) {
            ImageItem item = Bimp.tempSelectBitmap.get(position);
            // Camera shots carry their bitmap; album images are loaded from their file.
            if (item.getBitmap() != null) {
                image.setImageBitmap(item.getBitmap());
            } else {
                ImageLoaderManager.disPlayImage(context, item.getImagePath(), 0, image);
            }
        } else {
            image.setImageResource(R.mipmap.posted_add_image);
        }
        return convertView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The "add" cell has nothing to remove.
        if (position >= Bimp.tempSelectBitmap.size()) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确定要删除图片？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (position < Bimp.tempSelectBitmap.size()) {
                    Bimp.tempSelectBitmap.remove(position);
                    update();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        return true;
    }
}
