/*
 * Runs a practice screen that switches between two exam modes, IELTS and TOEFL, each with two tabs
 * backed by child fragments that share one container. Tapping the title strip opens
 * HighFreSelectDialog, which calls back select() to change mode and dismiss() to close; both also
 * move the arrow and the cover on the visible bank child. switchContent keeps lastShowFragment as
 * the single visible child by hiding it and then showing or adding the target. On resume or
 * unhide, the daily-practice children refresh and a sign-in request updates the icon, its shake
 * and the streak count. On first start a two-step tip overlay runs, and onResume skips the sign-in
 * request until that overlay is finished.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.signin.SinginActivity;
import cn.drasato.ispeaking.ui.view.FirstTipWindow;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.TeacherIdSPUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HighFrequencyFragment extends BaseFragment
        implements
        HighFreSelectDialog.HighSelect {
    /**
     * Mode titles compared against `title` in onClick and against the dialog's choice in select();
     * the item strings are the tab labels written for each mode, and both modes use the same
     * first-tab label.
     */
    private static final String IELTS = "IELTS";
    private static final String IELTS_ITEM1 = "每日一练";
    private static final String IELTS_ITEM2 = "海量题库";
    private static final String TOEFL = "TOEFL";
    private static final String TOEFL_ITEM1 = "每日一练";
    private static final String TOEFL_ITEM2 = "模拟题库";

    RelativeLayout tool_bar;
    HighFreSelectDialog highFreSelectDialog;
    TextView left_title;
    /**
     * Current mode, set to IELTS in initViews and replaced at the end of select(); a value
     * matching neither constant makes tab clicks do nothing.
     */
    private String title;
    ImageView high_fre_down;
    TextView high_fre_item1;
    TextView high_fre_item2;

    /**
     * Created lazily and kept for the fragment's lifetime, so switching back reuses the same
     * instance; the TOEFL children reuse the IELTS classes and differ only in their arguments
     * ("6"/"3" and "3" instead of "4"/"2" and "2").
     */
    IeltsItemOneFragment ieltsItemOneFragment;
    IeltsItemTwoFragment ieltsItemTwoFragment;
    IeltsItemOneFragment toeflItemOneFragment;
    IeltsItemTwoFragment toeflItemTwoFragment;

    FragmentManager fragmentManager;
    /**
     * The child currently visible in answer_container; switchContent hides it before showing the
     * next one.
     */
    Fragment lastShowFragment;

    /**
     * Each mode remembers its own selected tab, so select() can restore it after a mode switch;
     * both start at high_fre_item1.
     */
    TextView ieltsSelectedView;
    TextView toeflSelectedView;
    ImageView sin_icon;
    TextView sin_days;
    LinearLayout sign_ll;
    RotateAnimation animation;

    FirstTipWindow firstTipWindow;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setting highSelect to this routes the dialog's choice and close events to select() and
        // dismiss().
        contentView = inflater.inflate(R.layout.fragment_high_frequency, container, false);
        highFreSelectDialog = new HighFreSelectDialog(getActivity());
        highFreSelectDialog.highSelect = this;
        firstTipWindow = new FirstTipWindow(getActivity());
        initViews(contentView);
        // Swings between -30 and 30 degrees, 300 ms per pass; a repeat count of 4 gives five
        // passes with REVERSE alternating the direction, about 1.5 s in total.
        animation = new RotateAnimation(-30, 30, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);//设置动画持续时间
        animation.setRepeatCount(4);
        animation.setRepeatMode(Animation.REVERSE);
        // continuousSignIn toggles this row's visibility, so it must be assigned before the first
        // sign-in request.
        sign_ll = (LinearLayout) contentView.findViewById(R.id.sign_ll);
        return contentView;
    }

    @Override

    public void onResume() {
        super.onResume();
        Lg.i("---onResume--","onResume-----");
        // Only the daily-practice children are refreshed here; the bank children keep their state.
        if(ieltsItemOneFragment != null){
            ieltsItemOneFragment.refresh();
        }
        if(toeflItemOneFragment != null){
            toeflItemOneFragment.refresh();
        }
        // The flag defaults to true, so on first use this request is skipped; the tip's final
        // click writes false and makes the request itself.
        boolean isFirstStart = (boolean) TeacherIdSPUtils.get(getActivity(), ConstantConfig.isShowHigh, true);
        if(!isFirstStart){
            continuousSignIn();
        }
    }

    private void continuousSignIn(){
        // "-1" is the default when no teacherId is stored; the row is shown when it is missing or
        // "0" and hidden for any other value, for example "17".
        String teacherId = (String) SPUtils.get(getActivity(), ConstantConfig.teacherId, "-1");
        if(!teacherId.equals("-1")) {
            if (teacherId.equals("0")) {
                sign_ll.setVisibility(View.VISIBLE);
            } else {
                sign_ll.setVisibility(View.GONE);
            }
        }else{
            sign_ll.setVisibility(View.VISIBLE);
        }

        // Sends the stored uid, or "-1" when none is stored; the empty callbacks below mean a
        // failed request leaves the icon and count as they were.
        HashMap<String, String> parameters = new HashMap<>();
        final String uid = (String) SPUtils.get(getActivity(), "uid", "-1");
        parameters.put("uid", uid);
        NetDataManager.getInStance().postData(getActivity(), UrlConfig.continuousSignIn, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestStop() {

            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStringSuccess(String string) {
                // The reply can arrive after this fragment is detached, when getResources() would
                // throw, so late replies are dropped.
                if (!isAdded()) {
                    return;
                }
                boolean success = GsonUtils.isSuccess(string);
                try {
                    if (success) {
                        // optInt yields 0 for a missing key, so a missing isFollow is treated as
                        // not signed in and a missing count hides the days text.
                        JSONObject obj = new JSONObject(string).getJSONObject("result");
                        int isFollow = obj.optInt("isFollow");
                        int continuousSignIn = obj.optInt("continuousSignIn");
                        if (isFollow == 1) {//已签到
                            sin_icon.setImageResource(R.mipmap.singn_in);
                            sin_icon.clearAnimation();
                            sin_days.setTextColor(getResources().getColor(R.color.tabtv_color_normal));
                        } else {
                            sin_icon.setImageResource(R.mipmap.no_sign_in);
                            sin_icon.startAnimation(animation);
                            sin_days.setTextColor(getResources().getColor(R.color.tabtv_color_selected));
                        }
                        sin_days.setText(continuousSignIn+"");
                        // A logged-out user never sees the count; otherwise it shows only when
                        // non-zero, so uid "123" with a count of 5 shows "5" and a count of 0
                        // hides it.
                        if(uid.equals("-1")){
                            sin_days.setVisibility(View.GONE);
                        }else{
                            if(continuousSignIn == 0){
                                sin_days.setVisibility(View.GONE);
                            }else{
                                sin_days.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed result only prints the trace and leaves the views untouched.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike onResume, showing the fragment again requests sign-in without checking the
        // first-start flag.
        if (!hidden) {
            if(ieltsItemOneFragment != null){
                ieltsItemOneFragment.refresh();
            }
            if(toeflItemOneFragment != null){
                toeflItemOneFragment.refresh();
            }
            continuousSignIn();
        }
    }

    /**
     * Click listeners go to this fragment's onClick; the mode resets to IELTS and the first tab
     * becomes the selected tab of both modes.
     */
    private void initViews(View contentView) {
        tool_bar = (RelativeLayout) contentView.findViewById(R.id.tool_bar);
        left_title = (TextView) contentView.findViewById(R.id.left_title);
        final LinearLayout left_title_ll = (LinearLayout) contentView.findViewById(R.id.left_title_ll);
        left_title_ll.setOnClickListener(this);
        sin_icon = (ImageView) contentView.findViewById(R.id.sin_icon);
        sin_icon.setOnClickListener(this);
        sin_days = (TextView) contentView.findViewById(R.id.sin_days);
        title = IELTS;
        high_fre_down = (ImageView) contentView.findViewById(R.id.high_fre_down);
        high_fre_item1 = (TextView) contentView.findViewById(R.id.high_fre_item1);
        high_fre_item1.setSelected(true);
        high_fre_item1.setOnClickListener(this);
        high_fre_item2 = (TextView) contentView.findViewById(R.id.high_fre_item2);
        high_fre_item2.setOnClickListener(this);
        ieltsSelectedView = high_fre_item1;
        toeflSelectedView = high_fre_item1;

        // Child fragments live in this fragment's own manager, so they are not mixed with the
        // activity's fragments.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The field is null both on first creation and after recreation from saved state; when
        // only the view is rebuilt, the field survives and this cleanup is skipped.
        if (ieltsItemOneFragment == null && fragmentManager.getFragments() != null) {
            // Children restored from saved state are not held by the fields, so they are removed.
            for (Fragment restored : fragmentManager.getFragments()) {
                if (restored != null) {
                    fragmentTransaction.remove(restored);
                }
            }
        }
        if(ieltsItemOneFragment == null) {
            ieltsItemOneFragment = new IeltsItemOneFragment();
            Bundle b = new Bundle();
            b.putString("puseType","4");
            b.putString("type","2");
            ieltsItemOneFragment.setArguments(b);
        }
        // If the view is rebuilt while this instance still holds its children, the daily child is
        // already added, so it is shown again and the previously visible child hidden, matching
        // the IELTS reset above.
        if (!ieltsItemOneFragment.isAdded()) {
            fragmentTransaction.add(R.id.answer_container,ieltsItemOneFragment);
        } else {
            if (lastShowFragment != null && lastShowFragment != ieltsItemOneFragment) {
                fragmentTransaction.hide(lastShowFragment);
            }
            fragmentTransaction.show(ieltsItemOneFragment);
        }
        fragmentTransaction.commit();
        // Set immediately even though commit() runs later, so switchContent compares against the
        // child just queued.
        lastShowFragment = ieltsItemOneFragment;

        boolean isFirstStart = (boolean) TeacherIdSPUtils.get(getActivity(), ConstantConfig.isShowHigh, true);
        if(isFirstStart){

            final LinearLayout item_ll = (LinearLayout) contentView.findViewById(R.id.item_ll);
            final ImageView imageView = firstTipWindow.getTipImageView();
            // Posting waits for layout, since getLeft() and getRight() return 0 before the views
            // are measured and placed.
            left_title_ll.post(new Runnable() {
                @Override
                public void run() {

                    imageView.setImageResource(R.mipmap.switch_it_top);
                    // The tag records the tip step: 1 for the title-switch hint, 2 for the tab
                    // hint.
                    imageView.setTag(Integer.valueOf(1));
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    p.setMargins( left_title_ll.getLeft(), 0, 0, 0);
                    imageView.setLayoutParams(p);
                    firstTipWindow.getTipContainerView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int tag = (int) imageView.getTag();
                            if(tag == 1){
                                item_ll.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        imageView.setImageResource(R.mipmap.newanswer_tip);
                                        imageView.setTag(Integer.valueOf(2));
                                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                        // Aligns the second hint with the tab row; with the
                                        // title's right edge at 200 px, item_ll at 40 px and 12 dp
                                        // converting to 24 px, the margin is 216 px.
                                        int left = left_title_ll.getRight()+item_ll.getLeft()- DensityUtil.dip2px(getActivity(),12);
                                        p.setMargins( left, 0, 0, 0);
                                        imageView.setLayoutParams(p);
                                    }
                                });

                            }else if(tag == 2){
                                // Persisting false stops both this overlay and the onResume skip;
                                // the sign-in request onResume skipped is then made here.
                                TeacherIdSPUtils.put(getActivity(), ConstantConfig.isShowHigh,false);
                                firstTipWindow.close();
                                continuousSignIn();
                            }
                        }
                    });
                    firstTipWindow.show();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tab clicks act on the current mode: clear that mode's previous tab, select the clicked
        // one, create its child if needed and switch to it.
        if (v.getId() == R.id.high_fre_item1) {

            if (title.equals(IELTS)) {
                ieltsSelectedView.setSelected(false);
                v.setSelected(true);
                ieltsSelectedView = (TextView) v;
                if (ieltsItemOneFragment == null) {
                    ieltsItemOneFragment = new IeltsItemOneFragment();
                    Bundle b = new Bundle();
                    b.putString("puseType",""+4);
                    b.putString("type",""+2);
                    ieltsItemOneFragment.setArguments(b);
                }
                switchContent(lastShowFragment, ieltsItemOneFragment);
            } else if (title.equals(TOEFL)) {
                toeflSelectedView.setSelected(false);
                v.setSelected(true);
                toeflSelectedView = (TextView) v;
                if (toeflItemOneFragment == null) {
                    toeflItemOneFragment = new IeltsItemOneFragment();
                    Bundle b = new Bundle();
                    b.putString("puseType","6");
                    b.putString("type","3");
                    toeflItemOneFragment.setArguments(b);
                }
                switchContent(lastShowFragment, toeflItemOneFragment);
            }

        } else if (v.getId() == R.id.high_fre_item2) {
            if (title.equals(IELTS)) {
                ieltsSelectedView.setSelected(false);
                v.setSelected(true);
                ieltsSelectedView = (TextView) v;
                if (ieltsItemTwoFragment == null) {
                    ieltsItemTwoFragment = IeltsItemTwoFragment.newInstance("2");
                }
                switchContent(lastShowFragment, ieltsItemTwoFragment);
            } else if (title.equals(TOEFL)) {
                toeflSelectedView.setSelected(false);
                v.setSelected(true);
                toeflSelectedView = (TextView) v;
                if (toeflItemTwoFragment == null) {
                    toeflItemTwoFragment = IeltsItemTwoFragment.newInstance("3");
                }
                switchContent(lastShowFragment, toeflItemTwoFragment);
            }

        } else if (v.getId() == R.id.left_title_ll) {
            // fillAfter keeps the arrow in its end pose until dismiss() plays the reverse
            // animation; the visible bank child gets its cover while the dialog is open.
            highFreSelectDialog.showAsDropDown(tool_bar);
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_up);
            AccelerateInterpolator acc = new AccelerateInterpolator();
            operatingAnim.setInterpolator(acc);
            operatingAnim.setFillAfter(true);
            high_fre_down.startAnimation(operatingAnim);
            if(ieltsItemTwoFragment != null && !ieltsItemTwoFragment.isHidden()) {
                ieltsItemTwoFragment.showCoverView();
            }
            if(toeflItemTwoFragment != null && !toeflItemTwoFragment.isHidden()) {
                toeflItemTwoFragment.showCoverView();
            }

        } else if(v.getId() == R.id.sin_icon){
            // Without a stored uid the user is sent to log in; otherwise the sign-in screen
            // receives the uid.
            String uid = (String) SPUtils.get(getActivity(), "uid", "-1");
            if(uid.equals("-1")){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(), SinginActivity.class);
                intent.putExtra("uid",uid);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override

    public void select(String title) {
        // The dialog's choice relabels the tabs and restores that mode's remembered tab, for
        // example switching to TOEFL while toeflSelectedView is still item1 shows the TOEFL daily
        // child.
        if (title.equals(IELTS)) {
            high_fre_item1.setText(IELTS_ITEM1);
            high_fre_item2.setText(IELTS_ITEM2);
            if (ieltsSelectedView == high_fre_item1) {
                high_fre_item1.setSelected(true);
                high_fre_item2.setSelected(false);
                if (ieltsItemOneFragment == null) {
                    ieltsItemOneFragment = new IeltsItemOneFragment();
                    Bundle b = new Bundle();
                    b.putString("puseType","4");
                    b.putString("type","2");
                    ieltsItemOneFragment.setArguments(b);
                }
                switchContent(lastShowFragment, ieltsItemOneFragment);
            } else {
                high_fre_item2.setSelected(true);
                high_fre_item1.setSelected(false);
                if (ieltsItemTwoFragment == null) {
                    ieltsItemTwoFragment = IeltsItemTwoFragment.newInstance("2");
                }
                switchContent(lastShowFragment, ieltsItemTwoFragment);
            }

        } else if (title.equals(TOEFL)) {
            high_fre_item1.setText(TOEFL_ITEM1);
            high_fre_item2.setText(TOEFL_ITEM2);
            if (toeflSelectedView == high_fre_item1) {
                high_fre_item1.setSelected(true);
                high_fre_item2.setSelected(false);
                if (toeflItemOneFragment == null) {
                    toeflItemOneFragment = new IeltsItemOneFragment();
                    Bundle b = new Bundle();
                    b.putString("puseType","6");
                    b.putString("type","3");
                    toeflItemOneFragment.setArguments(b);
                }
                switchContent(lastShowFragment, toeflItemOneFragment);
            } else {
                high_fre_item2.setSelected(true);
                high_fre_item1.setSelected(false);
                if (toeflItemTwoFragment == null) {
                    toeflItemTwoFragment = IeltsItemTwoFragment.newInstance("3");
                }
                switchContent(lastShowFragment, toeflItemTwoFragment);
            }

        }
        // Assigned after switching so onClick uses the new mode; a title matching neither constant
        // still updates the label but switches nothing.
        this.title = title;
        left_title.setText(title);

    }

    @Override

    public void dismiss() {
        // Mirrors the opening in onClick: the arrow plays the reverse animation and the cover on
        // the visible bank child is removed.
        Animation operatingAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_down);
        AccelerateInterpolator acc2 = new AccelerateInterpolator();
        operatingAnim2.setInterpolator(acc2);
        operatingAnim2.setFillAfter(true);
        high_fre_down.startAnimation(operatingAnim2);
        if(ieltsItemTwoFragment != null && !ieltsItemTwoFragment.isHidden()) {
            ieltsItemTwoFragment.hideCoverView();
        }
        if(toeflItemTwoFragment != null && !toeflItemTwoFragment.isHidden()) {
            toeflItemTwoFragment.hideCoverView();
        }


    }

    /**
     * 切换fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        // Switching to the child already shown does nothing, so no empty transaction is committed;
        // callers pass lastShowFragment as from.
        if (lastShowFragment != to) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (!to.isAdded()) { // 先判断是否被add过
                // Hiding and adding in one transaction applies both changes together, so the old
                // and new child are not visible at the same time.
                transaction.hide(from).add(R.id.answer_container, to).commit();
                // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit();
                // 隐藏当前的fragment，显示下一个
            }
            // Updated before the transaction runs, so a quick second click compares against the
            // new target.
            lastShowFragment = to;
        }
    }

}
