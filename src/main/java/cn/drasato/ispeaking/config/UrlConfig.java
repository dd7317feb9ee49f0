/*
 * Builds the server URLs the app calls, as public static strings computed once when the class is
 * first initialized. The scheme, the host picked from ConstantConfig.isDebuge and a fixed path
 * segment join into a common prefix, and each endpoint field appends its own relative path to that
 * prefix. Java runs static initializers in textual order, so every derived field must stay below
 * the fields it reads. A few endpoints are absolute URLs on a separate host and do not follow the
 * debug switch. Because none of the fields are final and all are built eagerly, reassigning HTTP,
 * HOST or the prefix later does not change any URL built before.
 */
package cn.drasato.ispeaking.config;

/**
 * Holds only static fields; there is nothing to construct, and every URL exists as soon as any
 * field is first touched.
 */
public class UrlConfig {
    //测试服务器
    private static String testHost1 = "test-one.host-a.example";
    /**
     * This is the host HOST selects when ConstantConfig.isDebuge is true at the moment this class
     * initializes.
     */
    private static String testHost = "staging.host-a.example";
    //本地开发机
    private static String loacalHost = "10.73.113.28:8083";

    //正式线环境
    private static String xdfdLineHost = "api.host-a.example";

    /**
     * Includes the "://" separator, so the host fields hold only a host name with an optional port
     * and no scheme.
     */
    public static String HTTP = "https://";
    public static String HOST = ConstantConfig.isDebuge ? testHost : xdfdLineHost;
    //新增请求链接时，统一从这里添加其它域名部分
    public static String OTHER = "/XDFApps/appios/";


    /**
     * Scheme plus host with no path, for callers that supply the full path themselves.
     */
    public static String UrlPrefixHost = HTTP + HOST;
    public static String UrlPrefix = HTTP + HOST + OTHER;
    //第三方登录
    public static String u2Login = UrlPrefix + "thirdLogin/u2Login.do";
    //第三方登录是否注册过
    public static String thirdLogin = UrlPrefix + "thirdLogin/isRegThirdLogin.do";

    //网络请求后台链接

    //获取用户基本信息
    public static String getUserDate = UrlPrefix + "user/getUserDate";
    //修改用户头像
    public static String upHeadPortrait = UrlPrefix + "user/upHeadPortrait";
    //保存用户修改信息
    public static String updateUserDate = UrlPrefix + "user/updateUserDate";
    //保存个人考试任务完成情况
    public static String savePersonalExamData = UrlPrefix + "login/savePersonalExamData";
    //获取考试中心跟读、听力考试任务信息
    public static String getTestCenterDate = UrlPrefix + "login/getTestCenterDate";
    //获取考试中心随堂普测信息
    public static String getUserExamInfoDate = UrlPrefix + "login/getUserExamInfoDate";
    //个人主页数据接口
    public static String personalHomePage = UrlPrefix + "user/personalHomePage";
    //获取口语考试类信息(商城使用)
    public static String getSpeakExamInfo = UrlPrefix + "user/getSpeakExamInfo";
    //分享-我的爱说(口语)我的分享
    public static String getPostsByUserId = UrlPrefix + "forumPosts/getPostsByUserId";
    //分享-爱说(口语)分享 (热门推荐)
    public static String getHotPosts = UrlPrefix + "forumPosts/getHotPosts";
    //分享我的收藏列表(口语)
    public static String getSpeakingCollect = UrlPrefix + "collect/getSpeakingCollect";
    //分享列表(雅思、托福、学校、培训、爱说(口语)、英语(口语)发现列表) 不登录情况下分享列表记录不显示
    public static String postsList = UrlPrefix + "forumPosts/postsList";
    //分享详情(雅思、托福、学校、培训、爱说(口语)帖子详情)
    public static String postsDetail = UrlPrefix + "forumPosts/postsDetail";
    //考试报告
    public static String getSpeakReport = UrlPrefix + "user/getSpeakReport";
    //评论
    public static String commentPosts = UrlPrefix + "forumPosts/commentPosts";
    //写帖子
    public static String writePosts = UrlPrefix + "forumPosts/writePosts";
    //获取城市列表
    public static String locationChoice = UrlPrefix + "forumPosts/locationChoice";
    //获取该帖子的考点信息
    public static String testCenterInfo = UrlPrefix + "forumPosts/testCenterInfo";
    //搜索帖子（标题）
    public static String searchPosts = UrlPrefix + "forumPosts/searchPosts";
    //删除帖子
    public static String postsDelete = UrlPrefix + "forumPosts/postsDelete";
    //顶踩
    public static String postsPraiseTread = UrlPrefix + "forumPosts/postsPraiseTread";
    //评论或者发帖上传图片或者语音的时候上传接口(多图一次上传)
    public static String savePostsMedia = UrlPrefix + "forumPosts/savePostsMedia";
    //根据收藏内容的id删除收藏（听力、题文、分享、口语等删除接口）
    public static String deleteCollectById = UrlPrefix + "collect/deleteCollectById";
    //添加帖子举报
    public static String addPostsReport = UrlPrefix + "forumPosts/addPostsReport";
    //用户背景图片上传
    public static String UploadBgImage = UrlPrefix + "user/UploadBgImage";
    //获取回复列表
    public static String getReplay = UrlPrefix + "forumPosts/getReplay";
    //高频跟读模块
    public static String getHighFreList = UrlPrefix + "highFrequencyQuestion/getHighFreListNew";
    //高频跟读模块(点击获取适用考试下获取分享录音) 需要在path最后补uid的参数。如果转码，就填转码后的uid
    public static String getDailyPracticeList = UrlPrefix + "highFrequencyQuestion/getDailyPracticeList";
    //获取高频广告位
    public static String getAdHighfrequency = UrlPrefix + "highFrequencyQuestion/getAdHighfrequency";
    //获取50考考试安排列表（历史考试信息列表只返回时间正序的前十条）
    public static String getLabelInfo = UrlPrefix + "listeningQuestions/getLabelInfo";
    //根据id获取分享详情(跟读)
    public static String getShareAnswersById = UrlPrefix + "shareAnswer/getShareAnswersById";
    //查询某个分享的老师介绍
    public static String getTeacherIntroduce = UrlPrefix + "shareAnswer/getTeacherIntroduce";
    //分页获取跟读申请分享内容
    public static String getShareAnswerPage = UrlPrefix + "shareAnswer/getShareAnswerPage";
    //精选列表
    public static String getChoiceList = UrlPrefix + "choice/getChoiceList";
    //添加收藏
    public static String addCollect = UrlPrefix + "collect/addCollect";
    //分享评价列表查询
    public static String getShareCommentsList = UrlPrefix + "shareAnswer/getShareCommentsListNew";
    //老师机构个人主页
    public static String teacherPersonalHomePage = UrlPrefix + "teacher/teacherPersonalHomePage";
    //老师机构文章列表查询
    public static String articleList = UrlPrefix + "/teacher/articleList";
    //老师机构套题列表查询
    public static String paperList = UrlPrefix + "/teacher/paperList";
    //学习查询用户历史考点信息和考试记录(跟读) 传参为空时时查询所有的历史考点安排，查询时间升序列表
    public static String getUHistoryAnswerList = UrlPrefix + "listeningQuestions/getUHistoryAnswerList";
    //备注保存和上传总时长
    public static String addExamInfo = UrlPrefix + "listeningQuestions/addExamInfo";
    //文件上传
    public static String addExamAnswerFile = UrlPrefix + "listeningQuestions/addExamAnswerFile";
    //分享上传分数接口
    public static String upUserExamScore = UrlPrefix + "shareAnswer/upUserExamScore";
    //分享时写入分享个人中心的接口
    public static String addShare = UrlPrefix + "shareAnswer/addShare";
    //存储分享考试分数
    public static String upUserExamScoreBatch = UrlPrefix + "shareAnswer/upUserExamScoreBatch";
    //分享-听力-我去分享按钮
    public static String spokenPartOneShare = UrlPrefix + "shareReport/spokenPartOneShare.do?";
    //分享-口语-报告
    public static String spokenPartTwoShare = UrlPrefix + "shareReport/spokenPartTwoShare.do?";
    //分享-口语-干货榜
    public static String dryGoodsShare = UrlPrefix + "shareReport/dryGoodsShare.do?";
    //精选页第三方推荐列表
    public static String recommendList = UrlPrefix + "teacher/recommendList";
    //检查版本更新
    public static String getUpdateInnerUrl = UrlPrefix + "login/upVersion.do";
    //用户反馈
    public static String addFeedback = UrlPrefix + "user/addFeedback";
    //我的反馈
    public static String feedbackList = UrlPrefix + "user/feedbackList";

    //首页启动界面广告接口
    public static String getStartupHomepageAdInfo = UrlPrefix + "highFrequencyQuestion/getStartupHomepageAdInfo";
    //存储设备码
    public static String storeDeviceToken = UrlPrefix + "user/storeDeviceToken";
    //检查是否注册
    public static String isregist = UrlPrefix + "login/isregist.do";
    //清除设备码
    public static String clearDeviceToken = UrlPrefix + "user/clearDeviceToken";
    //高频跟读 上传分享时间
    public static String addShareEscrow = UrlPrefix + "shareAnswer/addShareEscrow";
    //直播预约
    public static String addLiveBooking = UrlPrefix + "live/addLiveBooking";
    //跟读倒计时和考点时间的接口 获取的字段： examInfoBL：跟读考试是否设置考点提醒  countdownBL：跟读考试是否设置考试倒计时 examDate：跟读考试时间（时间戳）
    public static String getLearnSettingsExamTime = UrlPrefix + "user/getLearnSettingsExamTime";
    //更改用户密码
    public static String changePwd = "https://accounts.host-b.example/apis/usersv2.ashx";
    //获取用户信息  Udid=用户名 VisitId=访问码 VisitKey=访问密钥
    public static String imgUrl = "https://profile.host-b.example/API_Avatar/imgUrl";
    //上传用户头像
    public static String uploadAvatar = "https://profile.host-b.example/API_XdfApp/uploadAvatar";
    //获取昵称和头像
    public static String getNickNameHeadImg = UrlPrefix + "user/getNickNameHeadImg";
    //修改记录用户登录次数
    public static String upLoginTimes = UrlPrefix + "login/upLoginTimes";
    //修改记录听力音频播放次数
    public static String upPlayTimes = UrlPrefix + "shareAnswer/upPlayTimes";
    //删除历史考试信息:逻辑删除
    public static String delHistoryExamInfo = UrlPrefix + "listeningQuestions/delHistoryExamInfo";
    //获取评论框列表的评论总数量
    public static String getReplayCount = UrlPrefix + "forumPosts/getReplayCount";
    //回复计数清零
    public static String setReplayCountZero = UrlPrefix + "forumPosts/setReplayCountZero";
    //更新精选的浏览和点赞数
    public static String updateBrowseLikesNum = UrlPrefix + "choice/updateBrowseLikesNum";

    //更新下载次数
    public static String updateDownloads = UrlPrefix + "shareAnswer/updateDownloads";
    //添加关注
    public static String addConcern = UrlPrefix + "teacher/addConcern";
    //取消关注
    public static String cancelConcern = UrlPrefix + "teacher/cancelConcern";
    //题库列表
    public static String getQuestionBankList = UrlPrefix + "highFrequencyQuestion/getQuestionBankList";
    //关注列表和本人被关注列表
    public static String concernList = UrlPrefix + "teacher/concernList";
    //我的听力考试中上传录音的接口
    public static String addExamInfoAndFile = UrlPrefix + "listeningQuestions/addExamInfoAndFile";
    //签到页面接口
    public static String signInPage = UrlPrefix + "user/signInPage";
    //签到接口
    public static String dailySignIn = UrlPrefix + "user/dailySignIn";
    //帖子补充地址和转发 高频用这个转码
    public static String addResolveLength = UrlPrefix + "login/addResolveLength";
    //修改密码
    public static String updatepassword = UrlPrefix + "login/updatepassword";
    //验证码的获取
    public static String verifyCode = UrlPrefix + "login/verifyCode.do";//type：1代表注册，2代表找回密码验证
    //绑定手机号码
    public static String bindMobilePhone = UrlPrefix + "login/bindMobilePhone";
    //登录
    public static String login = UrlPrefix + "login/login.do";
    //注册
    public static String regist = UrlPrefix + "login/regist.do";
    //忘记密码之验证手机号码
    public static String forgetPassword = UrlPrefix + "login/forgetPassword.do";
    //忘记密码之重置密码
    public static String resetPassword = UrlPrefix + "login/resetPassword.do";
    //查询签到列表
    public static String continuousSignIn = UrlPrefix + "highFrequencyQuestion/getSignInInfo";
    //精选：精选+自建list精选内最新精华的数据(分享使用)
    public static String getChoiceListBy280 = UrlPrefix + "choice/getChoiceListBy280";


    /**
     * Agreement pages are built on the same prefix as the API endpoints, so they follow the same
     * debug or production host choice.
     */
    public static String agreement1 = UrlPrefix+"registprotocol_1.html";//注册协议书
    /**
     * Like agreement1, this is fixed when the class initializes and does not change if the host
     * fields are later reassigned.
     */
    public static String agreement2 = UrlPrefix+"exemptionprotocol_1.html";//免责声明书
}
