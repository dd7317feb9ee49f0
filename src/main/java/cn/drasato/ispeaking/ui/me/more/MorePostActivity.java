/*
 * Shows a paged list of posts by the user whose id arrives as the "uid" intent extra, with
 * pull-to-refresh and an auto-loading footer for more pages. Every load goes through
 * getMorePostInfo, which posts the page request and then either replaces or extends postList and
 * hands it to the adapter. The list, pageNo and the last parsed response are shared by all the
 * callbacks. When isMe() is true, a long press offers to delete a post, and a tap opens its detail
 * screen.
 */
package cn.drasato.ispeaking.ui.me.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import cn.drasato.ispeaking.ui.me.MePostItemAdapter;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MorePostActivity extends BaseActivity {
    /**
     * Last parsed response. It stays null until a response arrives, and requestStop uses that null
     * to decide whether to show the empty view after a refresh.
     */
    MorePostData data;
    PtrClassicFrameLayout swipeLayout;
    AutoLoadListView bottom_load_more;
    /**
     * Page size sent to the server, and also the end test: a page with fewer posts than this marks
     * the list as finished.
     */
    private static final int pageNumber = 20;

    /**
     * Backing list shared with the adapter; every load changes it in place and then passes it to
     * the adapter again.
     */
    private List<PostData> postList = new ArrayList<>();
    /**
     * One-based number of the page most recently requested.
     */
    private int pageNo = 1;
    private MePostItemAdapter postAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_post);
        super.onCreate(savedInstanceState);
        // The first load is a refresh with the progress dialog shown, so the list starts at page 1
        // and the adapter gets attached.
        getMorePostInfo(true,false,true);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "全部帖子", 0, null);
        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
        // Keeps sideways drags from starting a pull-to-refresh.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(this);
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);

        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull header already shows progress, so no dialog is shown here.
                getMorePostInfo(true, false,false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);

        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        bottom_load_more.setDivider(null);
        postAdapter = new MePostItemAdapter(this, postList);
        // Long-press deletion is wired up only when isMe() is true.
        boolean isMe = isMe();
        if (isMe){
            bottom_load_more.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
                    if (postList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MorePostActivity.this);
                builder.setTitle("确定删除当前帖子吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row id is handed to the adapter, which does the actual removal.
                        deletePost(id);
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
            }
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        }
    });

        }
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                Lg.i("---------","-------------");
                // Load-more passes isRefresh false, so pageNo goes up by one and no dialog
                // appears.
                getMorePostInfo(false,true,false);
            }
        });

        bottom_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (postList.size() > 0) {
                    // The row id is used as the index into postList.
                    PostData postData = postList.get((int)id);
                    String postUid = postData.getPOST_USER_ID();
                    String postForumId = postData.getFORUM_ID();
                    String postId = postData.getID();
                    Intent detailIntent = new Intent(MorePostActivity.this, PostDetailsActivity.class);
                    detailIntent.putExtra("POST_USERID", postUid);
                    detailIntent.putExtra("POST_ID", postId);
                    detailIntent.putExtra("POST_USERID", postForumId);
                    startActivity(detailIntent);
                }
            }
        });
       }

    private void deletePost(long id) {
        // The adapter exists only after initViews has run.
        if (postAdapter != null) {
            postAdapter.deletePost(id);
        }
    }



    /**
     * 获取更多帖子的信息
     * @param isRefresh 是否需要刷新
     * @param isLoadMore 是否加载更多
     * @param isShowProgress 是否显示加载框
     */
    private void getMorePostInfo(final boolean isRefresh, final boolean isLoadMore, final boolean isShowProgress){
        // Refresh restarts at page 1 and load-more asks for the next page; both failure paths restore
        // the previous pageNo, so a failed load-more retries the same page. Example: on page 2, load-more
        // asks for 3, fails, pageNo returns to 2, and the next attempt asks for 3 again.
        final int lastPageNo = pageNo;
        if(isRefresh) {
            pageNo = 1;
        }else{
            pageNo++;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("loginUid", (String)SPUtils.get(this,"uid",""));
        parameters.put("userId", getIntent().getStringExtra("uid"));
        parameters.put("pageNo", ""+pageNo);
        parameters.put("pageNumber", ""+pageNumber);
        NetDataManager.getInStance().postData(this, UrlConfig.getPostsByUserId, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
                pageNo = lastPageNo;
                if (isLoadMore) {
                    // Putting the footer back to Idle lets the next scroll to the bottom retry the
                    // same page.
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }
            }

            @Override
            public void requestStart() {
                if(isShowProgress)
                progress.show();
            }

            @Override
            public void requestStop() {
                if (isShowProgress) {
                    progress.close();
                }
                // Only a refresh ends the header animation and updates the empty view. Because
                // data keeps the last good response, a failed refresh after an earlier success
                // leaves the empty view hidden.
                if(isRefresh) {
                    swipeLayout.refreshComplete();
                    if (data == null) {
                        MorePostActivity.this.findViewById(R.id.no_net_empty).setVisibility(View.VISIBLE);
                    } else {
                        MorePostActivity.this.findViewById(R.id.no_net_empty).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void requestStringSuccess(String string) {
                // A status of 1 is treated as success; any other status takes the same restore
                // path as a network failure.
                data = GsonUtils.getEntity(string, MorePostData.class);
                if (data.getStatus() == 1) {
                    List<PostData> myPosts = data.getResult();
                    Lg.i("------mypost---",myPosts.toString());
                    if(isRefresh){
                        // A refresh clears the list before appending, so page 1 replaces the old
                        // contents instead of adding to them.
                        postList.clear();
                    }
                    postList.addAll(myPosts);
                    postAdapter.setDataList(postList);

                    if(isRefresh) {
                        // The adapter is attached only on a refresh. The first load is always a
                        // refresh, so it is in place before any load-more.
                        bottom_load_more.setAdapter(postAdapter);
                    }

                    // With pageNumber 20, a full page of 20 leaves the footer Idle so more can
                    // load, while a page of 12 sets TheEnd and stops further loading.
                    if(myPosts.size()>=pageNumber){
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    }else{
                        bottom_load_more.setState(LoadingFooter.State.TheEnd);
                    }
                }else{
                    pageNo = lastPageNo;
                    if (isLoadMore) {
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    }
                }
            }
        });
    }


}
