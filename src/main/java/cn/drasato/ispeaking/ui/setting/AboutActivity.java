/*
 * Static settings page: initViews sets a title bar with a back arrow and fills the about_version
 * label from AppUtils.getVersionName.
 */
package cn.drasato.ispeaking.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.AppUtils;

/**
 * 关于：显示应用名称和当前版本号。
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, which calls initViews.
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "关于", 0, null);
        TextView about_version = (TextView) findViewById(R.id.about_version);
        // The text is the fixed prefix followed directly by the version name string, with no
        // separator.
        about_version.setText("版本号：" + AppUtils.getVersionName(this));
    }
}
