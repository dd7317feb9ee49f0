/*
 * Pages through Bimp.tempSelectBitmap, the shared list of images picked for a new post, using a
 * ViewPager whose adapter reads that list directly on every call. initViews sets up the title bar,
 * the pager and its page listener, then jumps to the start page and writes the position title.
 * Page changes and deletions rewrite that title. Deleting removes the current entry from the
 * shared list, then either closes the screen when the list is empty or tells the adapter to
 * rebuild its pages.
 */
package cn.drasato.ispeaking.ui.square.posted;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ImageItem;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.XActivityManager;

/**
 * Full-size preview of the images chosen for a new post, opened at extra "ID". The title shows
 * "n/total"; "删除" takes the shown image out of Bimp.tempSelectBitmap and the screen closes when
 * none is left. PostedActivity redraws its grid when it comes back.
 */
public class PostedImageGalleryActivity extends BaseActivity {

    private ViewPager pager;
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_posted_image_gallery);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, null, 0, "删除");
        pager = (ViewPager) findViewById(R.id.gallery_pager);
        adapter = new GalleryAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Opens at the index passed as extra "ID", or 0 if it is absent; false jumps there without
        // the scroll animation.
        pager.setCurrentItem(getIntent().getIntExtra("ID", 0), false);
        // Called directly because the jump may not fire onPageSelected, for example when the index
        // is 0 and the pager is already there.
        showTitle();
    }

    private void showTitle() {
        center_view.setVisibility(View.VISIBLE);
        // Shows a 1-based position, so the third of five images reads "3/5".
        center_view.setText((pager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // right_titview is the right title button, given the text "删除" in initViews.
        if (v.getId() == R.id.right_titview) {
            int current = pager.getCurrentItem();
            // Removes only when the current index still points into the list.
            if (current < Bimp.tempSelectBitmap.size()) {
                Bimp.tempSelectBitmap.remove(current);
            }
            if (Bimp.tempSelectBitmap.size() == 0) {
                // Closing when the list is empty avoids a pager with no pages and a "1/0" title.
                XActivityManager.getInstance().removeActivity(this);
            } else {
                // Makes the pager ask getItemPosition about each page. Since every page answers
                // POSITION_NONE, all pages are rebuilt, so after deleting image 2 of 5 the same
                // index shows what was image 3.
                adapter.notifyDataSetChanged();
                showTitle();
            }
        }
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Read live, so the page count follows deletions once notifyDataSetChanged is called.
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PostedImageGalleryActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An item that holds a bitmap shows it directly; otherwise the file at its image path
            // is loaded.
            ImageItem item = Bimp.tempSelectBitmap.get(position);
            if (item.getBitmap() != null) {
                imageView.setImageBitmap(item.getBitmap());
            } else {
                ImageLoaderManager.disPlayImage(PostedImageGalleryActivity.this,
                        item.getImagePath(), 0, imageView);
            }
            // The ImageView is also the page's key object, which isViewFromObject compares by
            // identity.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt after a deletion, so every page shows the image now at its index.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
