/*
 * Searches question-bank papers by name, pages the results into an auto-loading list, and keeps a
 * local search history for each category. Each change to the search box starts a new search.
 * Clearing the box shows the history list, and tapping a history entry runs that search again.
 * getSeachLableInfo is the only request path: refreshes increment requestSeq so replies to older
 * queries are dropped, and pageNo moves forward on load-more and back on failure. The intent's
 * "type" extra ("2" or "3") chooses both the history category and the server's type parameter.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.LableSearchData;
import cn.drasato.ispeaking.bean.MeCollectionData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.me.MeCollectionAdapter;
import cn.drasato.ispeaking.ui.square.ClearEditText;
import cn.drasato.ispeaking.ui.square.search.SearchDatabaseHelper;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.KeyBoardUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按名称搜索试卷界面
 */
public class LableSearchActivity extends BaseActivity {


    /**********界面控件**********/
    LinearLayout search_history_ll;
    ClearEditText et_post_seach;
    TextView lable_search;
    /**
     * Latest text from the search box, set in onTextChanged. Load-more reuses it so that further
     * pages follow the current query.
     */
    String postTitle;
    View search_line;
    AutoLoadListView bottom_load_more;
    SearchDatabaseHelper searchDatabaseHelper;

    /**********功能引用**********/

    private MeCollectionAdapter collectionAdapter;

    /**********变量参数**********/
    private int pageNo;           //当前请求的页码
    /**
     * Only refreshes increment it. Each request captures the value, and a reply whose captured
     * value no longer matches is ignored, so a slow reply to an earlier keystroke cannot overwrite
     * newer results.
     */
    private int requestSeq;       //当前查询的请求序号
    /**
     * Also the threshold for "more data": a page with at least this many items leaves the footer
     * Idle so another page can load.
     */
    private int pageNumber = 20;  //每页加载数
    private List<MeCollectionData> dataList = new ArrayList<MeCollectionData>();
    private String type;
    /**
     * Stays 0 when type is neither "2" nor "3". Every history read, insert and delete in this
     * class uses this category.
     */
    private int serachType; //搜索历史的分类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lable_search);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // et_post_seach is only assigned in initViews, so this check covers a pause that arrives
        // before the views are set up.
        if (et_post_seach != null)
            KeyBoardUtils.closeKeybord(et_post_seach, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // A "type" extra is required here, because type.equals is called directly on the value
        // getStringExtra returns.
        type = getIntent().getStringExtra("type");
        if (type.equals("2"))
            serachType = 1;
        else if (type.equals("3"))
            serachType = 2;
        searchDatabaseHelper = new SearchDatabaseHelper(this);
        search_history_ll = (LinearLayout) findViewById(R.id.search_history_ll);
        final ListView search_history = (ListView) findViewById(R.id.search_history);
        setHistoryArrayAdapter(search_history);
        search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Re-reads the history to map the tapped position to its text. The setText below
                // also fires onTextChanged, which starts its own refresh. That later refresh
                // increments requestSeq, so only its reply is applied.
                String seachText = searchDatabaseHelper.findAll(serachType)[position];
                findViewById(R.id.s_ll).setVisibility(View.VISIBLE);
                search_history_ll.setVisibility(View.GONE);
                et_post_seach.setText(seachText);
                getSeachLableInfo(true, false, seachText);
            }
        });
        search_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LableSearchActivity.this);
                builder.setTitle("确定删除当前历史记录吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the delete, a new adapter is built from a fresh findAll so the
                        // list matches what is now stored for this category.
                        String seachText = searchDatabaseHelper.findAll(serachType)[position];
                        searchDatabaseHelper.delete(seachText, serachType);
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(LableSearchActivity.this, R.layout.search_item, searchDatabaseHelper.findAll(serachType));
                        search_history.setAdapter(arrayAdapter);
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
                return true;
            }
        });
        // The results panel starts hidden. Only the history block, if it has entries, shows until
        // a search runs.
        findViewById(R.id.s_ll).setVisibility(View.GONE);
        search_line = findViewById(R.id.search_line);
        search_line.setVisibility(View.GONE);
        lable_search = (TextView) findViewById(R.id.lable_search);
        final TextView tv_search_cancle = (TextView) findViewById(R.id.tv_search_cancle);
        tv_search_cancle.setOnClickListener(this);
        et_post_seach = (ClearEditText) findViewById(R.id.et_post_seach);
        et_post_seach.setCursorVisible(true);
        KeyBoardUtils.openKeybord(et_post_seach, this);
        et_post_seach.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cancel button is visible only while the search box has focus.
                if (hasFocus)
                    tv_search_cancle.setVisibility(View.VISIBLE);
                else
                    tv_search_cancle.setVisibility(View.GONE);

            }
        });
        // Called by ClearEditText's clear action. It hides the results and the empty view and
        // shows the history block.
        et_post_seach.clararText = new ClearEditText.ClararText() {
            @Override
            public void clear() {
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                findViewById(R.id.s_ll).setVisibility(View.GONE);
                search_history_ll.setVisibility(View.VISIBLE);
            }
        };
        et_post_seach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Lg.i("ssssss-----", s.toString());
                postTitle = s.toString();
                // Non-empty text clears the current results and heading and starts a page-1 search
                // for the whole untrimmed text on every keystroke.
                if (postTitle.length() > 0) {
                    search_line.setVisibility(View.GONE);
                    collectionAdapter.clearDatas();
                    lable_search.setText("");
                    search_history_ll.setVisibility(View.GONE);
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                    findViewById(R.id.s_ll).setVisibility(View.VISIBLE);
                    getSeachLableInfo(true, false, postTitle);
                } else {
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                    findViewById(R.id.s_ll).setVisibility(View.GONE);
                    setHistoryArrayAdapter(search_history);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_post_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only records the trimmed text in history, because the search already ran
                // from onTextChanged. Deleting an existing entry before inserting it keeps one
                // copy per text and category. Returning false lets the default editor action run.
                if (actionId == EditorInfo.IME_ACTION_DONE)

                {
                    String searchText = et_post_seach.getText().toString().trim();
                    if (searchText.equals(""))
                        return false;
                    if (searchDatabaseHelper.has(searchText, serachType)) {
                        searchDatabaseHelper.delete(searchText, serachType);
                        searchDatabaseHelper.insert(searchText, serachType);
                    } else
                        searchDatabaseHelper.insert(searchText, serachType);
                    return false;
                }
                return false;
            }
        });
        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        collectionAdapter = new MeCollectionAdapter(this, dataList);
        collectionAdapter.setIsLableList(true);
        collectionAdapter.setSearch(true);//设置是否搜索进入列表
        // The adapter also handles item clicks on the result list.
        bottom_load_more.setOnItemClickListener(collectionAdapter);
        bottom_load_more.setDivider(null);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // A load-more keeps requestSeq unchanged and advances pageNo, continuing the query
                // held in postTitle.
                getSeachLableInfo(false, true, postTitle);
            }
        });
    }

    //搜索历史记录
    private void setHistoryArrayAdapter(ListView search_history) {
        Lg.e("----searchDatabaseHelper.findAll(serachType).length---", searchDatabaseHelper.findAll(serachType).length + "-");
        // Shows the history block only when the current category has entries. Otherwise the block
        // is hidden and the list's old adapter stays in place.
        if (searchDatabaseHelper.findAll(serachType).length > 0) {
            search_history_ll.setVisibility(View.VISIBLE);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                    (LableSearchActivity.this, R.layout.search_item, searchDatabaseHelper.findAll(serachType));
            search_history.setAdapter(arrayAdapter);
        } else
            search_history_ll.setVisibility(View.GONE);
    }

    /**
     * 获取搜索数据
     */

    private void getSeachLableInfo(final boolean isRefresh, final boolean isLoadMore, String postTitle) {
        // Example: two keystrokes send refreshes with seq 1 and 2. If reply 1 arrives after reply
        // 2 it is dropped. Load-more reuses the current seq, so its reply is also dropped if a
        // refresh starts in the meantime.
        final int seq = isRefresh ? ++requestSeq : requestSeq;
        // A refresh resets pageNo to 1 and a load-more increments it. Failures below undo the
        // step: if page 3 fails, pageNo goes back to 2, so the next attempt asks for page 3 again.
        if (isRefresh)
            pageNo = 1;
        else
            ++pageNo;
        HashMap<String, String> parameters = new HashMap<String, String>();
        // The stored uid is sent, or "-1" when none is saved.
        parameters.put("uid", (String) SPUtils.get(LableSearchActivity.this, "uid", "-1"));
        // Type "2" maps to server type "1" and "3" maps to "2". Any other value sends no type
        // parameter.
        if (type.equals("2"))
            parameters.put("type", "1");
        else if (type.equals("3"))
            parameters.put("type", "2");
        parameters.put("paperName", postTitle);
        parameters.put("pageNo", pageNo + "");
        parameters.put("pageNumber", pageNumber + "");
        NetDataManager.getInStance().postData(this,
                UrlConfig.getQuestionBankList, parameters, true, false, new NetDataCallBack() {
                    @Override
                    public void requestStart() {
                        progress.show();
                    }

                    @Override
                    public void requestStop() {
                        progress.close();
                    }

                    @Override
                    public void requestStringSuccess(String string) {
                        // Stale reply: a newer refresh has started since this request was sent.
                        if (seq != requestSeq)
                            return;
                        LableSearchData data = GsonUtils.getEntity(string, LableSearchData.class);
                        if (data.getStatus() == 1) {
                            // Only a status-1 reply saves the box's current trimmed text to
                            // history. This happens for load-more pages too, and the
                            // delete-then-insert again avoids duplicates.
                            String searchText = et_post_seach.getText().toString().trim();
                            if (!searchText.equals("")) {
                                if (searchDatabaseHelper.has(searchText, serachType)) {
                                    searchDatabaseHelper.delete(searchText, serachType);
                                    searchDatabaseHelper.insert(searchText, serachType);
                                } else
                                    searchDatabaseHelper.insert(searchText, serachType);
                            }
                            List<MeCollectionData> myCollections = data.getResult().getQuestionBankList();

                            // Only a refresh clears dataList and switches between the result list
                            // and the empty view. Load-more just appends.
                            if (isRefresh) {
                                dataList.clear();
                                if (myCollections.size() > 0) {
                                    search_line.setVisibility(View.VISIBLE);
                                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                                    findViewById(R.id.s_ll).setVisibility(View.VISIBLE);
                                } else {
                                    search_line.setVisibility(View.GONE);
                                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                    findViewById(R.id.s_ll).setVisibility(View.GONE);
                                }
                            }
                            dataList.addAll(myCollections);
                            collectionAdapter.setType(type);
                            collectionAdapter.setDataList(dataList);
                            // The heading shows the total count reported by the server and the
                            // untrimmed box text, for example 12个"part"的相关试卷.
                            lable_search.setText(data.getResult().getSize() + "个" + "\"" + et_post_seach.getText().toString() + "\"" + "的相关试卷");
                            if (isRefresh) {
                                // The adapter is reattached only on a refresh. Load-more relies on
                                // setDataList to show the appended rows.
                                bottom_load_more.setAdapter(collectionAdapter);
                            }
                            // Example with pageNumber 20: 20 items leaves the footer Idle so
                            // another page can load, while 7 items sets TheEnd. A total that is an
                            // exact multiple of 20 therefore ends with one extra request that
                            // returns no items.
                            if (myCollections.size() >= pageNumber)// 判断是否还有更多数据
                                bottom_load_more.setState(LoadingFooter.State.Idle);
                            else
                                bottom_load_more.setState(LoadingFooter.State.TheEnd);
                        } else {
                            // A non-success status undoes the page step. The footer is reset to
                            // Idle only for load-more so scrolling can retry.
                            --pageNo;
                            if (isLoadMore)
                                bottom_load_more.setState(LoadingFooter.State.Idle);
                        }
                    }

                    @Override
                    public void requestFaile(int code, String msg) {
                        if (seq != requestSeq)
                            return;
                        // On failure pageNo is rolled back the same way as for a non-success
                        // status, but only when the reply is not stale.
                        --pageNo;
                        if (isLoadMore)
                            bottom_load_more.setState(LoadingFooter.State.Idle);
                    }

                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search_cancle:
                KeyBoardUtils.closeKeybord(et_post_seach, this);
                // Cancel closes the keyboard before the activity is removed through the activity
                // manager.
                XActivityManager.getInstance().removeActivity(this);
                break;
        }
    }
}
