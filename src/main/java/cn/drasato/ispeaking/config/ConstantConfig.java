/*
 * Holds app-wide static values: fixed strings, mutable flags and strings, and static references to
 * shared data objects and search result lists. The non-final static fields act as process-wide
 * shared state that any class can read or replace at any time, with no synchronization. Object and
 * list fields start as null until some caller assigns them. The isDebuge flag is also read by
 * UrlConfig when that class is initialized, to pick its server host.
 */
package cn.drasato.ispeaking.config;

import cn.drasato.ispeaking.bean.AnswerData;
import cn.drasato.ispeaking.bean.PostImage;
import cn.drasato.ispeaking.bean.SearchPost;
import cn.drasato.ispeaking.bean.SearchUser;
import cn.drasato.ispeaking.bean.SquareSearch;
import cn.drasato.ispeaking.bean.XuserInfo;

import java.util.List;

/**
 * Description: 配置信息，程序中用到的静态数据都在这里
 */
public class ConstantConfig {
    public static final String UID = "uid";

    public static final String TOKEN = "token";

    public static final String POST_USERID = "POST_USERID";

    public static final String POST_ID = "POST_ID";

    /**
     * Read once by UrlConfig during its static initialization, so changing this after UrlConfig
     * has loaded does not switch the host.
     */
    public static boolean isDebuge = false;

    public static final String HEAD_PATH = "head_image_path";

    public static String cid = "37";

    /**
     * Shared mutable list, null until assigned; every reader sees the same instance.
     */
    public static List<PostImage> imageList;

    public static final int num = 9;


    public static final String NICKNAME = "nickname";

    public static final String PHONE = "phone";

    public static String imageIndex = "imageIndex";

    /**
     * Null until assigned; holds one user info object for the whole process.
     */
    public static XuserInfo info;

    /**
     * Extensions include the leading dot, so they are appended directly to a base name, e.g. "a" +
     * jpeg gives "a.jpeg".
     */
    public static String jpeg = ".jpeg";
    public static String mp3 = ".mp3";

    public static String isFirstStart = "isFirstStart";

    public static String title = "爱说口语/让你爱上说口语";
    public static String content = "新东方荣誉出品——集合雅思、托福、泛英语口语学习的小清新APP，让你不知不觉爱上说口语。";

    public static String isThridLogin = "isThridLogin";//是否是第三方登录

    public static String logindate = "logindate";//判断一天只能登录一次

    public static String isUpdate = "isUpdate";

    public static String teacherId = "teacherId";//老师和机构的id

    public static String Vsersion = "Vsersion";

    public static String city = "city";
    public static String place = "北京";
    public static String forumId = "forumId"; //帖子Id

    public static final String RY_TOKEN = "rongyunToken";
    public static final String POST_FORURM_ID = "POST_USERID";

    public static boolean isWatch = false;
    public static String registrationId = "registrationId";

    public static boolean is3GDownload = false;//3g网络下载

    public static final String ALARM = "alarm";
    public static final String ALARMHOURPOSITION = "hourPosition";
    public static final String ALARMINUTEPOSITION = "minutePosition";

    public static String isShowHigh = "isShowHigh";//高频如果列表暂无数据是否显示‘今日推荐’文字 true:显示 false：不显示

    /**
     * Null until assigned; kept as a single static slot, so a new assignment replaces the previous
     * exam's data.
     */
    public static AnswerData answerData; //跟读考试开始和结束时保存的考试信息

    public static String replyType = "replyType";//1：帖子详情回复评论  2：口语报告单回复评论

    public static String isFirstShowAns = "isFirstShowAns";//判断是否第一次进入跟读页面 ture表示显示，false表示不显示
    public static String isFirstShowMeTip = "isFirstShowMeTip";//判断是否第一次进入我的分享界面 ture表示显示，false表示不显示
    public static String isFirstShowJx = "isFirstShowJx";//判断是否第一次进入精选界面 ture表示显示，false表示不显示
    public static String isFirstSaveStart = "isFirstSaveStart";//判断是否第一次保存首页启动页 ture表示还没保存，false表示已经保存过1次

    /**
     * These three search result lists start as null and are replaced as whole lists by whoever
     * assigns them.
     */
    public static List<SearchUser> userList; //搜索用户列表
    public static List<SearchPost> postList; //搜索帖子列表
    public static List<SquareSearch.SearchTeacher> teacherList; //搜索老师机构列表

    public static String LoginPhone = "LoginPhone"; //登录成功后，存储用户登录的手机号

    public static String paperId = "paperId"; //分享类型id  1:听力  2:口语  3:跟读
}
