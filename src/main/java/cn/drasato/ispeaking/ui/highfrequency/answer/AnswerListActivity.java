/*
 * Fetches one user's recorded answers for a paper by pid and plays the audio clips of the selected
 * answer with a MediaPlayer, a seek bar, a time label and back, next and play buttons. A
 * successful fetch fills the ListView and selects the first answer; tapping a row switches
 * answerListResult and resets audioIndex, and playPreapre stops the player before setTimeIndex
 * reloads the current clip asynchronously. While audio plays, updateThread polls every 100 ms,
 * moves the seek bar and broadcasts a shared LockData snapshot on the "cn.drasato.ispeaking.lock"
 * action. LockStopRecever turns incoming "lockStop" broadcasts into the same back, next and
 * play/pause paths, and the screen on/off LockReceiver is registered when playback starts and
 * unregistered on completion, on skips during playback and on pauses sent by broadcast.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AnswerData;
import cn.drasato.ispeaking.bean.AnswerListData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.lock.LockData;
import cn.drasato.ispeaking.ui.lock.LockReceiver;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.umeng.socialize.UMShareAPI;
import com.drasato.ispeaking.tools.DateUtils;

import java.io.IOException;
import java.util.HashMap;

public class AnswerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView answer_list;
    ImageView no_net_empty;

    /**
     * Zero-based position in answerListResult.getAudio(), shown to the user as audioIndex + 1.
     * audioBack and audioNext keep it in the range 0 to size - 1, and a new fetch or a newly
     * tapped row resets it to 0.
     */
    private int audioIndex;
    /**
     * Screen on/off receiver. It is flagged for the answer list and told the clip count of the
     * current answer, which is updated on each fetch and each row change.
     */
    LockReceiver receiver;
    /**
     * Holds the SCREEN_OFF and SCREEN_ON actions and is reused on every registRecever call.
     */
    IntentFilter filter;
    MediaPlayer mediaPlayer;
    SeekBar sb_progress;
    TextView audio_time;
    TextView audio_index;


    AnswerListAdapter answerListAdapter;
    /**
     * Stays null until a successful fetch parses it. requestStop relies on that null to show the
     * no-network image, and onItemClick skips the answer switch while it is null.
     */
    AnswerListData answerListData;
    /**
     * The answer whose audio list the player walks through. It is null before the first fetch,
     * which the play and next paths check for.
     */
    AnswerListData.AnswerListResult answerListResult;
    /**
     * URL currently loaded into mediaPlayer. playAudio compares it with the current clip's URL to
     * choose between toggling the loaded clip and reloading; stop() sets it to "" so the next play
     * reloads and starts from scratch.
     */
    String playUrl = "";
    /**
     * Created on the main thread during field initialisation, so the runnables it posts run on the
     * UI thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * A single instance that is mutated and sent in every lock broadcast; initViews creates it and
     * sets its title and image, and it must exist before any playback callback fires.
     */
    LockData lockData;

    Button audio_next;
    Button audio_back;
    Button jx_audio_play;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_answer_list);
        super.onCreate(savedInstanceState);
        // The empty image and the answer container both stay hidden until the fetch decides which
        // of them to show.
        findViewById(R.id.empty_iv).setVisibility(View.GONE);
        findViewById(R.id.container_ll).setVisibility(View.GONE);
        receiver = new LockReceiver();
        receiver.setisAnswerList(true);
        //实例化过滤器并设置要过滤的广播
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        mediaPlayer = new MediaPlayer();
        // 使用音乐音频流播放
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //设置一个MediaPlayer播放完成的监听，完到成时调用该监听

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            // When a clip ends, the final position is broadcast with complete=true, the screen
            // receiver is unregistered and the controls are reset. The player then moves to the
            // next clip, or stays put after the last one. With 3 clips, finishing index 1 moves to
            // index 2 and greys the next button, and finishing index 2 returns with no change.
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (answerListResult != null){
                    Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
                    lockData.setMaxProcess(mediaPlayer.getDuration());
                    lockData.setProcess(mediaPlayer.getCurrentPosition());
                    lockData.setComplete(true);
                    lockDataIntent.putExtra("lockData", lockData);
                    sendBroadcast(lockDataIntent);
                    unRegistRecever();
                    jx_audio_play.setBackgroundResource(R.drawable.answer_list_stop_bg);
                    sb_progress.setProgress(0);
                    handler.removeCallbacks(updateThread);
                    // The label goes back to "00:00/" plus the full length, matching the seek bar
                    // that was reset to 0.
                    audio_time.setText("00:00/" +DateUtils.getAudioDate(mediaPlayer.getDuration()));

                    if (audioIndex == (answerListResult.getAudio().size()-1)){
                        return;
                    }
                    audioIndex++;
                    if (audioIndex == (answerListResult.getAudio().size()-1)){
                        audio_next.setBackgroundResource(R.drawable.next_answer_noclick);
                        audio_back.setBackgroundResource( R.drawable.back_answer_bg);
                    } else{
                        audio_next.setBackgroundResource(R.drawable.next_answer_bg);
                        audio_back.setBackgroundResource(R.drawable.back_answer_bg);
                    }
                    // This only loads the next clip, because the prepared listener that
                    // setTimeIndex sets does not start playback, so the user has to press play
                    // again.
                    playPreapre();
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so Android does not go on to call the
            // completion listener and auto-advance after a failed clip.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                jx_audio_play.setBackgroundResource(R.drawable.answer_list_stop_bg);
                return true;
            }
        });
        // The fetch comes last because its success path calls playPreapre, which needs the player
        // and its listeners to be set up.
        getUHistoryAnswerList();
    }

    public void registRecever() {
        // Exceptions from registration are swallowed, so calling this more than once does not
        // crash the activity.
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
    }

    public void unRegistRecever() {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the pid from the launching intent and the stored uid, which is "-1" when none is
     * saved. A failure callback does nothing, so the result shows only through requestStop.
     */
    public void getUHistoryAnswerList() {
        String pid = getIntent().getStringExtra("pid");
        String speakType = getIntent().getStringExtra("speakType");

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("pid", pid);
        parameters.put("UID", (String) SPUtils.get(this, "uid", "-1"));

        NetDataManager.getInStance().postData(this, UrlConfig.getUHistoryAnswerList, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int requestType, String statusmsg) {

            }

            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                // The progress dialog is closed in every case. If no successful response was
                // parsed, answerListData is still null and the no-network image is shown.
                progress.close();
                if (answerListData == null) {
                    no_net_empty.setVisibility(View.VISIBLE);
                } else {
                    no_net_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestStringSuccess(String result) {
                // A response that is not a success leaves all state unchanged.
                if (GsonUtils.isSuccess(result)) {
                    answerListData = GsonUtils.getEntity(result, AnswerListData.class);
                    // Before the adapter is rebuilt, a non-empty result resets the playback
                    // position and clears both selection markers. That way the next row tap counts
                    // as a first tap in onItemClick.
                    if (answerListData.getResult().size() > 0) {
                        playUrl = "";
                        audioIndex = 0;
                        lastSelectedView = null;
                        lastView = null;

                        findViewById(R.id.empty_iv).setVisibility(View.GONE);
                        findViewById(R.id.container_ll).setVisibility(View.VISIBLE);
                        answerListResult = answerListData.getResult().get(0);
                        // The screen receiver is told how many clips the first answer has, since
                        // it is the one selected by default.
                        receiver.setAudioSize(answerListResult.getAudio().size());

                        answerListAdapter = new AnswerListAdapter(answerListData.getResult(), AnswerListActivity.this);
                        String pid = getIntent().getStringExtra("pid");
                        String speakType = getIntent().getStringExtra("speakType");
                        answerListAdapter.setPid(pid);
                        answerListAdapter.setSpeakType(speakType);
                        answer_list.setAdapter(answerListAdapter);
                        // Long clicks are handled by the adapter itself, and short clicks by this
                        // activity.
                        answer_list.setOnItemLongClickListener(answerListAdapter);
                        answer_list.setOnItemClickListener(AnswerListActivity.this);

                        // Loads clip 0 of the first answer without starting it.
                        playPreapre();
                        // With a single clip, both back and next are hidden. Otherwise back is
                        // greyed out because the index is 0, and next is enabled.
                        if (answerListResult.getAudio().size() == 1) {
                            findViewById(R.id.audio_back_ll).setVisibility(View.INVISIBLE);
                            findViewById(R.id.audio_next_ll).setVisibility(View.INVISIBLE);
                        } else {
                            audio_back.setBackgroundResource(R.drawable.back_answer_noclick);
                            audio_next.setBackgroundResource(R.drawable.next_answer_bg);
                            findViewById(R.id.audio_back_ll).setVisibility(View.VISIBLE);
                            findViewById(R.id.audio_next_ll).setVisibility(View.VISIBLE);
                        }

                    } else {
                        // An empty result list shows the empty image in place of the answer
                        // container.
                        findViewById(R.id.empty_iv).setVisibility(View.VISIBLE);
                        findViewById(R.id.container_ll).setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void initViews() {
        super.initViews();
        // This registration pairs with the unregisterReceiver call in onDestroy, so the activity
        // receives lockStop commands for its whole life.
        lockStopRecever = new LockStopRecever();
        IntentFilter filter = new IntentFilter("cn.drasato.ispeaking.lockStop");
        registerReceiver(lockStopRecever, filter);
        String title = getIntent().getStringExtra("name");
        super.initTitleView(R.mipmap.toolbar_back, title, 0, "");
        // The title bar's right view is shown as an icon with 20 dp of right margin and no
        // padding. Clicks on it reach onClick through the right_titview id.
        right_titview.setVisibility(View.VISIBLE);
        right_titview.setBackgroundResource(R.mipmap.sea_pase);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) right_titview.getLayoutParams();
        params.setMargins(0,0, DensityUtil.dip2px(this,20),0);
        right_titview.setPadding(0,0,0,0);
        // Each lock broadcast reuses this object, carrying the screen title and the image URL from
        // the intent.
        lockData = new LockData();
        String imageurl = getIntent().getStringExtra("imageurl");
        lockData.setImageUrl(imageurl);
        lockData.setTitle(title);
        answer_list = (ListView) findViewById(R.id.answer_list);
        no_net_empty = (ImageView) findViewById(R.id.no_net_empty);

        audio_time = (TextView) findViewById(R.id.audio_time);
        // The seek bar's max is set to the clip duration in milliseconds, so its progress is a
        // playback position in milliseconds.
        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // The updateThread's own setProgress calls arrive with fromUser set to false, so
               // only a drag by the user seeks the player. That keeps the polling from feeding
               // back into seeks.
               if (fromUser) {
                   mediaPlayer.seekTo(progress);//播放滑动进度条的位置
               }

            }
        });
        audio_index = (TextView) findViewById(R.id.audio_index);
        LinearLayout audio_play_again = (LinearLayout) findViewById(R.id.audio_play_again);
        // The replay row, the next and back buttons and the play button all route their clicks to
        // onClick.
        audio_play_again.setOnClickListener(this);

        audio_next = (Button) findViewById(R.id.audio_next);
        audio_next.setOnClickListener(this);

        audio_back = (Button) findViewById(R.id.audio_back);
        audio_back.setOnClickListener(this);

        jx_audio_play = (Button) findViewById(R.id.jx_audio_play);
        jx_audio_play.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.audio_next) {
           audioNext();
        } else if (v.getId() == R.id.audio_play_again) {
            // The answer data is read from static shared state, and nothing happens on replay
            // until some other screen has set it.
            AnswerData answerData = ConstantConfig.answerData;
            if (answerData != null) {
                String paperzip = getIntent().getStringExtra("zipurl");
                //文件解压是否完成    根据zip包的名称进行判断
                boolean ifHasDownload = FileUtils.ifHasDownload(paperzip);
                // If the paper's zip has not been downloaded and unpacked, a toast asks the user
                // to download it, and no answer screen is started.
                if (!ifHasDownload){
                    XActivityManager.getInstance().removeActivity(this);
                    XTosat.show(this, "请先下载题目", Toast.LENGTH_SHORT);
                } else {
                    String pusetype = answerData.getResult().getPusetype();
                    String SPEAKTYPE = answerData.getResult().getSPEAKTYPE();
                    // pusetype "6" or "7" opens the TOEFL answer screen. Otherwise SPEAKTYPE "2"
                    // opens the part-two screen, and any other value opens part one. For example,
                    // pusetype "3" with SPEAKTYPE "2" goes to StartPartTwoAnswerActivity.
                    if (pusetype.equals("6") || pusetype.equals("7")) {
                        startAnswerActivity(StartToeflAnswerActivity.class, answerData);
                    } else if (SPEAKTYPE.equals("2")) {
                        startAnswerActivity(StartPartTwoAnswerActivity.class, answerData);
                    } else {
                        startAnswerActivity(StartPartOneAnswerActivity.class, answerData);
                    }
                    // Playback is paused after the answer screen launches, so audio does not keep
                    // going behind it.
                    pause();
                }
            }
        } else if (v.getId() == R.id.audio_back) {
            audioBack();
        } else if (v.getId() == R.id.jx_audio_play) {
            // Play does nothing until an answer has been loaded.
            if (answerListResult != null) {
                playAudio();
            }
        } else if(v.getId() == R.id.right_titview) {
            // Playback is paused before the download check, so it stops even when the parsing
            // screen cannot open.
            pause();
            String paperzip = getIntent().getStringExtra("zipurl");
            //文件解压是否完成    根据zip包的名称进行判断
            boolean ifHasDownload = FileUtils.ifHasDownload(paperzip);
            if (!ifHasDownload){
               XTosat.show(this, "请先下载题目", Toast.LENGTH_SHORT);
                XActivityManager.getInstance().removeActivity(this);
            } else {
                Intent intent = new Intent(this, SeeaParsingActivity.class);
                intent.putExtra("zipurl", getIntent().getStringExtra("zipurl"));
                intent.putExtra("SPEAKTYPE", getIntent().getStringExtra("speakType"));
                intent.putExtra("pusetype", getIntent().getStringExtra("pusetype"));
                intent.putExtra("isTherejx", getIntent().getStringExtra("isTherejx"));
                intent.putExtra("title", getIntent().getStringExtra("name"));
                intent.putExtra("imageurl", getIntent().getStringExtra("imageurl"));
                String pid = getIntent().getStringExtra("pid");
                // The pid is forwarded under the ConstantConfig.paperId key rather than "pid".
                intent.putExtra(ConstantConfig.paperId, pid);
                startActivity(intent);
            }
        }
    }

    private void audioBack(){
        // At index 0 this does nothing. The button is only greyed out, not disabled.
        if (audioIndex != 0) {
            if (mediaPlayer.isPlaying()) {
                // The screen receiver is unregistered only when a clip was playing, because
                // playPreapre is about to stop it.
                unRegistRecever();
            }
            audioIndex--;
            if (audioIndex == 0) {
                audio_back.setBackgroundResource(R.drawable.back_answer_noclick);
                audio_next.setBackgroundResource(R.drawable.next_answer_bg);
            } else {
                audio_back.setBackgroundResource(R.drawable.back_answer_bg);
                audio_next.setBackgroundResource(R.drawable.next_answer_bg);
            }
            playPreapre();
            Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
            // The maximum comes from the clip's audiotimes string, taken as seconds. The int cast
            // applies before the multiplication, so "12.5" gives (int)12.5 = 12 and then 12000 ms,
            // and fractional seconds are dropped.
            lockData.setMaxProcess((int) Float.parseFloat(answerListResult.getAudio().get(audioIndex).getAudiotimes()) * 1000);
            lockData.setProcess(0);
            // Progress 0 is sent with complete=true, so listeners see the new clip as not playing.
            lockData.setComplete(true);
            lockDataIntent.putExtra("lockData", lockData);
            sendBroadcast(lockDataIntent);
        }
    }
    private void audioNext(){
        // It does nothing before data loads or when already on the last clip. With 3 clips, next
        // from index 1 goes to index 2 and greys out the next button.
        if (answerListResult != null && (audioIndex != answerListResult.getAudio().size() - 1)) {
            if (mediaPlayer.isPlaying()) {
                unRegistRecever();
            }
            audioIndex++;
            if (audioIndex == answerListResult.getAudio().size() - 1) {
                audio_next.setBackgroundResource(R.drawable.next_answer_noclick);
                audio_back.setBackgroundResource(R.drawable.back_answer_bg);
            } else {
                audio_next.setBackgroundResource(R.drawable.next_answer_bg);
                audio_back.setBackgroundResource(R.drawable.back_answer_bg);
            }
            playPreapre();
            Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
            lockData.setMaxProcess((int) Float.parseFloat(answerListResult.getAudio().get(audioIndex).getAudiotimes()) * 1000);
            lockData.setProcess(0);
            lockData.setComplete(true);
            lockDataIntent.putExtra("lockData", lockData);
            sendBroadcast(lockDataIntent);
        }
    }

    private void playAudio(){
        //如果播放地址跟设置的播放地址一样
        if (playUrl.equals(answerListResult.getAudio().get(audioIndex).getAudioUrl())) {
            boolean isPlay = mediaPlayer.isPlaying();
            if (!isPlay) {
                registRecever();
                jx_audio_play.setBackgroundResource(R.drawable.answer_list_play_bg);
                mediaPlayer.start();
                handler.post(updateThread);
            } else {
                unRegistRecever();
                jx_audio_play.setBackgroundResource(R.drawable.answer_list_stop_bg);
                handler.removeCallbacks(updateThread);
                mediaPlayer.pause();
            }
        } else {
            // A different URL means the clip has to be reloaded, and playback starts only once
            // asynchronous preparation finishes.
            playUrl = answerListResult.getAudio().get(audioIndex).getAudioUrl();
             /* 重置MediaPlayer */
            try {
                mediaPlayer.reset();
                /* 设置要播放的文件的路径 */
                mediaPlayer.setDataSource(playUrl);
                /* 准备播放 */
                mediaPlayer.prepareAsync();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This listener replaces the one setTimeIndex sets, so this path starts playback as
            // soon as the clip is prepared, unlike a plain reload.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    jx_audio_play.setBackgroundResource(R.drawable.answer_list_play_bg);
                    handler.post(updateThread);
                    registRecever();
                    sb_progress.setMax(mediaPlayer.getDuration());
                    audio_time.setText("00:00/" + DateUtils.getAudioDate(mediaPlayer.getDuration()));
                }
            });
        }
    }

    /**
     * Forwards the paper id, its name and the answer data's image and zip URLs to the chosen
     * answer screen.
     */
    public void startAnswerActivity(Class c, AnswerData answerData) {
        Intent twoIntent = new Intent(this, c);
        twoIntent.putExtra("pid", getIntent().getStringExtra("pid"));
        twoIntent.putExtra("name", getIntent().getStringExtra("name"));
        twoIntent.putExtra("url", answerData.getResult().getLabImageUrl());
        twoIntent.putExtra("zip", answerData.getResult().getPaperzip());
        startActivity(twoIntent);
    }

    /**
     * Does nothing unless the shared answer data has been set. The stored nickname and uid default
     * to "-1" and the teacher id to "0" when missing.
     */
    public void startShareCenter(String exid) {
        AnswerData answerData = ConstantConfig.answerData;
        if (answerData != null) {
            Intent i = new Intent(this, ForwardShareCenterActivity.class);
            i.putExtra("imageurl", answerData.getResult().getLabImageUrl());
            i.putExtra("pid", getIntent().getStringExtra("pid"));
            i.putExtra("speakType", answerData.getResult().getSPEAKTYPE());
            i.putExtra("zipurl", answerData.getResult().getPaperzip());
            i.putExtra("name", getIntent().getStringExtra("name"));
            i.putExtra("exid", exid);
            i.putExtra("nickName", (String) SPUtils.get(this, "nickname", "-1"));
            i.putExtra("uid", (String) SPUtils.get(this, "uid", "-1"));
            i.putExtra(ConstantConfig.teacherId, (String) SPUtils.get(this, ConstantConfig.teacherId, "0"));
            i.putExtra("pusetype", getIntent().getStringExtra("pusetype"));
            startActivity(i);
        }
    }

    /**
     * Posts only when a uid is stored. Every callback is empty, so the result, including any
     * failure, is ignored.
     */
    public void addShareEscrow(String exid) {
        String UID = (String) SPUtils.get(this, "uid", "");
        if (!UID.equals("")) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("UID", UID);
            parameters.put("exId", exid);
            NetDataManager.getInStance().postData(this, UrlConfig.addShareEscrow, parameters, true, false, new NetDataCallBack() {
                @Override
                public void requestFaile(int requestType, String statusmsg) {

                }

                @Override
                public void requestStart() {

                }

                @Override
                public void requestStop() {

                }

                @Override
                public void requestStringSuccess(String result) {

                }
            });

        }
    }

    /**
     * The polling runnable is removed before the player is stopped, so no progress broadcast goes
     * out for the old clip. setTimeIndex then resets the player and loads the clip at audioIndex.
     */
    private void playPreapre(){
        jx_audio_play.setBackgroundResource(R.drawable.answer_list_stop_bg);
        sb_progress.setProgress(0);
        handler.removeCallbacks(updateThread);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        setTimeIndex();
    }
    /**
     * The check mark view of the selected row. It is null when no row has been tapped since the
     * last fetch.
     */
    private View lastView;
    /**
     * The title text of the selected row, which is recoloured when the selection moves.
     */
    private TextView lastSelectedView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first tap after a fetch tells the adapter which row to pass to setHideFirest.
        if (lastView == null) {
            answerListAdapter.setHideFirest(true, position);
        }
        // Tapping the row that is already selected (the same check_item view) does nothing, so the
        // clip position is kept.
        if (lastView == null || lastView != view.findViewById(R.id.check_item)) {
            audioIndex = 0;
            if (lastView != null) {
                lastView.setVisibility(View.INVISIBLE);
            }
            if (lastSelectedView != null) {
                lastSelectedView.setTextColor(getResources().getColor(R.color.part_audio_title));
            }
            view.findViewById(R.id.check_item).setVisibility(View.VISIBLE);
            lastView = view.findViewById(R.id.check_item);
            TextView textView = (TextView) view.findViewById(R.id.audio_file_name);
            textView.setTextColor(getResources().getColor(R.color.answerlist_check_item));
            lastSelectedView = textView;

            if (answerListData != null) {
                // Switching answers resets to the first clip. The back and next buttons are set up
                // as on a fresh load, and the new clip count goes to the screen receiver.
                answerListResult = answerListData.getResult().get(position);
                if (answerListResult.getAudio().size() == 1) {
                    findViewById(R.id.audio_back_ll).setVisibility(View.INVISIBLE);
                    findViewById(R.id.audio_next_ll).setVisibility(View.INVISIBLE);
                } else {
                    audio_back.setBackgroundResource(R.drawable.back_answer_noclick);
                    audio_next.setBackgroundResource(R.drawable.next_answer_bg);
                    findViewById(R.id.audio_back_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.audio_next_ll).setVisibility(View.VISIBLE);
                }
                playPreapre();
                receiver.setAudioSize(answerListResult.getAudio().size());
            }
        }
    }

    private void setTimeIndex(){

        jx_audio_play.setBackgroundResource(R.drawable.answer_list_stop_bg);
        // Shows the position as one-based, for example index 1 of 3 clips displays "2/3", and
        // repeats it in a toast.
        audio_index.setText((audioIndex + 1) + "/" + answerListResult.getAudio().size());
        XTosat.show(this, "第" + (audioIndex + 1) + "/" + answerListResult.getAudio().size() + "题", Toast.LENGTH_SHORT);
        // Setting playUrl here means the next playAudio call finds the URL matching and just
        // starts the prepared player.
        playUrl = answerListResult.getAudio().get(audioIndex).getAudioUrl();
        /* 重置MediaPlayer */
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This prepared listener only sizes the seek bar and sets the time label, so loading a
        // clip never starts it playing.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                sb_progress.setMax(mediaPlayer.getDuration());
                audio_time.setText("00:00/" + DateUtils.getAudioDate(mediaPlayer.getDuration()));
            }
        });
    }

    Runnable updateThread = new Runnable(){

        // It reposts itself every 100 ms even when the player is paused, and the loop ends only
        // through removeCallbacks. While playing, it pushes the position to the seek bar, the
        // label and a lock broadcast with complete=false.
        public void run(){
            //获得歌曲现在播放位置并设置成播放进度条的值
            if(mediaPlayer.isPlaying()) {
                sb_progress.setProgress(mediaPlayer.getCurrentPosition());
                audio_time.setText(DateUtils.getAudioDate(mediaPlayer.getCurrentPosition()) + "/" + DateUtils.getAudioDate(mediaPlayer.getDuration()));
                Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
                lockData.setMaxProcess(mediaPlayer.getDuration());
                lockData.setProcess(mediaPlayer.getCurrentPosition());
                lockData.setComplete(false);
                lockDataIntent.putExtra("lockData", lockData);
                sendBroadcast(lockDataIntent);
            }
            handler.postDelayed(updateThread, 100);
        }
    };



    @Override
    protected void onDestroy() {
        // The polling loop is removed before the player is released, so the runnable cannot query
        // a released player. The lockStop receiver registered in initViews is removed as well.
        super.onDestroy();
        handler.removeCallbacks(updateThread);
        unregisterReceiver(lockStopRecever);
        // The screen receiver may still be registered after a pause, so it is always unregistered
        // here. unRegistRecever ignores the case where it is not registered.
        unRegistRecever();
        mediaPlayer.pause();
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    LockStopRecever lockStopRecever;
    /**
     * The action must end with "cn.drasato.ispeaking.lockStop". The flags are handled in order
     * left, right, play. Since play defaults to true, an intent with no extras toggles playback,
     * and play=false with no direction pauses it.
     */
    public class LockStopRecever extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().endsWith("cn.drasato.ispeaking.lockStop")) {
                boolean play = intent.getBooleanExtra("play", true);
                boolean left =  intent.getBooleanExtra("left", false);
                boolean right = intent.getBooleanExtra("right", false);
                if (left) {
                    audioBack();
                } else if (right) {
                    audioNext();
                } else if (play) {
                    playAudio();
                } else {
                    jx_audio_play.setBackgroundResource(R.drawable.answer_list_stop_bg);
                    handler.removeCallbacks(updateThread);
                    mediaPlayer.pause();
                    unRegistRecever();
                }
            }
        }
    }


    /**
     * Clearing playUrl makes the next playAudio reload the current clip and start it from the
     * beginning, rather than resuming.
     */
    public void stop() {
        playUrl = "";
        handler.removeCallbacks(updateThread);
        sb_progress.setProgress(0);
        mediaPlayer.pause();
        jx_audio_play.setBackgroundResource(R.drawable.answer_list_stop_bg);
    }

    /**
     * playUrl is kept, so the next playAudio resumes from the paused position.
     */
    public void pause(){
        handler.removeCallbacks(updateThread);
        mediaPlayer.pause();
        jx_audio_play.setBackgroundResource(R.drawable.answer_list_stop_bg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so that share flows started from this screen
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
