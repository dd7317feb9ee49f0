/*
 * Lists topics fetched from UrlConfig.testCenterInfo for the city in ConstantConfig.cid, with
 * pull-to-refresh. The list loads on create, on each swipe and on every restart, through one GET
 * whose successful result replaces the adapter's data. The title's right side opens
 * ChoicePlaceActivity; on return, the title text and the list are taken again from ConstantConfig.
 * TopicAdapter handles row clicks and holds the forumId this screen received.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import cn.teltetra.autoload.AutoLoadListView;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.TopicData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.GsonUtils;

import java.util.HashMap;

public class SquatTopicActivity extends BaseActivity {

    SwipeRefreshLayout swipeLayout;

    AutoLoadListView bottom_load_more;

    TopicAdapter tadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. getTestCenterInfo then relies on swipeLayout
        // and tadapter, which initViews assigns.
        setContentView(R.layout.activity_squat_topic);
        super.onCreate(savedInstanceState);

        getTestCenterInfo();
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "蹲题吧", 0, "北京市");
        // Bounds are set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws nothing without them.
        Drawable drawable = getResources().getDrawable(R.mipmap.posted_position);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        right_titview.setCompoundDrawables(drawable, null, null, null);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTestCenterInfo();
            }
        });
        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);

        // Defaults to 1 when the caller gave no forumId; the adapter forwards it with each topic
        // opened.
        int forumId = getIntent().getIntExtra("forumId", 1);
        tadapter = new TopicAdapter(this);
        tadapter.setForumId(forumId);
        bottom_load_more.setAdapter(tadapter);

        // The adapter is its own click listener, and its item ids equal positions.
        bottom_load_more.setOnItemClickListener(tadapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.right_titview) {
            Intent intent = new Intent(this, ChoicePlaceActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on return from another activity, such as the place chooser, so the title and list
        // follow ConstantConfig.place and cid.
        right_titview.setText(ConstantConfig.place);
        getTestCenterInfo();
    }

    private void getTestCenterInfo() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("cityId", ConstantConfig.cid);
        // GET with no JSON cache. A failure leaves the current list as it is, and requestStop
        // closes both the dialog and the swipe spinner.
        NetDataManager.getInStance().getData(this, UrlConfig.testCenterInfo, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
            }

            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void requestStringSuccess(String string) {

                // Only a response that GsonUtils reports as successful replaces the list.
                if (GsonUtils.isSuccess(string)) {
                    TopicData tdata = GsonUtils.getEntity(string, TopicData.class);
                    tadapter.setDataList(tdata.getResult());
                }

            }
        });
    }
}
