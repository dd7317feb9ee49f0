/*
 * Shows a user's follow list, fans list or recommended list in one ListView, switched by a
 * SegmentView. segmentposition records the current tab: 2 means recommendations, and 0 or 1 map to
 * concern type 1 (following) or 2 (fans). onResume, the segment callback and addConcern all reload
 * whichever tab is current, so the list refreshes after each follow or unfollow. The follow and
 * fans lists are sorted, indexed by a letter side bar and counted in a footer. Long-pressing an
 * entry in one's own following list offers to unfollow that user.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.FansData;
import cn.drasato.ispeaking.bean.RecmmondReoult;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.square.PlaceSideBar;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FansActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {

    ListView fans_listview;
    TextView fans_size;
    PlaceSideBar sideBar;
    /**
     * Orders fans rows before display so that rows with the same index letter sit together for the
     * side bar.
     */
    FansUserComparator comparator;
    FansData fansData;
    FansUserAdapter adapter;
    /**
     * Once set by a successful response, this stays non-null and suppresses the no-network view on
     * later reloads.
     */
    RecmmondReoult recmmodResoult;
    /**
     * The user whose lists are shown, taken from the launching intent.
     */
    String uid;
    /**
     * The concern type last loaded successfully, 1 for following and 2 for fans. It is reused when
     * a reload is needed outside the segment callback.
     */
    private int ftype = 1;
    /**
     * The selected tab. It starts at 2, so one's own view first shows recommendations.
     */
    private int segmentposition = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fans);
        uid = getIntent().getStringExtra("uid");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

        //如果是本人查看，默认“推荐列表”
        if (isMe()){
           if (segmentposition == 2){
               recommendList();
           }else{
               concernList(ftype);
           }
        }else{
            concernList(ftype);
        }

    }

    private void concernList(final int type) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("uid", uid);
        // type 1 asks for the users this uid follows, and type 2 for its fans.
        parameters.put("type", type + "");//1：关注 2：粉丝
        parameters.put("subject", "0");//获取全部关注或粉丝
        NetDataManager.getInStance().getData(this, UrlConfig.concernList, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
                //没有数据的时候就显示网络异常
                if (fansData == null) {
                    findViewById(R.id.no_net_empty).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void requestStringSuccess(String string) {
                if (!GsonUtils.isSuccess(string)) return;

                fansData = GsonUtils.getEntity(string, FansData.class);
                findViewById(R.id.no_net_empty).setVisibility(View.GONE);
                if (fansData != null && fansData.getResult() != null && fansData.getResult().size() > 0) {
                    Collections.sort(fansData.getResult(), comparator);
                    sideBar.setVisibility(View.VISIBLE);
                    fans_listview.setVisibility(View.VISIBLE);
                    findViewById(R.id.fans_holder).setVisibility(View.GONE);
                    // Replaces the field adapter, which the side bar and long-press handler both
                    // read, so they always act on the latest list.
                    FansUserAdapter adapter = new FansUserAdapter(FansActivity.this);
                    FansActivity.this.adapter = adapter;
                    adapter.setDataList(fansData.getResult());
                    // ftype changes only when a non-empty list arrives. An empty result keeps the
                    // earlier type for later reloads.
                    ftype = type;
                    adapter.setType(type);
                    fans_listview.setAdapter(adapter);
                    fans_listview.setOnItemClickListener(adapter);
                    // The TreeSet drops duplicate index letters and keeps letters in natural
                    // string order, with "#" last. Indexes A, #, B, A give the side bar A, B, #.
                    Set<String> list = new TreeSet<String>(new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            if ((lhs.equals("#")) && (!rhs.equals("#"))) {
                                return 1;
                            } else if ((!lhs.equals("#")) && (rhs.equals("#"))) {
                                return -1;
                            } else if ((lhs.equals("#")) && (rhs.equals("#"))) {
                                return 0;
                            } else {
                                return lhs.compareTo(rhs);
                            }
                        }
                    });
                    for (int i = 0; i < fansData.getResult().size(); i++) {
                        String index = fansData.getResult().get(i).getNameIndex();
                        list.add(index);
                    }
                    sideBar.setLetters(list.toArray(new String[list.size()]));
                    if (fansData.getResult().size() > 0) {
                        // The footer shows the count with "following" for type 1 and "fans"
                        // otherwise, for example "12个关注" for 12 followed users.
                        if (type == 1) {
                            FansActivity.this.fans_size.setText(fansData.getResult().size() + "个关注");
                        } else {
                            FansActivity.this.fans_size.setText(fansData.getResult().size() + "个粉丝");
                        }
                    } else {
                        FansActivity.this.fans_size.setText("");
                    }
                } else {
                    findViewById(R.id.fans_holder).setVisibility(View.VISIBLE);
                    fans_listview.setVisibility(View.GONE);
                    sideBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestFaile(int statusCode, String message) {

            }
        });
    }

    /**
     * Removes repeated strings in place and returns the same list, keeping the first occurrence of
     * each. The inner loop runs from the end so removals don't shift indexes still to be checked.
     * For example, [A, B, A, C, B] becomes [A, B, C].
     */
    public List<String> getNameIndex(List<String> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    @Override
    public void initViews() {
        super.initViews();

        ImageView left_view = (ImageView) findViewById(R.id.left_view);
        left_view.setOnClickListener(this);
        comparator = new FansUserComparator();
        sideBar = (PlaceSideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new PlaceSideBar.OnTouchingLetterChangedListener() {

            public void onTouchingLetterChanged(String s) {
                // The touched letter's first character is mapped to the first row of that section.
                // -1 means no row has it, and the list then stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    fans_listview.setSelection(position);
                }
            }
        });
        fans_listview = (ListView) findViewById(R.id.fans_listview);
        fans_listview.setDivider(null);
        View fanssize_item = View.inflate(this, R.layout.fanssize_item, null);
        fans_size = (TextView) fanssize_item.findViewById(R.id.fans_size);
        // The footer holds the count text that concernList fills in and recommendList clears.
        fans_listview.removeFooterView(fanssize_item);
        fans_listview.addFooterView(fanssize_item);
        fans_listview.setOnItemLongClickListener(this);

        SegmentView segmentView = ((SegmentView) findViewById(R.id.segmentView));
        segmentView.setIsMe(isMe());
        segmentView.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
            @Override
            public void onSegmentViewClick(View v, int position) {
                segmentposition = position;
                // Tab 2 loads recommendations. Tabs 0 and 1 become concern types 1 and 2.
                if (position == 2) {
                    recommendList();
                } else {
                    concernList(position + 1);
                }
            }
        });


    }

    private void recommendList() {
        // Recommendations have no letter index or count, so the side bar is hidden and the footer
        // text cleared.
        sideBar.setVisibility(View.GONE);
        fans_size.setText("");
        HashMap<String, String> parameters2 = new HashMap<>();
        parameters2.put("uid", uid);
        parameters2.put("subject", "0");
        NetDataManager.getInStance().postData(this, UrlConfig.recommendList, parameters2, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
                //没有数据的时候就显示网络异常
                if (recmmodResoult == null) {
                    findViewById(R.id.no_net_empty).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void requestStringSuccess(String string) {
                if (!GsonUtils.isSuccess(string)) return;
                recmmodResoult = GsonUtils.getEntity(string, RecmmondReoult.class);
                findViewById(R.id.no_net_empty).setVisibility(View.GONE);
                FansRecmmondAdapter addpter = new FansRecmmondAdapter(FansActivity.this);
                addpter.setIsme(isMe());
                // The non-duty entries are appended to the list object returned for the duty
                // entries, so duty entries come first in display order.
                List<RecmmondReoult.RecmmondData> recmmondDatas = recmmodResoult.getResult().getDutyList();
                recmmondDatas.addAll(recmmodResoult.getResult().getNonDutyList());
                if (recmmondDatas.size() > 0) {
                    fans_listview.setVisibility(View.VISIBLE);
                    findViewById(R.id.fans_holder).setVisibility(View.GONE);
                    addpter.setRecmmondDatas(recmmondDatas);
                    fans_listview.setAdapter(addpter);
                    fans_listview.setOnItemClickListener(addpter);
                } else {
                    fans_listview.setVisibility(View.GONE);
                    findViewById(R.id.fans_holder).setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void requestFaile(int statusCode, String message) {

            }
        });
    }

    public void addConcern(String url, String uid) {
        HashMap<String, String> parameters = new HashMap<>();
        // fansId is the signed-in user, falling back to "-1", and uid is the target. The url
        // chooses between the follow and unfollow endpoints.
        String myuid = (String) SPUtils.get(this, "uid", "-1");
        parameters.put("fansId", myuid);
        parameters.put("uid", uid);
        NetDataManager.getInStance().postData(FansActivity.this, url, parameters, true, false, new NetDataCallBack() {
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
                if (!GsonUtils.isSuccess(string)) return;
                // Shows the server's info text when there is any. It then reloads the current tab
                // so follow states and counts reflect the change.
                String info = GsonUtils.getInfo(string);
                if (!info.equals("")) {
                    XTosat.show(FansActivity.this, info, Toast.LENGTH_SHORT);
                }
                if (segmentposition == 2) {
                    recommendList();
                } else {
                    concernList(ftype);
                }
            }

            @Override
            public void requestFaile(int statusCode, String message) {

            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
        // Long presses on the recommendations tab are consumed and do nothing. The adapter field
        // holds the fans adapter, not the recommendation rows.
        if (segmentposition == 2) {
            return true;
        }
        String uid = getIntent().getStringExtra("uid");
        String muid = (String) SPUtils.get(this, "uid", "");
        boolean isMe = uid.equals(muid);
        // Unfollow is offered only on one's own following list. The id range check excludes the
        // footer row, which ListView reports with id -1.
        if (isMe && id >= 0 && id < adapter.getCount() && ftype == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("确定取消关注吗？");
            //添加AlertDialog.Builder对象的setPositiveButton()方法
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // id is used as the row index into the fans adapter. The confirmed unfollow
                    // reloads the list through addConcern.
                    FansData.FansUser fansUser = (FansData.FansUser) adapter.getItem((int) id);
                    addConcern(UrlConfig.cancelConcern, fansUser.getId());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //不做操作
                    dialog.dismiss();
                }
            });
            builder.create().show();//创建AlertDialog对象，并且显示
        }

        // Returning true consumes the long press, so no item click fires after it.
        return true;
    }
}
