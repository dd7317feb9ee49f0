package cn.drasato.ispeaking.ui.square.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.TeacherPageData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.rongyun.CustomerConversationlistActivity;
import cn.drasato.ispeaking.ui.rongyun.DemoContext;
import cn.drasato.ispeaking.ui.setting.SettingActivity;
import cn.drasato.ispeaking.ui.view.PagerSlidingTabStrip;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 教师主页
 */
public class TeacherFragment extends BaseFragment {
    private boolean isMe;
    String name;
    String id;
    ImageView no_net_empty;
    LinearLayout container_ll;
    ImageView message_tip;
    TeacherPageData teacherPageData;
    TeacherPagerAdapter teacherPagerAdapter;
    public final static String SHUTTLE_ACTION = "cn.drasato.ispeaking.shuttle";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Lg.e("TeacherFragment--onHiddenChanged--------me", "-----onHiddenChanged---");
        // Loads only when the fragment becomes visible and no data has loaded yet, so a page that
        // failed to load is retried when it is shown again.
        if (!hidden && teacherPageData == null) {
            teacherPersonalHomePage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isMe) {
            //设置默认为0条消息
            unread();
        }
    }

    /**
     * 我的小消息
     */
    private void unread() {
        // The tip is hidden on every resume, and a new listener is registered. It reappears only
        // when the unread count goes above zero.
        hideMessageTip();
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {

                @Override
                public void onMessageIncreased(int i) {
                    if (i > 0) {
                        Intent intent = new Intent();
                        intent.setAction(SHUTTLE_ACTION);
                        // Sends SHUTTLE_ACTION once for every increase above zero, then shows the
                        // tip.
                        getContent().sendBroadcast(intent);
                        showMessageTip();
                    }
                }
            }, Conversation.ConversationType.PRIVATE);
        }
    }

    /**
     * 显示小消息提示
     */
    public void showMessageTip() {
        // The tip is shown only when a login token is stored.
        if (!((String) SPUtils.get(getActivity(), "token", "")).equals("") ) {
            message_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏小消息提示
     */
    public void hideMessageTip() {
        message_tip.setVisibility(View.GONE);
    }

    public void refreshData() {
        // Reloads only when a login token is stored.
        if (!((String) SPUtils.get(getContent(), "token", "")).equals("") ) {
            teacherPersonalHomePage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Lg.e("TeacherFragment--onCreateView--------me", "-----onCreateView---");
        contentView = inflater.inflate(R.layout.fragment_teacher, container, false);
        //判断是 我的老师主页，还是自己的教师主页
        if (getArguments() == null) {
            name = (String) SPUtils.get(getContent(), "nickname", "");
            id = (String) SPUtils.get(getContent(), ConstantConfig.teacherId, "");
            isMe = true;
        } else {
            isMe = false;
            name = getArguments().getString("name");
            id = getArguments().getString("id");
        }
        // initViews must run first. It sets the title bar tags that onClick reads and hides the
        // container until data arrives.
        initViews();
        teacherPersonalHomePage();
        return contentView;
    }

    /**
     * 获取教师详情
     */
    private void teacherPersonalHomePage() {
        // Does nothing before onCreateView has inflated the layout. onHiddenChanged can call this
        // earlier than that.
        if (contentView != null) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("teacherId", id);
            // "-1" is sent as the uid when no user uid is stored.
            parameters.put("uid", (String) SPUtils.get(getContent(), "uid", "-1"));
            NetDataManager.getInStance().getData(getContent(), UrlConfig.teacherPersonalHomePage, parameters, true, true, new NetDataCallBack() {
                @Override
                public void requestFaile(int errorType, String string) {
                }

                @Override
                public void requestStart() {
                    if (progress != null) {
                        progress.show();
                    }
                }

                @Override
                public void requestStop() {
                    if (progress != null) {
                        progress.close();
                    }
                    // These views are looked up again if needed, because this callback can run
                    // even when the fields are still unset.
                    if (container_ll == null) {
                        container_ll = (LinearLayout) contentView.findViewById(R.id.container_ll);
                    }
                    if (no_net_empty == null) {
                        no_net_empty = (ImageView) contentView.findViewById(R.id.no_net_empty);
                    }
                    // teacherPageData is kept from earlier loads, so a failed refresh after a
                    // successful one still shows the old content. The empty image appears only
                    // when nothing has ever loaded.
                    if (teacherPageData == null) {
                        container_ll.setVisibility(View.INVISIBLE);
                        no_net_empty.setVisibility(View.VISIBLE);
                    } else {
                        container_ll.setVisibility(View.VISIBLE);
                        no_net_empty.setVisibility(View.GONE);
                    }
                }

                @Override
                public void requestStringSuccess(String result) {
                    if (GsonUtils.isSuccess(result)) {
                        teacherPageData = GsonUtils.getEntity(result, TeacherPageData.class);
                        // This local id hides the id field. It is the teacher's chat uid, not the
                        // teacher id used for the request.
                        String id = teacherPageData.getResult().getTeacherInfo().getUid();
                        if (id == null) {
                            // The right button is hidden when there is no uid, because tag 1 would
                            // open a private chat with nobody.
                            right_view.setVisibility(View.INVISIBLE);
                        } else {
                            right_view.setVisibility(View.VISIBLE);
                        }
                        setTeacherView(teacherPageData);
                    }
                }
            });
        }
    }

    /**
     * 绘制教师信息
     *
     * @param teacherPageData
     */
    private void setTeacherView(TeacherPageData teacherPageData) {
        if (contentView != null && teacherPageData != null) {
            //用户信息赋值
            if(teacherPageData.getResult().getTeacherInfo().getUid()!=null) {
                DemoContext.getInstance().getNickNameHeadImg(teacherPageData.getResult().getTeacherInfo().getUid());
            }
            //绘制教师基本信息——————————————————————————————————————————————————————————————————————
            //教师性别
            RelativeLayout teacher_sex_ll = (RelativeLayout) contentView.findViewById(R.id.teacher_sex_ll);
            //关注排版
            LinearLayout attention_ll = (LinearLayout) contentView.findViewById(R.id.attention_ll);
            if (isMe) {
                teacher_sex_ll.setVisibility(View.VISIBLE);
                attention_ll.setVisibility(View.GONE);
            } else {
                teacher_sex_ll.setVisibility(View.VISIBLE);
                attention_ll.setVisibility(View.VISIBLE);
            }

            //关注
            TextView teacher_attention = (TextView) contentView.findViewById(R.id.teacher_attention);
            teacher_attention.setOnClickListener(this);
            //粉丝
            TextView attention_size = (TextView) contentView.findViewById(R.id.attention_size);
            // Follow and fan count are hidden when the teacher has no uid, an empty uid, or the
            // signed-in user's own uid, since there is nobody else to follow.
            if (teacherPageData.getResult().getTeacherInfo().getUid() == null || teacherPageData.getResult().getTeacherInfo().getUid().equals("") || teacherPageData.getResult().getTeacherInfo().getUid().equals((String) SPUtils.get(getContent(), "uid", ""))) {
                teacher_attention.setVisibility(View.GONE);
                attention_size.setVisibility(View.GONE);
            } else {
                teacher_attention.setVisibility(View.VISIBLE);
                attention_size.setVisibility(View.VISIBLE);
                attention_size.setText("粉丝：" + teacherPageData.getResult().getTeacherInfo().getFansCount());
                //关注的状态0 的时候是 未关注，1的时候是 已关注
                if (teacherPageData.getResult().getTeacherInfo().getIsConcern().equals("0")) {
                    teacher_attention.setBackgroundResource(R.mipmap.has_attention);
                    teacher_attention.setTextColor(getResources().getColor(R.color.white));
                    teacher_attention.setTag(0);
                } else {
                    teacher_attention.setTag(1);
                    teacher_attention.setBackgroundResource(R.mipmap.attention);
                    teacher_attention.setTextColor(getResources().getColor(R.color.has_attention));
                }
            }

            //教师头像
            RoundImageView techer_ic = (RoundImageView) contentView.findViewById(R.id.techer_ic);
            //教师名字
            TextView teacher_name = (TextView) contentView.findViewById(R.id.teacher_name);
            //教师性别
            ImageView teacher_sex = (ImageView) contentView.findViewById(R.id.teacher_sex);
            //内容分页
            ViewPager pager = (ViewPager) contentView.findViewById(R.id.pager);
            //分页tab
            PagerSlidingTabStrip teacher_tab = (PagerSlidingTabStrip) contentView.findViewById(R.id.teacher_tab);

            // Only "0" maps to the male icon; every other value shows the female icon.
            if (teacherPageData.getResult().getSex().equals("0")) {
                teacher_sex.setBackgroundResource(R.mipmap.sex_man);
            } else {
                teacher_sex.setBackgroundResource(R.mipmap.sex_woman);
            }
            teacher_name.setText(teacherPageData.getResult().getTeacherInfo().getTeacherName());
            //老师头像
            ImageLoaderManager.disPlayImage(getContent(), teacherPageData.getResult().getTeacherInfo().getImgPath(), R.mipmap.ic_smile_little, techer_ic);

            //绘制教师基本信息——————————————————————————————————————————————————————————————————————结束
            //判断老师是否有所有试题和文章Start————————————————————————————————————————————————————————————
            List<String> list = new ArrayList<>();
            list.add("所有试题");
            if (teacherPageData.getResult().getArticleList() != null && teacherPageData.getResult().getArticleList().size() > 0) {
                list.add("精选文章");
            }
            if (teacherPageData.getResult().getTeacherInfo() != null) {
                list.add("教师详情");
                // The adapter is built and bound to the pager and tab strip only once. Later loads
                // reuse it and only swap its titles and data, so a refresh does not attach a
                // second adapter.
                if (teacherPagerAdapter == null) {
                    teacherPagerAdapter = new TeacherPagerAdapter(getChildFragmentManager(), list, teacherPageData);
                    pager.setAdapter(teacherPagerAdapter);
                    teacher_tab.setViewPager(pager);
                }
                teacherPagerAdapter.setTitles(list);
                teacherPagerAdapter.setTeacherPageData(teacherPageData);
                teacherPagerAdapter.notifyDataSetChanged();
            }
            //判断老师是否有所有试题和文章End————————————————————————————————————————————————————————————
        }
    }

    /**
     * 设置顶部和加载状态view
     */
    public void initViews() {
        String tname;
        if (isMe) {
            tname = "我的主页";
            super.initTitleView(contentView, R.mipmap.private_letter, tname, R.mipmap.tool_setting_in, null);
            // The tags drive onClick. On the right, 0 opens settings and 1 opens a private chat.
            // On the left, 0 opens the conversation list and 1 goes back.
            right_view.setTag(0);//设置0是设置
            left_view.setTag(0);//设置0是我的小信消息
        } else {
            tname = name + "老师的主页";
            // When the viewed teacher id equals the stored teacher id, no right icon is given, so
            // the user is not offered a chat with themselves. The right tag is still set to 1.
            String meTid = (String) SPUtils.get(getContent(), ConstantConfig.teacherId, "0");
            if (id.equals(meTid)) {
                super.initTitleView(contentView, R.mipmap.toolbar_back, tname, 0, null);
            } else {
                super.initTitleView(contentView, R.mipmap.toolbar_back, tname, R.mipmap.private_letter, null);
            }
            right_view.setTag(1);//设置1是私信
            left_view.setTag(1);//设置1是返回
        }

         message_tip = (ImageView) contentView.findViewById(R.id.message_tip);
        //无网络空视图
         no_net_empty = (ImageView) contentView.findViewById(R.id.no_net_empty);
        //主布局容器
         container_ll = (LinearLayout) contentView.findViewById(R.id.container_ll);
        container_ll.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.right_view) {
            // The tags are set as ints in initViews and setTeacherView, so the cast unboxes an
            // Integer.
            int tag = (int) v.getTag();
            if (tag == 0) {
                //设置
                Intent si = new Intent(getContent(), SettingActivity.class);
                si.putExtra("isTeacher", true);
                getContent().startActivity(si);
            } else if (tag == 1) {

                //判断是否登录
                if (((String) SPUtils.get(getContent(), "token", "")).equals("")) {
                    //打开登录界面
                    Intent intent = new Intent(getContent(), LoginActivity.class);
                    getContent().startActivity(intent);
                } else {
                    if (RongIM.getInstance() != null && teacherPageData != null) {
                        Context context = getContent();
                        String id = teacherPageData.getResult().getTeacherInfo().getUid();
                        if(id!=null) {
                            RongIM.getInstance().startPrivateChat(context, id, name);
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.left_view) {

            int tag = (int) v.getTag();
            if (tag == 1) {
                XActivityManager.getInstance().removeActivity(getActivity());
            } else if (tag == 0) {
                //判断是否登录
                if (((String) SPUtils.get(getContent(), "token", "")).equals("")) {
                    //打开登录界面
                    Intent intent = new Intent(getContent(), LoginActivity.class);
                    getContent().startActivity(intent);
                } else {
                    if (RongIM.getInstance() != null) {
                        Intent c = new Intent(getContent(), CustomerConversationlistActivity.class);
                        startActivity(c);
                    }
                }
            }
        } else if (v.getId() == R.id.teacher_attention) {
            //判断是否登录
            if (((String) SPUtils.get(getContent(), "token", "")).equals("") ){
                //打开登录界面
                Intent intent = new Intent(getContent(), LoginActivity.class);
                getContent().startActivity(intent);
            }else {
                int tag = (int) v.getTag();
                if (tag == 0) {
                    //添加关注
                    addConcern(UrlConfig.addConcern);
                } else {

                    //解除关注
                    addConcern(UrlConfig.cancelConcern);
                }
            }
        }
    }

    /**
     * 添加或者解除关注
     */
    private void addConcern(String url) {
        // Nothing is sent until page data has loaded, because the teacher uid comes from it.
        if (teacherPageData != null) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            // fansId is the signed-in user and uid is the teacher being followed. If no uid is
            // stored, "-1" is sent.
            parameters.put("fansId", (String) SPUtils.get(getContent(), "uid", "-1"));
            parameters.put("uid", teacherPageData.getResult().getTeacherInfo().getUid());
            NetDataManager.getInStance().postData(getContent(), url, parameters, true, false, new NetDataCallBack() {
                @Override
                public void requestFaile(int errorType, String string) {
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
                public void requestStringSuccess(String result) {
                    if (GsonUtils.isSuccess(result)) {
                        String info = GsonUtils.getInfo(result);
                        // A toast is shown only when the server returns a non-empty info message.
                        if (!info.equals("")) {
                            XTosat.show(getContent(), info, 0);
                        }
                        // Reloads the page after a successful follow or unfollow, so isConcern,
                        // the button tag and the fan count all come from the server again.
                        teacherPersonalHomePage();
                    }
                }
            });
        }
    }
}
