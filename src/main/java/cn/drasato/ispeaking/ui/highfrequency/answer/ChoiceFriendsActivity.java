/*
 * Lets the user pick friends from the accounts they follow and hands the picks back to the calling
 * screen. onCreate loads the followed list (concernList) and a strip of recommended accounts
 * (recommendList). Both requests send subject "2" or "1", chosen from the "pusetype" extra. The
 * followed list is sorted and given to FansUserAdapter in choice mode, pre-checked from the
 * "choiceFriends" extra, and indexed by a letter side bar. The strip's measured height, kept in
 * height, sizes the list container choice_fl and sets how far the strip slides when its header is
 * tapped. Confirming returns the checked users under "choiceFriends" with RESULT_OK.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.FansData;
import cn.drasato.ispeaking.bean.RecmmondReoult;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.setting.FansUserAdapter;
import cn.drasato.ispeaking.ui.setting.FansUserComparator;
import cn.drasato.ispeaking.ui.square.PlaceSideBar;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.ScreenUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ChoiceFriendsActivity extends BaseActivity {
    LinearLayout recommonds_ll;
    LinearLayout recommonds_th_ll;
    ListView fans_listview;
    PlaceSideBar sideBar;
    FansUserAdapter adapter;
    FansUserComparator comparator;
    TextView fans_size;
    RecyclerView recommond_recycleview;
    /**
     * True while the recommendation strip is shown. Each tap on its header flips this before
     * choosing which way to animate, so the first tap runs the collapse branch.
     */
    boolean ishowPaperDes = true;
    /**
     * Height of the recommendation strip in pixels, or 0 until it has been measured. The layout
     * listener and the header toggle share it, and whichever runs first stores the value.
     */
    int height=0;
    FrameLayout choice_fl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_friends);
        super.onCreate(savedInstanceState);
        // Both requests use adapter, comparator and fans_size, which initViews creates, so those
        // fields must exist before these calls. Type 1 is the only value passed anywhere in this
        // class.
        concernList(1);
        recommendList();
    }
    /**
     * Removes duplicates from mnames in place and returns the same list, keeping the first
     * occurrence of each value. The inner loop runs from the end down to i+1, so a removal never
     * shifts an index that is still to be visited. Example: [A,B,A,C,B] loses index 2 when i=0,
     * giving [A,B,C,B], then loses index 3 when i=1, giving [A,B,C]. An empty or one-item list
     * skips the loops, since size()-1 is at most 0.
     */
    public  List<String> getNameIndex(List<String> mnames){
        for(int i=0;i<mnames.size()-1;i++){
            for(int j=mnames.size()-1;j>i;j--){
                if(mnames.get(j).equals(mnames.get(i))){
                    mnames.remove(j);
                }
            }
        }
        return mnames;
    }
    @Override
    public void initViews() {
        super.initViews();
        // The right title starts at a count of 0. It is rewritten by the adapter callback below
        // and by concernList when earlier picks are restored.
        super.initTitleView("取消", "选择好友", 0, "确定(0)");
        left_titview.setTextColor(getResources().getColor(R.color.tabtv_color_normal));
        comparator=new FansUserComparator();
        sideBar = (PlaceSideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // Touching a letter jumps the list to that letter's first row. A position of -1 means no
        // row has that letter, and the list is left where it is. The listener reads adapter and
        // fans_listview only when touched, so assigning them after this point is fine.
        sideBar.setOnTouchingLetterChangedListener(new PlaceSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    fans_listview.setSelection(position);
                }
            }
        });
        fans_listview= (ListView) findViewById(R.id.fans_listview);
        fans_listview.setDivider(null);
        adapter=new FansUserAdapter(this);
        // The adapter reports its checked count here, and the count is shown in the confirm button
        // as "确定(n)".
        adapter.updateChoiceNum=new FansUserAdapter.UpdateChoiceNum() {
            @Override
            public void updateNum(int num) {
                right_titview.setText("确定(" + num + ")");
            }
        };
        adapter.setChoice(true);
        fans_listview.setAdapter(adapter);
        View fanssize_item= View.inflate(this,R.layout.fanssize_item,null);
        fans_size= (TextView) fanssize_item.findViewById(R.id.fans_size);
        // The footer row holds fans_size, which concernList fills with the follow count.
        fans_listview.addFooterView(fanssize_item);
        // The adapter both supplies the rows and handles their clicks, which is how rows get
        // checked and unchecked.
        fans_listview.setOnItemClickListener(adapter);
        recommonds_th_ll= (LinearLayout) findViewById(R.id.recommonds_th_ll);
        // Taps on the strip header go to onClick, which slides the strip in or out.
        recommonds_th_ll.setOnClickListener(this);
        recommonds_ll= (LinearLayout) findViewById(R.id.recommonds_ll);
        choice_fl= (FrameLayout) findViewById(R.id.choice_fl);
    }
    /**
     * 推荐关注列表
     */
    private void recommendList(){
        // Clears the follow count before reloading, so the footer stays blank until concernList
        // writes it again.
        fans_size.setText("");
        HashMap<String,String> p=new HashMap();
        p.put("uid",(String)SPUtils.get(this,"uid","-1"));
        String pusetype = getIntent().getStringExtra("pusetype");
        // Only a pusetype of "6" or "7" selects subject "2". A missing extra or any other value
        // selects "1". concernList applies the same rule.
        if (pusetype!=null&&(pusetype.equals("6")||pusetype.equals("7"))){
            p.put("subject","2");
        }else {
            p.put("subject", "1");
        }
        NetDataManager.getInStance().postData(this, UrlConfig.
                recommendList,p,true,false, new NetDataCallBack() {
            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)){
                    RecmmondReoult recmmodResoult= GsonUtils.getEntity(string,RecmmondReoult.class);
                    List<RecmmondReoult.RecmmondData> recmmondDatas= recmmodResoult.getResult().getDutyList();
                    // The strip shows duty entries first, followed by non-duty entries, because
                    // the second list is appended to the first.
                    recmmondDatas.addAll(recmmodResoult.getResult().getNonDutyList());
                    showRecommonds(recmmondDatas);
                }
            }

            @Override
            public void requestStart() {
                progress.show();
            }

            // Failures are ignored. The strip stays hidden unless an earlier request already
            // showed it.
            @Override
            public void requestFaile(int errorCode, String errorMessage) {

            }

            @Override
            public void requestStop() {
                progress.close();
            }
        });
    }
    /**
     * 关注列表
     */
    private void concernList(final int type){
        HashMap<String,String> p=new HashMap();
        p.put("uid",(String)SPUtils.get(this,"uid","-1"));
        p.put("type",type+"");
        String pusetype = getIntent().getStringExtra("pusetype");
        if (pusetype!=null&&(pusetype.equals("6")||pusetype.equals("7"))){
            p.put("subject","2");
        }else {
            p.put("subject", "1");
        }
        // Fetches the followed accounts of type `type` for the current uid, which falls back to
        // "-1" when no uid is stored.
        NetDataManager.getInStance().getData(this, UrlConfig.concernList,p,true,false, new NetDataCallBack() {
            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)){
                    FansData fansData= GsonUtils.getEntity(string,FansData.class);
                    // Sorting comes before setDataList, so the rows follow the comparator's order.
                    // That order is what the side bar's section positions are looked up against.
                    Collections.sort(fansData.getResult(),comparator);
                    adapter.setDataList(fansData.getResult());
                    // Users checked on an earlier visit come back through this extra, which is the
                    // same key onClick writes on confirm. They are re-checked, and the confirm
                    // count is set to match.
                    List<FansData.FansUser> choiceFriends = (List<FansData.FansUser>) getIntent().getSerializableExtra("choiceFriends");
                    if (choiceFriends!=null){
                        right_titview.setText("确定(" + choiceFriends.size() + ")");
                        adapter.setCheckfansUsers(choiceFriends);
                    }
                    // Shows the fans_holder placeholder only when the list comes back empty.
                    if (fansData.getResult()!=null&&fansData.getResult().size()>0){
                        findViewById(R.id.fans_holder).setVisibility(View.GONE);
                    }else {
                        findViewById(R.id.fans_holder).setVisibility(View.VISIBLE);
                    }
                    adapter.setType(1);
                    // Collects each distinct name letter in sorted order, with "#" always placed
                    // last. Example: the indexes B, #, A, B give the side bar A, B, #.
                    Set<String> list = new TreeSet<String>(new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return lhs.equals("#") && !rhs.equals("#") ? 1 : !lhs.equals("#") && rhs.equals("#") ? -1 : lhs.equals("#") && rhs.equals("#") ? 0 : lhs.compareTo(rhs);
                        }
                    });
                    for (int i=0;i<fansData.getResult().size();i++){
                        FansData.FansUser fansUser=fansData.getResult().get(i);
                        String index = fansUser.getNameIndex();
                        // Only users whose isDuty is 0 add a letter, so duty users never appear on
                        // the side bar.
                        if (fansUser.getIsDuty() == 0) {
                            list.add(index);
                        }
                    }
                    sideBar.setLetters(list.toArray(new String[list.size()]));
                    if (fansData.getResult().size()>0){
                        fans_size.setText(fansData.getResult().size()+"个关注");
                    }else {
                        fans_size.setText("");
                    }
                }
            }

            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestFaile(int errorCode, String errorMessage) {

            }

            @Override
            public void requestStop() {
                progress.close();
            }
        });
    }

    /**
     * Shows the strip, then lists the recommendations in a horizontal RecyclerView. Each
     * successful recommendList call builds a new adapter and adds a new layout listener.
     */
    private void showRecommonds(List<RecmmondReoult.RecmmondData> recmmondDatas){
        recommonds_ll.setVisibility(View.VISIBLE);
        recommond_recycleview= (RecyclerView) findViewById(R.id.recommond_recycleview);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommond_recycleview.setLayoutManager(linearLayoutManager);
        RecommondChoiceItemAdapter mAdapter=new RecommondChoiceItemAdapter(this);
        mAdapter.setDatats(recmmondDatas);
        recommond_recycleview.setAdapter(mAdapter);
        recommond_recycleview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ViewTreeObserver.OnGlobalLayoutListener listener = this;
                recommond_recycleview.post(new Runnable() {
                    @Override
                    public void run() {
                        // This listener fires on every layout pass until the height is known, and
                        // is then removed. The height check makes the resize happen once. If the
                        // strip still measures 0, it is tried again on the next layout.
                        if (height==0){
                            height=recommond_recycleview.getHeight();
                            Lg.e(""+height);
                            RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) choice_fl.getLayoutParams();
                            // The list container gets the screen height minus 105dp minus the
                            // strip height. Example: on a 1920 px screen, if 105dp converts to 315
                            // px and the strip is 300 px, choice_fl becomes 1305 px tall. Later
                            // calls to showRecommonds find height already set, so they remove
                            // their listener without resizing.
                            int h = ScreenUtils.getScreenHeight(ChoiceFriendsActivity.this)-DensityUtil.dip2px(ChoiceFriendsActivity.this,105)-height;
                            li.height=h;
                            choice_fl.setLayoutParams(li);
                        }
                        if (height!=0){
                            recommond_recycleview.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel closes the screen without calling setResult.
        if (v.getId() == R.id.left_titview) {
            XActivityManager.getInstance().removeActivity(this);
        }else if (v.getId() == R.id.right_titview) {
            //获取集合
            Intent mIntent=new Intent();
            // Sends back the adapter's checked users. concernList reads the same extra to restore
            // them the next time this screen opens.
            mIntent.putExtra("choiceFriends", (Serializable) adapter.getCheckfansUsers());
            setResult(RESULT_OK,mIntent);
            XActivityManager.getInstance().removeActivity(this);
        }else if (v.getId()==R.id.recommonds_th_ll){
            ImageView answer_des_ic= (ImageView) findViewById(R.id.answer_des_ic);
            // If the layout listener has not stored a height yet, the current height is read here
            // so the slide distance is not 0.
            if (height==0){
                height=recommond_recycleview.getHeight();
            }
            ishowPaperDes = !ishowPaperDes;
            if (ishowPaperDes) {
                // 展开
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip_down);
                AccelerateInterpolator acc = new AccelerateInterpolator();
                operatingAnim.setInterpolator(acc);
                // setFillAfter keeps the arrow icon in its end pose after the rotation finishes.
                operatingAnim.setFillAfter(true);
                answer_des_ic.startAnimation(operatingAnim);
                // Moves the strip up by its own height to bring it back into view. The update
                // listener makes choice_fl's height follow the strip's animated top minus 40dp, so
                // the list shrinks as the strip rises.
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(recommonds_ll, "Y",recommonds_ll.getY(),  recommonds_ll.getY() - height);
                translationUp.setInterpolator(new DecelerateInterpolator());
                translationUp.setDuration(500);
                translationUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float updateValue = (float) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) choice_fl.getLayoutParams();
                        li.height = (int) updateValue-DensityUtil.dip2px(ChoiceFriendsActivity.this,40);
                        choice_fl.setLayoutParams(li);
                    }
                });
                translationUp.start();
            } else {
                // 收起
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip_up);
                AccelerateInterpolator acc = new AccelerateInterpolator();
                operatingAnim.setInterpolator(acc);
                operatingAnim.setFillAfter(true);
                answer_des_ic.startAnimation(operatingAnim);
                // Moves the strip down by its own height, and choice_fl grows with it. Example:
                // with the strip's top at 1200 and height 300, Y animates from 1200 to 1500 over
                // 500 ms, and choice_fl's height goes from 1200 minus 40dp to 1500 minus 40dp.
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(recommonds_ll, "Y",recommonds_ll.getY(),  recommonds_ll.getY()+height);
                translationUp.setInterpolator(new DecelerateInterpolator());
                translationUp.setDuration(500);
                translationUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float updateValue = (float) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) choice_fl.getLayoutParams();
                        li.height = (int) updateValue-DensityUtil.dip2px(ChoiceFriendsActivity.this,40);
                        choice_fl.setLayoutParams(li);
                        Lg.e("--------",""+(int) updateValue);
                    }
                });
                translationUp.start();
            }
        }
    }

    /**
     * Sends a follow request to the given url. The current user is sent as fansId and the target
     * as uid.
     */
    public void addConcern(final String url, String uid) {
        HashMap<String, String> p = new HashMap<>();
        p.put("fansId", (String) SPUtils.get(this, "uid", "-1"));
        p.put("uid", uid);
        NetDataManager.getInStance().postData(this, url, p, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestFaile(int errorCode, String errorMessage) {

            }

            @Override
            public void requestStop() {
                progress.close();
            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    String info = GsonUtils.getInfo(string);
                    // A toast appears only when the server returns a non-empty message.
                    if (!info.equals("")) {
                        XTosat.show(ChoiceFriendsActivity.this, info, Toast.LENGTH_SHORT);
                    }
                    // After a successful follow, both lists are reloaded so the new account
                    // appears among the follows. Because height is already set, the strip is not
                    // resized again.
                    concernList(1);
                    recommendList();
                }
            }
        });
    }
}
