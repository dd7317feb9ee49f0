/*
 * Shows one web page in a WebView. initViews sets up the title bar and the WebView and keeps every
 * link inside it; it ties the progress indicator to page loads and loads the url extra. Back walks
 * the WebView's history first, and onDestroy releases the WebView.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.base.BaseActivity;

/**
 * Web page screen (banner link, agreements, sign-in event, teacher's microblog): loads the
 * "url" extra in a WebView; the title bar shows the page's title and a back icon.
 */
public class AdWebActivity extends BaseActivity {

    private WebView ad_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so findViewById in initViews works even if it
        // runs during the base onCreate.
        setContentView(R.layout.activity_ad_web);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The title starts empty; onReceivedTitle fills it once the page reports its title.
        super.initTitleView(R.mipmap.toolbar_back, "", 0, null);
        ad_webview = (WebView) findViewById(R.id.ad_webview);
        WebSettings webSettings = ad_webview.getSettings();
        // JavaScript and DOM storage are on for the pages, and wide viewport with overview mode
        // fits the page's width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        ad_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                center_view.setText(title);
            }
        });
        ad_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // progress may be null here, so both load callbacks check it before use.
                if (progress != null)
                    progress.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progress != null)
                    progress.close();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same WebView and returning true keeps every navigation,
                // redirects included, inside the screen instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra the screen stays blank and nothing is loaded.
        if (url != null) {
            ad_webview.loadUrl(url);
        }
    }

    /**
     * Back steps through the pages opened inside the screen before closing it.
     */
    @Override
    public void onBackPressed() {
        if (ad_webview != null && ad_webview.canGoBack()) {
            ad_webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (ad_webview != null) {
            // The WebView is destroyed before super.onDestroy so that its resources are released
            // along with the screen.
            ad_webview.destroy();
        }
        super.onDestroy();
    }
}
