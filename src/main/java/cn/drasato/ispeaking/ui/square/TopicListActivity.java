/*
 * Shows a paged list of forum posts for the place whose id and title come from the launching
 * Intent. Pull-to-refresh reloads page one, and reaching the list's end asks for the next page.
 * Both paths go through getMorePostInfo, which posts to the posts-list URL and appends results to
 * postList, the same list object the adapter displays. Tapping a row opens that post's details,
 * and the toolbar's right button opens the posting screen.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MorePostData;
import cn.drasato.ispeaking.bean.PostData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import cn.drasato.ispeaking.ui.square.posted.PostedActivity;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The first load is a refresh, which calls postAdapter.setDataList, so it needs
        // postAdapter already assigned by initViews.
        setContentView(R.layout.activity_topic_list);
        super.onCreate(savedInstanceState);
        getMorePostInfo(true, false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The title text comes from the launching Intent's "name" extra.
        String name = getIntent().getStringExtra("name");
        super.initTitleView(R.mipmap.toolbar_back, name, R.mipmap.toobar_posted, null);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A pull resets paging to page one and replaces the whole list.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getMorePostInfo(true, false);
            }
        });

        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        postAdapter = new TopicListAdapter(postList, TopicListActivity.this);
        bottom_load_more.setAdapter(postAdapter);
        // Loads the next page and appends it, leaving the current rows in place.
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                Lg.i("---------", "-------------");
                getMorePostInfo(false, true);
            }
        });

        bottom_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the adapter position, since TopicListAdapter.getItemId returns the
                // position, so it indexes postList directly.
                PostData postData = postList.get((int) id);
                String postUid = postData.getPOST_USER_ID();
                String postForumId = postData.getFORUM_ID();
                String postId = postData.getID();
                Intent detailIntent = new Intent(TopicListActivity.this,
                        PostDetailsActivity.class);
                detailIntent.putExtra("POST_USERID", postUid);
                detailIntent.putExtra("POST_ID", postId);
                detailIntent.putExtra("POST_USERID", postForumId);
                startActivity(detailIntent);

            }
        });

    }

    /**
     * Page being requested, counted from 1. It moves forward before a load-more request and back
     * when that request fails, so a retry asks for the same page. pageNumber is both the page size
     * sent to the server and the threshold for deciding whether more pages remain.
     */
    private int pageNo = 1;
    private static final int pageNumber = 20;

    /**
     * 获取更多info
     */
    private void getMorePostInfo(final boolean isRefresh, final boolean isLoadMore) {

        // A refresh empties the shared list at once and redraws, so old rows vanish before the new
        // page arrives.
        if (isRefresh) {// 判断是刷新
            pageNo = 1;
            postList.clear();
            postAdapter.setDataList(postList);
        } else {
            pageNo++;
        }

        // provincesId comes from the "id" extra, and forumId falls back to 1 when its extra is
        // absent. Nickname and uid come from saved preferences, defaulting to empty strings.
        String id = getIntent().getStringExtra("id");
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("NICKNAME", (String) SPUtils.get(this, "nickname", ""));
        parameters.put("userId", (String) SPUtils.get(this, "uid", ""));
        parameters.put("provincesId", id);
        parameters.put("pageNo", pageNo + "");
        parameters.put("pageNumber", pageNumber + "");
        parameters.put("forumId", getIntent().getIntExtra("forumId", 1) + "");

        NetDataManager.getInStance().postData(this, UrlConfig.postsList, parameters,
                true, false, new NetDataCallBack() {

                    @Override
                    public void requestStringSuccess(String string) {

                        MorePostData data = GsonUtils.getEntity(string, MorePostData.class);
                        // Only status 1 is treated as data; any other status undoes the page
                        // increment.
                        if (data.getStatus() == 1) {
                            List<PostData> myPosts = data.getResult();
                            Lg.i("------mypost---", myPosts.toString());

                            postList.addAll(myPosts);
                            postAdapter.setDataList(postList);
                            // A full page means more may follow, so the footer stays Idle; a short
                            // page, e.g. 13 of 20, sets the footer to TheEnd.
                            if (myPosts.size() >= pageNumber) {
                                bottom_load_more.setState(LoadingFooter.State.Idle);
                            } else {
                                bottom_load_more.setState(LoadingFooter.State.TheEnd);
                            }
                        } else {
                            // Example: load-more raised pageNo from 2 to 3; stepping back to 2
                            // makes the next attempt ask for page 3 again.
                            pageNo--;
                            bottom_load_more.setState(LoadingFooter.State.Idle);
                        }

                    }

                    @Override
                    public void requestStart() {
                        progress.show();
                    }

                    @Override
                    public void requestStop() {
                        progress.close();
                        // Only refresh requests stop the swipe spinner; load-more requests leave
                        // it alone.
                        if (isRefresh) {
                            swipeLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void requestFaile(int E, String Msg) {
                        // Same rollback as a non-1 status, and the footer returns to Idle so
                        // loading can be tried again.
                        pageNo--;
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    }
                });

    }

    private TopicListAdapter postAdapter;

    AutoLoadListView bottom_load_more;

    SwipeRefreshLayout swipeLayout;

    /**
     * Owned here and handed by reference to the adapter, which reads the same instance. Appends
     * and clears made here change what the adapter shows once setDataList notifies it.
     */
    private List<PostData> postList = new ArrayList<PostData>();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The toolbar's right button opens the posting screen for the same place id and forum id
        // (an int, default 1).
        switch (v.getId()) {
            case R.id.right_view:
                Intent i = new Intent(this, PostedActivity.class);
                i.putExtra("examPlaceId", getIntent().getStringExtra("id"));
                i.putExtra("POST_USERID", getIntent().getIntExtra("forumId", 1));
                startActivity(i);

                break;
            default:
                break;
        }
    }
}
