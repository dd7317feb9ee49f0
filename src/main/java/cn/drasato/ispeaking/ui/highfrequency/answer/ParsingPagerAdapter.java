/*
 * Shows local HTML files as ViewPager pages, one fragment per path. The adapter only hands each
 * path to ParsingFragment.newInstance, and each fragment builds and loads its own WebView.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

/**
 * Pages of SeeaParsingActivity: one page per local HTML file (analysis, example), given as
 * absolute paths of the unzipped paper.
 */
public class ParsingPagerAdapter extends FragmentPagerAdapter {

    private List<String> htmlPaths;

    public ParsingPagerAdapter(FragmentManager fm, List<String> htmlPaths) {
        super(fm);
        this.htmlPaths = htmlPaths;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // each path is usually turned into a fragment once.
        return ParsingFragment.newInstance(htmlPaths.get(position));
    }

    @Override
    public int getCount() {
        return htmlPaths.size();
    }

    /**
     * Shows one local HTML file in a WebView; links inside it open in the same WebView.
     */
    public static class ParsingFragment extends Fragment {

        private WebView webView;

        public static ParsingFragment newInstance(String path) {
            ParsingFragment fragment = new ParsingFragment();
            Bundle args = new Bundle();
            // Keeping the path in the arguments lets a fragment that the system recreates load the
            // same file.
            args.putString("path", path);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            webView = new WebView(getActivity());
            WebSettings webSettings = webView.getSettings();
            // JavaScript and file access are turned on so the local pages and the files they refer
            // to can load.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.loadUrl("file://" + getArguments().getString("path"));
            return webView;
        }

        @Override
        public void onDestroyView() {
            // The view is destroyed whenever the page leaves the pager's kept range; onCreateView
            // then makes a new WebView and loads the file again.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            super.onDestroyView();
        }
    }
}
