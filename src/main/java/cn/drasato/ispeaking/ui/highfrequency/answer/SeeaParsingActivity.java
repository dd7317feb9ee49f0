/*
 * Shows the analysis and example pages for one question, read from a previously unpacked folder in
 * the file cache, and plays that question's audio with a seek bar and an elapsed/total time label.
 * initViews finds the folder from the intent's zip URL, parses config.json as part-one or part-two
 * data and passes the first section to setParsingData, which builds the pager and prepares the
 * audio. While audio plays, updateThread ticks every 100 ms to refresh the progress and broadcast
 * it to the lock screen. onResume fetches the post's reply count. onDestroy reports the furthest
 * second listened to the server.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PartOneConfigData;
import cn.drasato.ispeaking.bean.PartTwoConfigData;
import cn.drasato.ispeaking.bean.PostDetailData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.lock.LockData;
import cn.drasato.ispeaking.ui.lock.LockReceiver;
import cn.drasato.ispeaking.ui.questionbank.ArticeCommentActivity;
import cn.drasato.ispeaking.ui.view.CircleIndicator;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.MediaPlayUtil;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.CacheManager;
import com.drasato.ispeaking.tools.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有解析
 */
public class SeeaParsingActivity extends BaseActivity implements MediaPlayer.OnCompletionListener{

    /**
     * Its max is the audio duration in milliseconds, so progress values are positions in ms that
     * can be passed straight to seekTo.
     */
    SeekBar sb_progress;
    MediaPlayUtil mediaPlayer;
    ImageView jx_audio_play;
    String dataName;
    TextView audio_zize;

    Handler handler=new Handler();
    LockStopRecever lockStopRecever;
    //锁屏电台
    LockReceiver receiver;
    IntentFilter filter;
    LockData lockData;
    TextView pase_comment_size;
    /**
     * Furthest playback point reached, in whole seconds; it only grows, so seeking backwards never
     * lowers it, and it is what addResolveLength reports.
     */
    private  long date=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_seea_parsing);
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the reply count is refreshed after returning from the comment
        // screen as well as on first start.
        getPostDetailInfo(true);
    }

    public void getPostDetailInfo(boolean isShowProgress) {
        String postId = getIntent().getStringExtra(ConstantConfig.paperId);
        // The forum id is fixed at "13", the same value passed to the comment screen.
        String forumId = "13";
        HashMap<String, String> parameters = new HashMap();
        parameters.put("postId", postId);
        parameters.put("forumId", forumId);
        // A user who is not logged in is sent as uid "-1".
        parameters.put("userId", (String) SPUtils.get(this, "uid", "-1"));
        NetDataManager.getInStance().postData(this, UrlConfig.postsDetail, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                if (isShowProgress) progress.show();
            }

            @Override
            public void requestStop() {
                if (isShowProgress) progress.close();
            }

            @Override
            public void requestStringSuccess(String string) {
                PostDetailData postDetailData = GsonUtils.getEntity(string,PostDetailData.class);
                if (GsonUtils.isSuccess(string)) {
                    // The label is only found in initViews when the cached folder exists;
                    // otherwise the response is dropped here.
                    if (pase_comment_size == null) {
                        return;
                    }
                    String replayCount = postDetailData.getResult().getReplyCount();
                    // An empty or zero count shows the placeholder text with no padding; a real
                    // count gets 10dp of horizontal padding on each side.
                    if (TextUtils.isEmpty(replayCount) || replayCount.equals("0")) {
                        pase_comment_size.setPadding(0,0,0,0);
                        replayCount =  "抢沙发";
                        pase_comment_size.setText(replayCount);
                    } else {
                        pase_comment_size.setPadding(DensityUtil.dip2px(SeeaParsingActivity.this,10), 0,DensityUtil.dip2px(SeeaParsingActivity.this,10), 0);
                        pase_comment_size.setText(replayCount);
                    }

                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }
        });

    }

    @Override
    public void initViews() {
        super.initViews();
        center_view=(TextView)findViewById(R.id.center_view);
        center_view.setText("解析");
        mediaPlayer=new MediaPlayUtil();
        mediaPlayer.setOnCompletionListener(this);
        findViewById(R.id.left_view).setOnClickListener(this);
        lockStopRecever = new LockStopRecever();
        // This local filter is separate from the screen on/off filter field used by registRecever.
        IntentFilter filter = new IntentFilter("cn.drasato.ispeaking.lockStop");
        registerReceiver(lockStopRecever, filter);
        lockData = new LockData();
        String title = getIntent().getStringExtra("title");
        String imageurl = getIntent().getStringExtra("imageurl");
        lockData.setImageUrl(imageurl);
        lockData.setTitle(title);
        audio_zize =(TextView)findViewById(R.id.audio_zize);
        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only seeks for user drags, because updateThread also calls setProgress and must
                // not feed those values back into seekTo.
                if (fromUser && mediaPlayer!= null){
                    mediaPlayer.seekTo(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        jx_audio_play=(ImageView)findViewById(R.id.jx_audio_play);
        jx_audio_play.setOnClickListener(this);
        String zipurl=getIntent().getStringExtra("zipurl");
        String pusetype=getIntent().getStringExtra("pusetype");
        String SPEAKTYPE=getIntent().getStringExtra("SPEAKTYPE");
        if (pusetype!=null){
            Lg.i("pusetype---", pusetype);
        }
        if (SPEAKTYPE!=null){
            Lg.i("SPEAKTYPE---", SPEAKTYPE);
        }

        // The folder name is the text between the last '/' and the last '.', for example
        // ".../files/p12.zip" gives "p12", so dataName ends in "/p12/".
        int preIndex=zipurl.lastIndexOf("/");
        int lastIndex=zipurl.lastIndexOf(".");
        String name=zipurl.substring(preIndex+1,lastIndex);
        Lg.i("unzipname",name);
        dataName= CacheManager.getInstance().getFileCachePath() + "/"+name+"/";
        File dataFile = new File(dataName);
        // Pages, audio and the comment entry are wired up only when this path exists and reports a
        // non-zero length; otherwise the screen stays empty.
        if (dataFile.exists() && dataFile.length() > 0) {
            String jsonString = FileUtils.getStringToFile(dataName + "config.json");

            // Types "6" and "7" always use the part-two layout; any other type uses it only when
            // SPEAKTYPE is "2", and part one otherwise. With no type at all, no pages or audio are
            // set up.
            if (pusetype!=null){
                if(pusetype.equals("6") || pusetype.equals("7")) {
                    PartTwoConfigData configData2 = GsonUtils.getEntity(jsonString,PartTwoConfigData.class);
                    setViewTwo(configData2);
                }else{
                    if(SPEAKTYPE.equals("2")){
                        PartTwoConfigData configData2 = GsonUtils.getEntity(jsonString,PartTwoConfigData.class);
                        setViewTwo(configData2);
                    }else{
                        PartOneConfigData configData1 = GsonUtils.getEntity(jsonString,PartOneConfigData.class);
                        setViewOne(configData1);
                    }
                }
            }
            pase_comment_size = (TextView) findViewById(R.id.pase_comment_size);
            FrameLayout pase_comment = (FrameLayout) findViewById(R.id.pase_comment);
            pase_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String articleId = getIntent().getStringExtra(ConstantConfig.paperId);
                    Intent cIntent = new Intent(SeeaParsingActivity.this, ArticeCommentActivity.class);
                    cIntent.putExtra("POST_ID", articleId);
                    cIntent.putExtra(ConstantConfig.forumId, "13");
                    cIntent.putExtra(ConstantConfig.replyType, "13");
                    startActivity(cIntent);
                    // Pauses playback so the audio does not keep running behind the comment
                    // screen.
                    stopAudio();
                }
            });
        }

    }

    //注册广播
    public void registRecever(){
        // The receiver and filter are created once and reused, so repeated play/stop cycles
        // register the same objects; registration errors are ignored.
        if(receiver ==null){
            receiver = new LockReceiver();
        }
        if(filter ==null){
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
        }
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
    }
    //反注册广播
    public void  unRegistRecever(){
        // Any error from unregistering, such as a receiver that is not currently registered, is
        // swallowed, so stop can be called more than once.
        if(receiver !=null){
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }
    /***
     * 播放音频文件
     */
    public void playAudio(){
        jx_audio_play.setImageResource(R.mipmap.jx_audio_on);
        mediaPlayer.start();
        // The seek bar max is reset to the duration on each start, keeping it in the same
        // millisecond scale as the positions updateThread writes.
        sb_progress.setMax(mediaPlayer.getDuration());
        handler.post(updateThread);
        // Screen on/off events are listened for only while audio is playing; stopAudio and
        // onCompletion undo this.
        registRecever();
    }
    /***
     * 停止播放音频
     */
    public void stopAudio(){
        jx_audio_play.setImageResource(R.mipmap.jx_audio_down);
        // Pausing is skipped when nothing is playing, but the icon, ticker and receiver are reset
        // either way.
        if(mediaPlayer.isPlay()){
            mediaPlayer.pause();
        }
        handler.removeCallbacks(updateThread);
        unRegistRecever();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.jx_audio_play:
                if(mediaPlayer!=null){
                    boolean isPlay=mediaPlayer.isPlay();
                    if(!isPlay){
                        playAudio();
                    }else{
                        stopAudio();
                    }
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listened length is sent first, using the final value of date.
        addResolveLength();
        unregisterReceiver(lockStopRecever);
        handler.removeCallbacks(updateThread);
        if(mediaPlayer != null){
            if(mediaPlayer.isPlay()){
                // The screen receiver is still registered only while playing, because stopAudio
                // and onCompletion already unregister it.
                unRegistRecever();
            }
            mediaPlayer.release();
        }
    }

    private void setViewOne(PartOneConfigData configData1) {
        if(configData1!= null){
            if(configData1.getPaperSectionList()!=null){
                // Only the first section of the config is used; its audio comes from getJxAudio
                // here and from getFlAudio in setViewTwo.
                if(configData1.getPaperSectionList().get(0)!=null){
                    String  parseHtml=configData1.getPaperSectionList().get(0).getFileName();
                    String  exampleHtml=configData1.getPaperSectionList().get(0).getFlFileName();
                    String  mediaPath=configData1.getPaperSectionList().get(0).getJxAudio();
                    setParsingData(parseHtml,exampleHtml,mediaPath);

                }
            }
        }

    }
    //根据HTML路径和音频路径设置解析页面和音频
    private void setParsingData(String parseHtml, String exampleHtml, String mediaPath) {
        ViewPager view_page = (ViewPager) findViewById(R.id.view_page);
        view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is titled as the analysis and page 1 as the example, which matches the
                // order the pages are added when isTherejx is "1".
                if (position == 0) {
                        center_view.setText("解析");
                } else if (position == 1) {
                        center_view.setText("范例");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<String> fragments = new ArrayList<>();
        String isTherejx = getIntent().getStringExtra("isTherejx");

        // "0" shows only the analysis page and "2" only the example page. "1" shows both, analysis
        // first. Any other value leaves the list empty, and a page whose HTML file is missing is
        // left out.
        if (isTherejx.equals("0")) {
            if(parseHtml!=null){
                if(new File(dataName + parseHtml).exists()) {
                    fragments.add(dataName +parseHtml);
                    center_view.setText("解析");
                }
            }

        }else if (isTherejx.equals("2")) {
            if(exampleHtml!=null){
                if(new File(dataName + exampleHtml).exists()) {
                    fragments.add(dataName +exampleHtml);
                    center_view.setText("范例");
                }
            }

        }
        else if(isTherejx.equals("1")){
            if(parseHtml!=null){
                if(new File(dataName + parseHtml).exists()) {
                    fragments.add(dataName +parseHtml);
                }
            }
            if(exampleHtml!=null){
                if(new File(dataName + exampleHtml).exists()) {
                    fragments.add(dataName +exampleHtml);
                }
            }

        }
        ParsingPagerAdapter pa = new ParsingPagerAdapter(getSupportFragmentManager(), fragments);
        view_page.setAdapter(pa);
        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.sp_indicator);
        circleIndicator.setViewPager(view_page);
        // The dot indicator only appears when there are at least two pages to swipe between.
        if (fragments.size() > 1) {
            circleIndicator.setVisibility(View.VISIBLE);
        } else {
            circleIndicator.setVisibility(View.GONE);
        }
        if(mediaPath!=null &&!mediaPath.equals("")){
            File file = new File(dataName + mediaPath);
            if (file.exists()) {
                mediaPlayer.playUrl(dataName + mediaPath);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The label starts at "00:00" plus the total length once the player
                        // reports it is prepared; updateThread replaces it while playing.
                        audio_zize.setText("00:00" + "/" + DateUtils.getAudioDate(mediaPlayer.getDuration()));
                    }
                });
            }else{
                XTosat.show(SeeaParsingActivity.this,"音频文件不存在",0);
            }

        }
    }

    private void setViewTwo(PartTwoConfigData configData2) {
        if(configData2!= null){
            if(configData2.getPaperSectionList()!=null){
                if(configData2.getPaperSectionList().get(0)!=null){
                    String  parseHtml=configData2.getPaperSectionList().get(0).getFileName();
                    String  exampleHtml=configData2.getPaperSectionList().get(0).getFlFileName();
                    String  mediaPath=configData2.getPaperSectionList().get(0).getFlAudio();
                    setParsingData(parseHtml,exampleHtml,mediaPath);

                }
            }
        }
    }
    //更新播放进度和锁屏广播
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {

            if(mediaPlayer!= null) {
                int currentPosition=mediaPlayer.getCurrentPosition();
                // The position is clamped so the label and seek bar never go past the total
                // length.
                if(currentPosition > mediaPlayer.getDuration()) {
                    currentPosition = mediaPlayer.getDuration();
                }
                sb_progress.setProgress(currentPosition);
                audio_zize.setText(DateUtils.getAudioDate(currentPosition)+ "/" + DateUtils.getAudioDate(mediaPlayer.getDuration()));
                //循环
                handler.postDelayed(updateThread, 100);
                //锁屏进度
                long cus=currentPosition/1000;
                // Whole seconds are kept only when they exceed the stored value; for example,
                // 12,345 ms gives 12, and a later 8,000 ms after seeking back leaves 12.
                if(cus>date){
                    date=cus;
                }
                // Each tick broadcasts the current and maximum position with complete set to
                // false, so the lock screen follows playback every 100 ms.
                Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
                lockData.setMaxProcess(mediaPlayer.getDuration());
                lockData.setProcess(currentPosition);
                lockData.setComplete(false);
                lockDataIntent.putExtra("lockData", lockData);
                sendBroadcast(lockDataIntent);
            }

        }
    };
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback has ended, so the icon goes back to the stopped state and the progress loop
        // stops.
        jx_audio_play.setImageResource(R.mipmap.jx_audio_down);
        handler.removeCallbacks(updateThread);
        // The loop no longer ticks at the end, so the end counts as reached here.
        date = Math.max(date, mediaPlayer.getDuration() / 1000);
        unRegistRecever();
        Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
        lockData.setMaxProcess(mediaPlayer.getDuration());
        lockData.setProcess(mediaPlayer.getCurrentPosition());
        // Unlike the ticks, this final broadcast marks the track as complete.
        lockData.setComplete(true);
        lockDataIntent.putExtra("lockData", lockData);
        sendBroadcast(lockDataIntent);
    }
    public void addResolveLength() {
        HashMap<String, String> parameters = new HashMap();
        parameters.put("uid", (String) SPUtils.get(this, "uid", "-1"));
        // The furthest second reached is sent as text; if nothing was played this is "0".
        parameters.put("date",""+date);
        // The reply is ignored on success and on failure, so a failed report is not retried.
        NetDataManager.getInStance().postData(this, UrlConfig.addResolveLength, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
            }
            @Override
            public void requestStop() {
            }

            @Override
            public void requestStringSuccess(String string) {

            }

            @Override
            public void requestFaile(int code, String msg) {

            }
        });
    }
    //播放暂停广播接收
    public class LockStopRecever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // An intent without the "play" extra is treated as play, so it resumes the audio
            // rather than pausing it.
            if (action.endsWith("cn.drasato.ispeaking.lockStop")) {
                boolean play = intent.getBooleanExtra("play", true);
                if (play) {
                    playAudio();
                } else {
                    stopAudio();
                }
            }
        }
    }
}
