/*
 * Feeds a ViewPager with one fragment per PostImage. FragmentStatePagerAdapter creates each
 * fragment through getItem when its page is needed, and may destroy and save pages far from the
 * current one. Each fragment receives only the image's MEDIA_PATH in its arguments and builds a
 * fitted ImageView from it in onCreateView.
 */
package cn.drasato.ispeaking.ui.square.posted;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drasato.ispeaking.bean.PostImage;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;

import java.util.List;

/**
 * Pages of GalayrActivity: one full-screen image per PostImage, loaded from its MEDIA_PATH.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<PostImage> imageList;

    public ImagePagerAdapter(FragmentManager fm, List<PostImage> imageList) {
        super(fm);
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only the path is handed on, so the fragment needs nothing but its arguments to rebuild
        // itself.
        return ImageDetailFragment.newInstance(imageList.get(position).getMEDIA_PATH());
    }

    /**
     * One page; the image URL travels in the arguments so the page survives re-creation.
     */
    public static class ImageDetailFragment extends Fragment {

        public static ImageDetailFragment newInstance(String url) {
            ImageDetailFragment fragment = new ImageDetailFragment();
            Bundle args = new Bundle();
            // The key "url" must match the one read back in onCreateView.
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_CENTER scales the whole image into the page and keeps its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoaderManager.disPlayImage(getActivity(), getArguments().getString("url"), 0, imageView);
            return imageView;
        }
    }
}
