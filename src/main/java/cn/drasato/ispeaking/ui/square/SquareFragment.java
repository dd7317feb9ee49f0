/*
 * Shows the square feed: a post list under a header with a search entry, a topic entry and four
 * category buttons (hot, language, learn, abroad). The highlighted button in selectedButton picks
 * both the URL (getHotPosts for hot, postsList otherwise) and the forum fields of each request.
 * getHotPostInfo is the one fetch path, used on first show, on re-show with no data, by pull
 * refresh, load-more, a successful like, the category buttons and the posting screen's result.
 * pageNo and hotPostList are shared by these calls. A refresh restarts at page 1, load-more
 * appends the next page, and a failed request moves pageNo back.
 */
package cn.drasato.ispeaking.ui.square;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MorePostData;
import cn.drasato.ispeaking.bean.PostData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import cn.drasato.ispeaking.ui.square.posted.PostedActivity;
import cn.drasato.ispeaking.ui.square.search.SearchActivity;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.UiUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquareFragment extends BaseFragment {
    /**
     * Page size sent as pageNumber. A page that returns fewer posts than this marks the end of the
     * list.
     */
    private static final int pageNumber = 20;

    ImageView no_net_empty;

    Button bt_square_hot;

    Button bt_square_language;

    Button bt_square_learn;

    Button bt_square_abroad;

    /**
     * Holds the one highlighted category button. Every fetch reads it to choose the URL and forum
     * fields, so it must be set before any request.
     */
    private Button selectedButton;

    PtrClassicFrameLayout swipeLayout;
    private HostPostAdapter audioAdapter;

    /**
     * Page counter, starting at 1, shared by all fetches: reset on refresh, raised on load-more
     * and pulled back when a request fails.
     */
    private int pageNo = 1;
    AutoLoadListView bottom_load_more;
    /**
     * Last parsed response, set on each successful request. While it is null the no-network image
     * shows, and the fragment fetches again when it is shown.
     */
    MorePostData data;

    /**
     * Posts shown in the list. A refresh clears it before adding, load-more appends to it, and
     * item clicks index into it.
     */
    private List<PostData> hotPostList = new ArrayList<>();
    /**
     * Category code kept in step with the buttons: 0 hot, 1 language, 6 abroad, 8 learn. These
     * match the forumId values sent in getHotPostInfo, and getinfo uses them to pick a button.
     */
    private int forumId = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_square, container, false);
        super.initTitleView(contentView, 0, "广场", R.mipmap.toobar_posted, null);
        initViews(contentView);
        // The first load may read the JSON cache and shows the progress dialog.
        getHotPostInfo(true, false, true, UrlConfig.getHotPosts, true);
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches the hot list again when the fragment is shown and no response has parsed yet,
        // for example after a first load made without network.
        if (!hidden && data == null) {
            getHotPostInfo(true, false, true, UrlConfig.getHotPosts, true);
        }
    }

    public void initViews(View contentView) {
        no_net_empty = (ImageView) contentView.findViewById(R.id.no_net);


        // Inflated without a parent and added below as the list header, so the search box, topic
        // entry and category buttons scroll with the posts.
        View square_lv_head = View.inflate(getActivity(), R.layout.square_lv_head, null);

        LinearLayout et_post_seach = (LinearLayout) square_lv_head.findViewById(R.id.et_post_seach);
        et_post_seach.setOnClickListener(this);

        RelativeLayout squat_topic = (RelativeLayout) square_lv_head.findViewById(R.id.squat_topic);
        squat_topic.setOnClickListener(this);

        bt_square_abroad = (Button) square_lv_head.findViewById(R.id.bt_square_abroad);
        UiUtil.setButtonBg(getActivity(), bt_square_abroad, R.mipmap.bt_square_abroad_nor, R.mipmap.bt_square_abroad_sel);
        bt_square_abroad.setOnClickListener(this);

        bt_square_hot = (Button) square_lv_head.findViewById(R.id.bt_square_hot);
        UiUtil.setButtonBg(getActivity(), bt_square_hot, R.mipmap.bt_square_hot_normal, R.mipmap.bt_square_hot_sel);
        bt_square_hot.setOnClickListener(this);
        // Hot starts selected, matching the first fetch in onCreateView.
        bt_square_hot.setSelected(true);
        selectedButton = bt_square_hot;

        bt_square_language = (Button) square_lv_head.findViewById(R.id.bt_square_language);
        UiUtil.setButtonBg(getActivity(), bt_square_language, R.mipmap.bt_square_language_nor, R.mipmap.bt_square_language_sel);
        bt_square_language.setOnClickListener(this);

        bt_square_learn = (Button) square_lv_head.findViewById(R.id.bt_square_learn);
        UiUtil.setButtonBg(getActivity(), bt_square_learn, R.mipmap.bt_square_learn_nor, R.mipmap.bt_square_learn_sel);
        bt_square_learn.setOnClickListener(this);

        swipeLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.swipe_container);
        // Horizontal drags don't start a pull refresh.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(getActivity());
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads page 1 of the current category without the progress dialog, since
                // the pull header is already on screen.
                String url = selectedButton == bt_square_hot ? UrlConfig.getHotPosts : UrlConfig.postsList;
                getHotPostInfo(true, false, true, url, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh only starts when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        bottom_load_more = (AutoLoadListView) contentView.findViewById(R.id.bottom_load_more);
        // Posted so that it runs after layout, when the search box has a measured height. The list
        // then scrolls by that height plus 10dp, so the search box starts hidden above the top.
        // For example, a 48px box at density 2 scrolls about 48 + 20 = 68px.
        et_post_seach.post(new Runnable() {
            @TargetApi(19)
            @Override
            public void run() {
                // scrollListBy exists only from API 19; older versions fall back to scrollTo on
                // the view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//KITKAT and above
                    bottom_load_more.scrollListBy(et_post_seach.getHeight() + DensityUtil.dip2px(getActivity(), 10));
                    Lg.e("et_post_seach.getHeight()", et_post_seach.getHeight() + "------");
                } else {
                    bottom_load_more.scrollTo(0, et_post_seach.getHeight() + DensityUtil.dip2px(getActivity(), 10));
                }
            }
        });
        audioAdapter = new HostPostAdapter(hotPostList, getActivity());
        bottom_load_more.setAdapter(audioAdapter);
        // After a successful like, the current category is reloaded from page 1 with the progress
        // dialog.
        audioAdapter.praise = new HostPostAdapter.Praise() {
            @Override
            public void praiseSuccess() {
                String url = selectedButton == bt_square_hot ? UrlConfig.getHotPosts : UrlConfig.postsList;
                getHotPostInfo(true, false, true, url, true);
            }
        };
        bottom_load_more.addHeaderView(square_lv_head);
        // Reaching the end of the list asks for the next page of the current category, with no
        // cache and no dialog; getHotPostInfo raises pageNo.
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                String url = selectedButton == bt_square_hot ? UrlConfig.getHotPosts : UrlConfig.postsList;
                getHotPostInfo(false, true, false, url, false);
            }
        });
        bottom_load_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Lg.i("--position------", "position====" + position + "id======" + id);
                // The id is used as an index into hotPostList. Negative ids, which the list
                // reports for rows outside the adapter such as the header, are skipped.
                if (id >= 0) {
                    Lg.i("position-----", id + "-----");
                    PostData postData = hotPostList.get((int) id);
                        String postUid = postData.getPOST_USER_ID();
                        String postForumId = postData.getFORUM_ID();
                        String postId = postData.getID();

                    Intent detailIntent = new Intent(getActivity(), PostDetailsActivity.class);
                    detailIntent.putExtra("POST_USERID", postUid);
                    detailIntent.putExtra("POST_ID", postId);
                    detailIntent.putExtra("POST_USERID", postForumId);
                    startActivity(detailIntent);
                }
            }
        });
    }

    /**
     * Fetches one page. isRefresh restarts at page 1 and otherwise the next page is requested.
     * isLoadMore resets the footer after a failure, and isShowProgress toggles the dialog. A good
     * result replaces or extends hotPostList and sets the footer state.
     */
    private void getHotPostInfo(boolean isRefresh, boolean isLoadMore, boolean isJsoncache, String url, final boolean isShowProgress) {
        // only a refresh may read from the json cache
        boolean iscache = false;
        if (isRefresh) {
            pageNo = 1;
            iscache = isJsoncache;
        } else {
            pageNo++;
        }

        // The request carries the nickname and user id from shared preferences (the id falls back
        // to "-1"), the page and page size, and provincesId 0 with a forumId for the three forum
        // buttons. The hot list sends no forum fields.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("NICKNAME", (String) SPUtils.get(getActivity(), "nickname", ""));
        parameters.put("userId", (String) SPUtils.get(getActivity(), "uid", "-1"));
        parameters.put("pageNo", pageNo + "");
        parameters.put("pageNumber", pageNumber + "");
        if (selectedButton != bt_square_hot) {
            if (selectedButton == bt_square_language) {
                parameters.put("provincesId", "0");
                parameters.put("forumId", "1");
            } else if (selectedButton == bt_square_learn) {
                parameters.put("provincesId", "0");
                parameters.put("forumId", "8");
            } else if (selectedButton == bt_square_abroad) {
                parameters.put("provincesId", "0");
                parameters.put("forumId", "6");
            }
        }
        // POSTs through NetDataManager. The callbacks below update the list, the footer, the
        // dialog and the empty image.
        NetDataManager.getInStance().postData(getActivity(), url, parameters, true, iscache, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
                // Undo the advance so the same page is asked again. Example: loading page 3 fails,
                // pageNo drops back to 2, and the next load-more asks for 3 again. A failed refresh
                // keeps the list shown, so pageNo returns to the pages that list holds.
                pageNo = isRefresh ? (hotPostList.size() + pageNumber - 1) / pageNumber : pageNo - 1;
                // Only a load-more moves the footer, so only it is set back to Idle; scrolling to
                // the end can then try again.
                if (isLoadMore) {
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }
            }

            @Override
            public void requestStart() {
                if (isShowProgress) {
                    progress.show();
                }
            }

            @Override
            public void requestStop() {
                if (isShowProgress) {
                    progress.close();
                }

                // Ends the pull-refresh animation for every refresh, including ones not started by
                // a pull.
                if (isRefresh) {
                    swipeLayout.refreshComplete();
                }

                // data is assigned only on success and never cleared here, so once any response
                // has parsed the empty image stays hidden even if later requests fail.
                if (data == null) {
                    no_net_empty.setVisibility(View.VISIBLE);
                } else {
                    no_net_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestStringSuccess(String string) {
                data = GsonUtils.getEntity(string, MorePostData.class);
                // Status 1 means posts arrived. Any other status is handled like a failure in the
                // else branch.
                if (data.getStatus() == 1) {
                    List<PostData> posts = data.getResult();
                    if (isRefresh) {
                        hotPostList.clear();
                    }
                    hotPostList.addAll(posts);
                    audioAdapter.setDataList(hotPostList);
                    // A full page means more may follow: 20 posts keep the footer Idle for the
                    // next load, while 7 posts mark TheEnd.
                    if (posts.size() >= pageNumber) {
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    } else {
                        bottom_load_more.setState(LoadingFooter.State.TheEnd);
                    }
                } else {
                    // Same rollback as on failure. A refresh with 45 posts shown gives (45 + 19) /
                    // 20 = 3, and an empty list gives 0; a load-more steps back one page.
                    pageNo = isRefresh ? (hotPostList.size() + pageNumber - 1) / pageNumber : pageNo - 1;
                    if (isLoadMore) {
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the request code used when opening PostedActivity. The returned forumId switches
        // the category and falls back to the current value if absent.
        if (requestCode == 1000 && data != null) {
            forumId = data.getIntExtra("forumId", forumId);
            getinfo();
        }

    }

    /**
     * Moves the highlight to the button for forumId and reloads page 1 with the dialog. Only hot
     * may read the cache, and any id other than 0, 1, 6 or 8 changes nothing.
     */
    public void getinfo() {
        switch (forumId) {
            case 0:
                selectedButton.setSelected(false);
                bt_square_hot.setSelected(true);
                selectedButton = bt_square_hot;
                getHotPostInfo(true, false, true, UrlConfig.getHotPosts, true);
                break;
            case 1:
                selectedButton.setSelected(false);
                bt_square_language.setSelected(true);
                selectedButton = bt_square_language;
                getHotPostInfo(true, false, false, UrlConfig.postsList, true);
                break;
            case 6:
                selectedButton.setSelected(false);
                bt_square_abroad.setSelected(true);
                selectedButton = bt_square_abroad;
                getHotPostInfo(true, false, false, UrlConfig.postsList, true);
                break;
            case 8:
                selectedButton.setSelected(false);
                bt_square_learn.setSelected(true);
                selectedButton = bt_square_learn;
                getHotPostInfo(true, false, false, UrlConfig.postsList, true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // right_view opens the posting screen with the current forumId and expects a result under
        // request code 1000.
        if (v.getId() == R.id.right_view) {
            Intent i = new Intent(getActivity(), PostedActivity.class);
            i.putExtra("POST_USERID", forumId);
            startActivityForResult(i, 1000);

        } else if (v.getId() == R.id.bt_square_abroad) {
            // Each category button sets forumId, moves the highlight and reloads page 1 with the
            // dialog, mirroring the cases in getinfo.
            forumId = 6;
            selectedButton.setSelected(false);
            bt_square_abroad.setSelected(true);
            selectedButton = bt_square_abroad;
            getHotPostInfo(true, false, false, UrlConfig.postsList, true);

        } else if (v.getId() == R.id.bt_square_hot) {
            forumId = 0;
            selectedButton.setSelected(false);
            bt_square_hot.setSelected(true);
            selectedButton = bt_square_hot;
            getHotPostInfo(true, false, true, UrlConfig.getHotPosts, true);

        } else if (v.getId() == R.id.bt_square_language) {
            forumId = 1;
            selectedButton.setSelected(false);
            bt_square_language.setSelected(true);
            selectedButton = bt_square_language;
            getHotPostInfo(true, false, false, UrlConfig.postsList, true);

        } else if (v.getId() == R.id.bt_square_learn) {
            forumId = 8;
            selectedButton.setSelected(false);
            bt_square_learn.setSelected(true);
            selectedButton = bt_square_learn;
            getHotPostInfo(true, false, false, UrlConfig.postsList, true);

        } else if (v.getId() == R.id.et_post_seach) {
            Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
            getActivity().startActivity(searchIntent);

        } else if (v.getId() == R.id.squat_topic) {
            // The topic screen receives forumId so that it can pass it on with each topic it
            // opens.
            Intent intent = new Intent(getActivity(), SquatTopicActivity.class);
            intent.putExtra("forumId", forumId);
            startActivity(intent);
        }
    }
}
