/*
 * Lets the user pick up to nine photos from a device album for a post. Albums come from
 * AlbumHelper, and the first album's images fill the grid on start. Choosing a bucket from the
 * CheckImageListMenue popup swaps the grid's list through menueClick. The selection lives in the
 * shared static Bimp.tempSelectBitmap list, which the adapter also receives, so the grid and the
 * "n/9" counter read the same state. A broadcast with action "data.broadcast.action" redraws the
 * grid after that list changes elsewhere. Back clears the selection, while the title's right
 * button leaves and keeps it.
 */
package cn.drasato.ispeaking.ui.square.posted;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ImageBucket;
import cn.drasato.ispeaking.bean.ImageItem;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.XActivityManager;

import java.util.ArrayList;

public class PostedImageListActivity extends BaseActivity implements CheckImageMenueInterface {
    private AlbumHelper helper;
    private GridView gridView;
    private TextView tv;
    private PostedImageListAdapter gridImageAdapter;
    private Intent intent;
    /**
     * Static, so the decoded add-image icon can be reached without an instance of this activity;
     * every onCreate decodes and replaces it.
     */
    public static Bitmap bitmap;
    private TextView selectSize;
    private ArrayList<ImageItem> dataList;
    /**
     * Album buckets loaded in init. The popup menu is built from this same list, so menueClick can
     * index it directly by the popup position.
     */
    public static ArrayList<ImageBucket> contentList;
    TextView file_name;
    ImageView choce_imageFile;
    CheckImageListMenue menue;


    /**
     * Redraws the grid when another screen changes the shared selection list, so check marks match
     * it again.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gridImageAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_posted_image_list);
        super.onCreate(savedInstanceState);
        // The action string must match the one the sender broadcasts, or the grid is never told to
        // redraw.
        IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
        registerReceiver(broadcastReceiver, intentFilter);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.posted_add_image);
        init();
        initListener();
        isShowOkBt();
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "相机胶卷", 0, "完成");
    }

    /**
     * Loads the buckets and shows the first one. If the device has no bucket, contentList.get(0)
     * throws IndexOutOfBoundsException.
     */
    private void init() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        contentList = helper.getImagesBucketList(false);

        dataList = contentList.get(0).imageList;
        menue = new CheckImageListMenue(this, contentList);
        menue.menueInterface = this;
        intent = getIntent();
        gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter receives the shared selection list itself, so additions and removals made
        // here are visible to it without another call.
        gridImageAdapter = new PostedImageListAdapter(this, dataList,
                Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        tv = (TextView) findViewById(R.id.myText);
        gridView.setEmptyView(tv);
        selectSize = (TextView) findViewById(R.id.select_image_count);
        selectSize.setText(Bimp.tempSelectBitmap.size() + "/9");
        choce_imageFile = (ImageView) findViewById(R.id.choce_imageFile);
        LinearLayout choce_imageFile_ll = (LinearLayout) findViewById(R.id.choce_imageFile_ll);
        // Taps on the folder row go to this activity's onClick, which opens the bucket popup.
        choce_imageFile_ll.setOnClickListener(this);
        file_name = (TextView) findViewById(R.id.file_name);
        file_name.setText(contentList.get(0).bucketName);

    }

    private void initListener() {
        gridImageAdapter
                .setOnItemClickListener(new PostedImageListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final ToggleButton toggleButton, int position,
                                            boolean isChecked, final TextView chooseBt) {
                        // At the limit, a tap can only remove an image. With nine chosen, tapping
                        // a chosen image removes it, so the counter goes from 9/9 to 8/9 with no
                        // toast. Tapping an unchosen image removes nothing and shows the limit
                        // toast. The toggle is unchecked either way.
                        if (Bimp.tempSelectBitmap.size() >= 9) {
                            toggleButton.setChecked(false);
                            chooseBt.setVisibility(View.GONE);
                            if (!removeOneData(dataList.get(position))) {
                                Toast.makeText(PostedImageListActivity.this, getResources().getString(R.string.only_choose_num),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Below the limit, the toggle's new state decides the action: with 3
                            // chosen, checking an image adds it and shows 4/9, while unchecking
                            // one removes it and shows 2/9.
                            if (isChecked) {
                                chooseBt.setSelected(true);
                                Bimp.tempSelectBitmap.add(dataList.get(position));
                                selectSize.setText(Bimp.tempSelectBitmap.size() + "/9");
                            } else {
                                Bimp.tempSelectBitmap.remove(dataList.get(position));
                                chooseBt.setSelected(false);
                                selectSize.setText(Bimp.tempSelectBitmap.size() + "/9");
                            }
                            isShowOkBt();
                        }
                    }
                });

    }

    /**
     * Returns true only when the image was already selected. The caller treats false as an attempt
     * to add past the limit.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            selectSize.setText(Bimp.tempSelectBitmap.size() + "/9");
            return true;
        }
        return false;
    }


    /**
     * Rewrites the counter from the shared list, for example 0/9 when it is empty. It is called on
     * create, on restart and after each toggle below the limit.
     */
    public void isShowOkBt() {
        if (Bimp.tempSelectBitmap.size() > 0) {
            selectSize.setText(Bimp.tempSelectBitmap.size() + "/9");
        } else {
            selectSize.setText(Bimp.tempSelectBitmap.size() + "/9");
        }
    }

    @Override
    protected void onRestart() {
        // Resyncs the counter on return, since another screen may have changed the shared
        // selection meanwhile.
        isShowOkBt();
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right title button ("完成") passes the activity to XActivityManager.removeActivity and
        // leaves the selection in Bimp for the next screen.
        if (v.getId() == R.id.right_titview) {
            XActivityManager.getInstance().removeActivity(PostedImageListActivity.this);
        } else if (v.getId() == R.id.choce_imageFile_ll) {
            // The bucket popup is anchored on the bottom bar, at the top and centred horizontally.
            menue.showAtLocation((View) findViewById(R.id.bottom_layout),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back discards every selected image before leaving, unlike the right title button.
            Bimp.tempSelectBitmap.clear();
            XActivityManager.getInstance().removeActivity(PostedImageListActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches the grid to the chosen bucket. The selection is unaffected, because it lives in
     * Bimp rather than in the bucket's list.
     */
    @Override
    public void menueClick(int position) {
        file_name.setText(contentList.get(position).bucketName);
        dataList = contentList.get(position).imageList;
        gridImageAdapter.setDataList(dataList);
        menue.dismiss();
    }

    @Override
    public void show() {

    }

    @Override
    public void dismis() {

    }
}
