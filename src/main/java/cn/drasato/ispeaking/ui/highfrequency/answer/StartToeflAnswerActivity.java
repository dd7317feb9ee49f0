/*
 * Runs one timed speaking answer: a four-step countdown, an optional spoken question, a reading
 * countdown, then an MP3 recording that is handed to PartTwoSaveActivity. Control passes from
 * complete() to startReadAudio() or staretRead(), then on to startAudio() and finally saveAudio().
 * The handoff is driven either by the user's tap or by the timers. The recording lives in a folder
 * named by the date field. onDestroy deletes that folder unless saveAudio has cleared
 * isRemoveAudioFile. The tag on audio_play (0 idle, 1 recording) decides what a tap does.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PartTwoConfigData;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.view.CountDownProgress;
import cn.drasato.ispeaking.ui.view.ExistAudioDialog;
import cn.drasato.ispeaking.ui.view.RoundProgressBar;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.MediaPlayUtil;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.czt.mp3recorder.MP3Recorder;
import com.drasato.ispeaking.tools.CacheManager;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

public class StartToeflAnswerActivity extends BaseActivity implements
		CountDownProgress.CountDownComplete,MediaPlayer.OnCompletionListener, MP3Recorder.UpdateByte {

	FrameLayout audio_step_fl;
	TextView skip_tv,answer_question;
	ImageView audio_skip,audio_play;

	TextView audio_audio_size;
	private CountDownProgress countDownProgress;
	CountDownTimer countDownAudioTimer,countDownReadTimer;

	MP3Recorder mRecorder;

	/**
	 * Cleared only after a successful handoff, so onDestroy then keeps the recorded files.
	 */
	boolean isRemoveAudioFile = true;

	VoiceLineView voicLine;

	/**
	 * Start time in milliseconds, as text; it names this session's answer folder and is passed on
	 * as "date".
	 */
	String date;

	PartTwoConfigData configData2;
	private MediaPlayUtil mediaPlayUtil;

	String url;
	String title;
	/**
	 * Recording length in milliseconds, keyed by answer name; only key "1" is written.
	 */
	private LinkedHashMap<String,Long> audioMap;
	private String dataName;
	private long audioStartTime;

	RoundProgressBar roundProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start_toefl_answer);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 解压zip文件的名字
	 */
	public String getZipName(){
		// Takes the text between the last "/" and the last "." of the "zip" extra, so
		// ".../a/paper1.zip" gives "paper1". It requires a "." after the last "/", or substring
		// throws.
		String zipurl = getIntent().getStringExtra("zip");
		int preIndex = zipurl.lastIndexOf("/");
		int lastIndex = zipurl.lastIndexOf(".");
		String name = zipurl.substring(preIndex + 1, lastIndex);
		return name;
	}

	@Override
	public void initViews() {
		super.initViews();
		mediaPlayUtil = new MediaPlayUtil();
		audioMap = new LinkedHashMap<>();
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("name");
		super.initTitleView(R.mipmap.toolbar_back, title, 0, null);
		date = System.currentTimeMillis() + "";
		Lg.i("unzipname",getZipName());

		// Folder where the unpacked paper lives; config.json and the question audio are read from
		// here.
		dataName = CacheManager.getInstance().getFileCachePath() + "/" + getZipName() + "/";

		String configJson = dataName + "config.json";
		//读取配置表
		String jsonString =  FileUtils.getStringToFile(configJson);
		configData2 = GsonUtils.getEntity(jsonString, PartTwoConfigData.class);

		countDownProgress = new CountDownProgress(this, 4);
		countDownProgress.show();
		// complete() is called back once this countdown ends, which starts the rest of the
		// sequence.
		countDownProgress.cp = this;

		mRecorder = new MP3Recorder();
		mRecorder.up = this;

		voicLine = (VoiceLineView) findViewById(R.id.voicLine);
		voicLine.start();

		audio_audio_size = (TextView) findViewById(R.id.audio_audio_size);
		audio_play = (ImageView) findViewById(R.id.audio_play);
		audio_play.setTag(0);
		audio_play.setOnClickListener(this);
		audio_play.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				XTosat.show(StartToeflAnswerActivity.this,"轻点即可录音", Toast.LENGTH_SHORT);
				return true;
			}
		});
		audio_skip = (ImageView) findViewById(R.id.audio_skip);
		audio_skip.setOnClickListener(this);
		answer_question = (TextView) findViewById(R.id.answer_question);

		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

		// Only the first paper section is used; each question is trimmed, prefixed with "-" and
		// put on its own line.
		List<PartTwoConfigData.File> files = configData2.getPaperSectionList().get(0).getFiles();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < files.size(); i++) {
			sb.append("-" + files.get(i).getQuestion().trim()+"\n");
		}

		answer_question.setText(sb.toString());
		// Kept hidden until complete() reveals it after the countdown.
		answer_question.setVisibility(View.INVISIBLE);

		// Reading time of 16000 ms with one-second ticks; the remaining-time label is shown only
		// when five seconds or fewer are left.
		countDownReadTimer = new CountDownTimer(16000,1000){

			@Override
			public void onTick(long l) {
				// Integer division, so 4600 ms remaining shows as 4.
				long t = l/1000;
				audio_audio_size.setText("倒计时"+ t +"秒");

				if(t<=5){
					audio_audio_size.setVisibility(View.VISIBLE);
					audio_audio_size.setBackgroundResource(R.drawable.countdown_last_time_bg);
				}else{
					audio_audio_size.setVisibility(View.INVISIBLE);
					audio_audio_size.setBackgroundResource(R.drawable.countdown_time_bg);
				}
				Lg.i("--------CountDownTimer",t+"-------");
				// At the tick showing 1, recording is started 500 ms later instead of in onFinish,
				// which does nothing; startAudio also cancels this timer.
				if(t == 1){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startAudio();
						}
					},500);
				}
			}

			@Override
			public void onFinish() {

			}
		};

		// Recording is capped at 45000 ms; onFinish saves the answer as if the user had tapped
		// stop.
		countDownAudioTimer = new CountDownTimer(45000,1000){
			@Override
			public void onTick(long millisUntilFinished) {
				long t = millisUntilFinished/1000;
				audio_audio_size.setText("倒计时"+ t +"秒");
				if(t<=5){
					audio_audio_size.setVisibility(View.VISIBLE);
					audio_audio_size.setBackgroundResource(R.drawable.countdown_last_time_bg);
				}else{
					audio_audio_size.setBackgroundResource(R.drawable.countdown_time_bg);
					audio_audio_size.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onFinish() {
				saveAudio();
			}
		};

		audio_step_fl = (FrameLayout) findViewById(R.id.audio_step_fl);
		skip_tv = (TextView) findViewById(R.id.skip_tv);
		// With question audio, the skip control is shown and the record button hidden until the
		// audio ends or is skipped.
		if (configData2.getPaperSectionList().get(0).getQAudio() != null) {
			audio_step_fl.setVisibility(View.VISIBLE);
			audio_play.setVisibility(View.GONE);
			skip_tv.setVisibility(View.VISIBLE);
		} else {
			audio_step_fl.setVisibility(View.GONE);
			audio_play.setVisibility(View.VISIBLE);
			skip_tv.setVisibility(View.GONE);
		}
		XTosat.show(this, "请准备读题", Toast.LENGTH_SHORT);
	}

	/**
	 * Ends question playback and its progress polling, shows the record button and starts the
	 * reading countdown.
	 */
	private void staretRead(){
		handler.removeCallbacks(updateThread);
		mediaPlayUtil.stop();
		audio_step_fl.setVisibility(View.GONE);
		audio_play.setVisibility(View.VISIBLE);
		skip_tv.setVisibility(View.GONE);

		countDownReadTimer.start();
	}

	private void startAudio() {

		voicLine.setVisibility(View.VISIBLE);
		audioStartTime = System.currentTimeMillis();
		countDownReadTimer.cancel();
		// Tag 1 makes the next tap on audio_play call saveAudio.
		audio_play.setTag(1);
		audio_play.setImageResource(R.drawable.audio_audio_bg);
		audio_play.setActivated(true);
		countDownAudioTimer.start();
		// Each session writes a single file, 1.mp3, under the answer cache folder named by date.
		String audioFilePath = CacheManager.getInstance().getAnswerFilePath() + "/" + date;
		File audioFile = new File(audioFilePath);
		if(!audioFile.exists()){
			audioFile.mkdirs();
		}
		try {
			String audioName = "1";
			mRecorder.start(new File(audioFile,audioName+".mp3"));
		} catch (IOException e) {
			e.printStackTrace();
			countDownAudioTimer.cancel();
			audio_play.setTag(0);
			audio_play.setImageResource(R.drawable.audio_record_bg);
			audio_play.setActivated(false);
			voicLine.setVisibility(View.GONE);
			XTosat.show(this, "录音失败", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.audio_play) {
			// Tag 0 starts recording, tag 1 stops and saves; any other value is ignored.
			int tag = (int) v.getTag();
			if (tag == 0) {
				startAudio();

			} else if (tag == 1) {
				saveAudio();
			}
		} else if (R.id.audio_skip == v.getId()) {
			staretRead();
		}else if(v.getId() == R.id.left_view){
			showExistDialog();
		}

	}

	private void saveAudio() {
		// Whole seconds since the start, so 1999 ms gives 1 and is rejected; the recorder keeps
		// running in that case.
		if((System.currentTimeMillis()-audioStartTime)/1000<2){
			XTosat.show(this, "录音时间太短", Toast.LENGTH_SHORT);
		}else{

			mRecorder.stop();
			voicLine.setVisibility(View.GONE);

			long audioTime = System.currentTimeMillis()-audioStartTime;
			// The stored length is in milliseconds, measured from startAudio to this stop.
			audioMap.put("1",audioTime);

			Intent intent = new Intent(StartToeflAnswerActivity.this, PartTwoSaveActivity.class);
			intent.putExtra("zipurl", getIntent().getStringExtra("zip"));
			intent.putExtra("url", url);
			intent.putExtra("name", title);
			intent.putExtra("date", date);
			intent.putExtra("audioMap", audioMap);
			intent.putExtra("pid", getIntent().getStringExtra("pid"));
			intent.putExtra("speakType",getIntent().getStringExtra("speakType"));
			intent.putExtra("pusetype",getIntent().getStringExtra("pusetype"));
			intent.putExtra("IsTherejx",getIntent().getStringExtra("IsTherejx"));
			startActivity(intent);
			isRemoveAudioFile = false;
			// isRemoveAudioFile is cleared first, so destroying this screen keeps the file the
			// next screen needs.
			XActivityManager.getInstance().removeActivity(this);
		}



	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops updateThread and any pending delayed startAudio so neither runs after the screen
		// is gone.
		handler.removeCallbacksAndMessages(null);
		mediaPlayUtil.release();
		if(mRecorder != null){
			mRecorder.stop();
		}
		if(countDownAudioTimer != null){
			countDownAudioTimer.cancel();
		}
		if(countDownReadTimer!=null){
			countDownReadTimer.cancel();
		}

		// An unsaved session's folder is deleted one second later on a new handler.
		if (isRemoveAudioFile) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String audioFilePath = CacheManager.getInstance().getAnswerFilePath() + "/" + date;
					FileUtils.clearFiles(audioFilePath);
					Lg.i("-----------delete---","-----------delete---");
				}
			},1 * 1000);
		}
	}


	@Override
	public void complete() {
		answer_question.setVisibility(View.VISIBLE);
		if (configData2.getPaperSectionList().get(0).getQAudio() != null) {
			startReadAudio();
		}else{
			staretRead();
		}
	}

	private void startReadAudio() {
		// Plays only when the file exists. Playback begins in onPrepared, where the progress bar's
		// maximum is set to the audio length in milliseconds.
		File file = new File(dataName + configData2.getPaperSectionList().get(0).getQAudio());
		if(file.exists()){
			mediaPlayUtil.setOnCompletionListener(this);
			mediaPlayUtil.playUrl(file.getAbsolutePath());
			mediaPlayUtil.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayUtil.start();
					roundProgressBar.setMax(mediaPlayUtil.getDuration());
					handler.post(updateThread);
				}
			});
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The end of question playback starts the reading countdown, the same path the skip button
		// takes.
		staretRead();
	}

	/**
	 * Reposts itself every 100 ms until staretRead or onDestroy removes it, mirroring the player
	 * position onto the round progress bar.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			if(mediaPlayUtil.getCurrentPosition()>0){
				roundProgressBar.setProgress(mediaPlayUtil.getCurrentPosition());
			}
			handler.postDelayed(updateThread, 100);
		}
	};
	Handler handler=new Handler();

	@Override
	public void update(int b) {
		Message msg = new Message();
		msg.obj = b;
		msg.what = 1;
		voiceHandler.sendMessage(msg);
	}

	private Handler voiceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int db = (int) msg.obj;
				Lg.i("db-----", db + "-----");
				voicLine.setVolume(db);
			}
		}
	};


	@Override
	public void onBackPressed() {
		showExistDialog();
	}

	ExistAudioDialog existAudioDialog;

	/**
	 * The dialog is built once and reused. The left choice closes it and finishes the screen, and
	 * the right choice only closes it.
	 */
	private void showExistDialog(){
		if(existAudioDialog==null){
			existAudioDialog = new ExistAudioDialog(this);
			existAudioDialog.exitAudioInterface = new ExistAudioDialog.ExitAudioInterface() {
				@Override
				public void exitLeft() {
					existAudioDialog.close();
					StartToeflAnswerActivity.this.finish();
				}

				@Override
				public void exitRight() {
					existAudioDialog.close();
				}
			};
		}
		existAudioDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOK = true;
		// Back is consumed here and only opens the exit dialog, so it never closes the screen
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExistDialog();
		} else {
			isOK = super.onKeyDown(keyCode, event);
		}
		return isOK;
	}
}
