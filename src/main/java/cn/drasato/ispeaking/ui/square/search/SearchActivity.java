/*
 * Runs the square search screen. Typed text goes to the search endpoint, and the post, user and
 * teacher results fill three ListViews. Each list has a header that counts its hits and links to a
 * full-list screen. When the box is empty, earlier searches from SearchDatabaseHelper (type 0)
 * show instead: tapping one reruns it, and long-pressing offers to delete it. A successful search
 * and the keyboard's done action both move the trimmed text to the newest history slot. The result
 * lists are also kept in ConstantConfig, where the SearchMore screens read them after a header
 * link is tapped.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.SearchPost;
import cn.drasato.ispeaking.bean.SearchUser;
import cn.drasato.ispeaking.bean.SquareSearch;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.square.ClearEditText;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.KeyBoardUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.UiUtil;
import cn.drasato.ispeaking.utils.XActivityManager;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {
    /**
     * Keeps the search history; every call in this activity uses type 0.
     */
    SearchDatabaseHelper searchDatabaseHelper;
    ClearEditText et_post_seach;
    /**
     * The three count labels live inside the list headers, and their text is also passed as the
     * title of the matching full-list screen.
     */
    TextView serach_post_size;
    TextView serach_user_size;
    TextView see_teacher_size;
    ListView lv_post_search;
    ListView lv_user_search;
    ListView lv_teacher_search;
    /**
     * The search screen builds its adapters with false, while the full-list screens build the same
     * adapter classes with true.
     */
    PostSearchAdapter sAdapter;
    UserSearchAdapter uAdapter;
    TeacherSearchAdapter teacherSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the history helper are set up before the base onCreate, so both exist
        // before any view setup that call starts; initViews reads searchDatabaseHelper.
        setContentView(R.layout.activity_search);
        searchDatabaseHelper = new SearchDatabaseHelper(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "广场", 0, null);
        // Each header is inflated on its own, so its link and count label are found through the
        // header view rather than the activity, and the header is added to its list further down.
        RelativeLayout search_post_headview = (RelativeLayout) View.inflate(this, R.layout.search_post_headview, null);
        lv_post_search = (ListView) findViewById(R.id.lv_post_search);
        lv_post_search.setDivider(null);
        TextView see_more_post = (TextView) search_post_headview.findViewById(R.id.see_more_post);
        see_more_post.setOnClickListener(this);
        serach_post_size = (TextView) search_post_headview.findViewById(R.id.serach_post_size);

        RelativeLayout search_user_headview = (RelativeLayout) View.inflate(this, R.layout.search_user_headview, null);
        lv_user_search = (ListView) findViewById(R.id.lv_user_search);
        lv_user_search.setDivider(null);
        TextView see_user_post = (TextView) search_user_headview.findViewById(R.id.see_user_post);
        see_user_post.setOnClickListener(this);
        serach_user_size = (TextView) search_user_headview.findViewById(R.id.serach_user_size);

        RelativeLayout search_teacher_headview = (RelativeLayout) View.inflate(this, R.layout.search_teacher_headview, null);
        TextView see_teacher = (TextView) search_teacher_headview.findViewById(R.id.see_teacher);
        see_teacher.setOnClickListener(this);
        see_teacher_size = (TextView) search_teacher_headview.findViewById(R.id.see_teacher_size);

        lv_teacher_search = (ListView) findViewById(R.id.lv_teacher_search);
        lv_teacher_search.setDivider(null);


        // Headers are added before setAdapter, and each adapter also serves as its list's
        // item-click listener.
        lv_post_search.addHeaderView(search_post_headview);
        sAdapter = new PostSearchAdapter(this, false);
        lv_post_search.setAdapter(sAdapter);
        lv_post_search.setOnItemClickListener(sAdapter);
        lv_user_search.addHeaderView(search_user_headview);
        uAdapter = new UserSearchAdapter(this, false);
        lv_user_search.setAdapter(uAdapter);
        lv_user_search.setOnItemClickListener(uAdapter);
        lv_teacher_search.addHeaderView(search_teacher_headview);
        teacherSearchAdapter = new TeacherSearchAdapter(this, false);
        lv_teacher_search.setAdapter(teacherSearchAdapter);
        lv_teacher_search.setOnItemClickListener(teacherSearchAdapter);


        final ListView search_history = (ListView) findViewById(R.id.search_history);
        setHistoryAdapter(search_history);
        search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry is read again from the database, because findAll(0) returns the
                // same newest-first order the adapter was built from.
                String seachText = searchDatabaseHelper.findAll(0)[position];
                // Switches from the history panel to the results panel before the query is rerun.
                findViewById(R.id.s_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.search_history_ll).setVisibility(View.GONE);
                et_post_seach.setText(seachText);
                getSearchInfo(seachText);
            }
        });
        search_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                builder.setTitle("确定删除当前历史记录吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is looked up by position only when the user confirms. Every row
                        // with that text in type 0 is then removed, and the list is rebuilt from
                        // the database.
                        String seachText = searchDatabaseHelper.findAll(0)[position];
                        searchDatabaseHelper.delete(seachText, 0);
                        setHistoryAdapter(search_history);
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
                // Returning true consumes the long press, so the plain item click does not also
                // fire.
                return true;
            }
        });
        //搜索布局
        findViewById(R.id.s_ll).setVisibility(View.GONE);
        // The cancel link is visible only while the search box has focus.
        final TextView tv_search_cancle = (TextView) findViewById(R.id.tv_search_cancle);
        tv_search_cancle.setOnClickListener(this);
        et_post_seach = (ClearEditText) findViewById(R.id.et_post_seach);
        et_post_seach.setCursorVisible(true);
        KeyBoardUtils.openKeybord(et_post_seach, this);
        et_post_seach.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_search_cancle.setVisibility(View.VISIBLE);
                } else {
                    tv_search_cancle.setVisibility(View.GONE);
                }
            }
        });

        // Runs through ClearEditText's clear hook: it hides the empty view and the results and
        // brings history back, or hides history too if it has no entries.
        et_post_seach.clararText = new ClearEditText.ClararText() {
            @Override
            public void clear() {
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                findViewById(R.id.s_ll).setVisibility(View.GONE);
                setHistoryAdapter(search_history);
            }
        };
        et_post_seach.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Lg.i("ssssss-----", s.toString());
                String postTitle = s.toString();
                // Any change that leaves at least one character sends a request, so typing "abc"
                // sends three: for "a", "ab" and "abc". Emptying the box returns to the history
                // view.
                if (postTitle.length() > 0) {
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                    findViewById(R.id.s_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.search_history_ll).setVisibility(View.GONE);
                    getSearchInfo(postTitle);
                } else {
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                    findViewById(R.id.s_ll).setVisibility(View.GONE);
                    setHistoryAdapter(search_history);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //s 之前改变之前的内容 start 光标起始位置，count变化字段长度（一增一删）after 变化之后的长度
            }

            @Override
            public void afterTextChanged(Editable s) {
                //s变化过后的所有内容
            }
        });
        et_post_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action saves here. An existing entry is deleted and inserted
                // again, so it gets a higher _id and rises to the top of findAll's newest-first
                // order.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String searchText = et_post_seach.getText().toString().trim();
                    if (!searchText.equals("")) {
                        if (searchDatabaseHelper.has(searchText, 0)) {
                            searchDatabaseHelper.delete(searchText, 0);
                            searchDatabaseHelper.insert(searchText, 0);
                        } else {
                            searchDatabaseHelper.insert(searchText, 0);
                        }
                    }
                }
                // Returning false leaves the event to TextView's default handling of the done
                // action.
                return false;
            }
        });
    }

    /**
     * Rebuilds the history list from type 0 on each call. Its container shows only when there is
     * at least one entry; with none, the container is hidden and the old adapter stays.
     */
    private void setHistoryAdapter(ListView search_history) {
        if (searchDatabaseHelper.findAll(0).length > 0) {
            findViewById(R.id.search_history_ll).setVisibility(View.VISIBLE);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.search_item, searchDatabaseHelper.findAll(0));
            search_history.setAdapter(arrayAdapter);
        } else {
            findViewById(R.id.search_history_ll).setVisibility(View.GONE);
        }

    }

    /**
     * Posts postTitle as the postTitle parameter to UrlConfig.searchPosts. The inherited progress
     * indicator shows and closes around the request, and a failure leaves the screen as it was.
     */
    private void getSearchInfo(final String postTitle) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("postTitle", postTitle);
        NetDataManager.getInStance().postData(this, UrlConfig.searchPosts, parameters, true, false, new NetDataCallBack() {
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
            }

            @Override
            public void requestStringSuccess(String response) {
                if (GsonUtils.isSuccess(response)) {
                    // History records the box's current trimmed text, not postTitle, so a query
                    // such as " cat " is saved as "cat".
                    String searchText = et_post_seach.getText().toString().trim();
                    if (!searchText.equals("")) {
                        if (searchDatabaseHelper.has(searchText, 0)) {
                            searchDatabaseHelper.delete(searchText, 0);
                            searchDatabaseHelper.insert(searchText, 0);
                        } else {
                            searchDatabaseHelper.insert(searchText, 0);
                        }
                    }
                    SquareSearch searchData = GsonUtils.getEntity(response, SquareSearch.class);
                    List<SearchPost> postList = searchData.getResult().getPostList();
                    List<SearchUser> userList = searchData.getResult().getUserList();
                    List<SquareSearch.SearchTeacher> teacherList = searchData.getResult().getTeacherList();
                    // The empty view appears only when all three lists are null or empty;
                    // otherwise each section is shown or hidden on its own.
                    if ((postList == null || postList.size() == 0) && (userList == null || userList.size() == 0)
                            && (teacherList == null || teacherList.size() == 0)) {
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.s_ll).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                        findViewById(R.id.s_ll).setVisibility(View.VISIBLE);
                        /**
                         * 贴子相关
                         */
                        if (postList == null || postList.size() == 0) {
                            lv_post_search.setVisibility(View.GONE);
                        } else {
                            // ConstantConfig holds this list for SearchMorePostActivity. A search
                            // with no posts leaves the list from an earlier search in place.
                            ConstantConfig.postList = postList;
                            lv_post_search.setVisibility(View.VISIBLE);
                            // With 3 posts for "cat" the header reads 3个"cat"相关帖子, and this text
                            // also becomes the full-list screen's title.
                            serach_post_size.setText(postList.size() + "个\"" + postTitle + "\"相关帖子");
                            sAdapter.setDataList(postList);
                            UiUtil.setListViewHeightBasedOnChildren(lv_post_search);
                        }
                        /**
                         * 人相关
                         */
                        if (userList == null || userList.size() == 0) {
                            lv_user_search.setVisibility(View.GONE);
                        } else {
                            // Same pattern as posts: the static list feeds SearchMoreUserActivity,
                            // and the header counts the hits.
                            ConstantConfig.userList = userList;
                            lv_user_search.setVisibility(View.VISIBLE);
                            serach_user_size.setText(userList.size() + "个\"" + postTitle + "\"相关用户");
                            uAdapter.setDataList(userList);
                            UiUtil.setListViewHeightBasedOnChildren(lv_user_search);
                        }
                        /**
                         * 老师相关
                         */
                        if (teacherList == null || teacherList.size() == 0) {
                            lv_teacher_search.setVisibility(View.GONE);
                        } else {
                            lv_teacher_search.setVisibility(View.VISIBLE);
                            see_teacher_size.setText(teacherList.size() + "个\"" + postTitle + "\"相关老师");
                            // The teacher list is stored for SearchMoreTeacherActivity in the same
                            // way.
                            ConstantConfig.teacherList = teacherList;
                            teacherSearchAdapter.setDataList(teacherList);
                            UiUtil.setListViewHeightBasedOnChildren(lv_teacher_search);
                        }

                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this method then handles the cancel link and the
        // three header links by view id.
        super.onClick(v);
        if (R.id.tv_search_cancle == v.getId()) {
            // Closes the keyboard before handing this activity to XActivityManager.removeActivity.
            KeyBoardUtils.closeKeybord(et_post_seach, this);
            XActivityManager.getInstance().removeActivity(this);
        } else if (R.id.see_more_post == v.getId()) {
            Intent intent = new Intent(this, SearchMorePostActivity.class);
            // Only the header text travels in the intent; the list itself reaches the next screen
            // through ConstantConfig.
            intent.putExtra("title", serach_post_size.getText().toString());
            startActivity(intent);
        } else if (R.id.see_user_post == v.getId()) {
            Intent intent = new Intent(this, SearchMoreUserActivity.class);
            intent.putExtra("title", serach_user_size.getText().toString());
            startActivity(intent);
        }else if (R.id.see_teacher == v.getId()) {
            Intent intent = new Intent(this, SearchMoreTeacherActivity.class);
            intent.putExtra("title", see_teacher_size.getText().toString());
            startActivity(intent);
        }
    }


}
