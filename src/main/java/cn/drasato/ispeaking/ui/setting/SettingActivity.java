/*
 * Settings screen that wires a list of rows to other screens and to the cache-clearing and logout
 * dialogs, acting as the callback for both. initViews hides rows according to the stored
 * third-party-login flag and the isTeacher extra, then fetches the user profile. onResume
 * refreshes the unread reply count from the server and the local cache size label each time the
 * screen shows. The reply count is kept in size and forwarded to the comment screen. Logout asks
 * the server to drop the device token, then clears preferences, the IM session and cache folders
 * before opening the main screen.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.UserInfo;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.feedback.CustomFeedBackActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.utils.AppUtils;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.CacheManager;

import io.rong.imkit.RongIM;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener, LoginOutDialog.LoginOutClick,
		ClearCacheDialog.ClearCacheInterface {
	/**
	 * Both start empty and are filled only when the profile request returns a result.
	 */
	String mNickName = "";
	String mTelephone = "";
	TextView cache_size;
	TextView comment_size;
	ClearCacheDialog dialog;
	/**
	 * Last reply count from the server; it stays 0 until a successful response and is passed to
	 * CommentActivity.
	 */
	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; the rows themselves are looked up and wired in
		// initViews.
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取评论回复的数量
	 */
	private void getReplayCount() {
		// Posts replyType 1 with the stored uid; failures and non-success responses leave the
		// badge as it was.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("replyType", "1");
		// "-1" is sent when no uid is stored.
		parameters.put("userId", (String) SPUtils.get(this, "uid", "-1"));
		NetDataManager.getInStance().postData(this, UrlConfig.getReplayCount,
				parameters, true, false, new NetDataCallBack() {

					@Override
					public void requestStringSuccess(String string) {
						if (GsonUtils.isSuccess(string)) {
							try {
								JSONObject jb = new JSONObject(string);
								// optInt yields 0 when "result" is absent or not numeric, so such
								// a reply hides the badge; a reply of 3 shows "3".
								int result = jb.optInt("result");
								size = result;
								if (result > 0) {
									comment_size.setVisibility(View.VISIBLE);
									comment_size.setText("" + result);
								} else {
									comment_size.setVisibility(View.GONE);
								}

							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					}

					@Override
					public void requestStop() {

					}

					@Override
					public void requestStart() {

					}

					@Override
					public void requestFaile(int code, String msg) {

					}
				});

	}

	@Override
	public void initViews() {
		super.initViews();
		super.initTitleView(R.mipmap.toolbar_back, "设置", 0, null);

		cache_size = (TextView) findViewById(R.id.cache_size);
		TextView setting_about = (TextView) findViewById(R.id.setting_about);
		setting_about.setOnClickListener(this);
		TextView setting_comment = (TextView) findViewById(R.id.setting_comment);
		setting_comment.setOnClickListener(this);
		TextView setting_feedback = (TextView) findViewById(R.id.setting_feedback);
		setting_feedback.setOnClickListener(this);
		TextView setting_me = (TextView) findViewById(R.id.setting_me);
		setting_me.setOnClickListener(this);
		TextView setting_study = (TextView) findViewById(R.id.setting_study);
		setting_study.setOnClickListener(this);
		TextView change_pwd = (TextView) findViewById(R.id.change_pwd);
		change_pwd.setOnClickListener(this);
		comment_size = (TextView) findViewById(R.id.comment_size);
		View change_pwd_line = findViewById(R.id.change_pwd_line);
		// Accounts from third-party login have no password here, so the change-password row and
		// its divider are hidden.
		boolean isThridLogin = (Boolean) SPUtils.get(this,
				ConstantConfig.isThridLogin, false);
		if (isThridLogin) {
			change_pwd_line.setVisibility(View.GONE);
			change_pwd.setVisibility(View.GONE);
		} else {
			change_pwd_line.setVisibility(View.VISIBLE);
			change_pwd.setVisibility(View.VISIBLE);
		}
		// The same extra is forwarded to PersonActivity when the profile row is tapped.
		boolean isTeacher = getIntent().getBooleanExtra("isTeacher", false);
		if (isTeacher) {
			setting_study.setVisibility(View.GONE);
			findViewById(R.id.study_line).setVisibility(View.GONE);
		}
		LinearLayout cache_size_ll = (LinearLayout) findViewById(R.id.cache_size_ll);
		cache_size_ll.setOnClickListener(this);
		TextView login_out = (TextView) findViewById(R.id.login_out);
		login_out.setOnClickListener(this);
		requestUserInfo(UrlConfig.getUserDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the badge and cache label pick up changes made
		// on other screens.
		getReplayCount();
		// A zero cache hides the label; otherwise it shows the formatted size from FileUtils.
		if (FileUtils.getAllCache() == 0) {
			cache_size.setVisibility(View.GONE);
		} else {
			cache_size.setVisibility(View.VISIBLE);
			cache_size.setText(FileUtils.getAllCacheSize());
		}
	}

	/**
	 * GETs the profile for the stored uid with the progress indicator shown between start and
	 * stop; a response without a result changes nothing, otherwise nickname and telephone go to
	 * the fields and the nickname is also saved to preferences.
	 */
	private void requestUserInfo(String getUserDate) {
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("uid", (String) SPUtils.get(this, "uid", ""));
		NetDataManager.getInStance().getData(this, getUserDate, pa, true,
				false, new NetDataCallBack() {

					@Override
					public void requestStringSuccess(String string) {
						UserInfo info = GsonUtils.getEntity(string,
								UserInfo.class);
						if (info == null || info.getResult() == null) {
							return;
						}
						mNickName = info.getResult().getNickname();
						mTelephone = info.getResult().getTelephone();
						SPUtils.put(SettingActivity.this, "nickname", mNickName);

					}

					@Override
					public void requestStop() {
						progress.close();

					}

					@Override
					public void requestStart() {
						progress.show();
					}

					@Override
					public void requestFaile(int code, String msg) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.setting_about) {
			Intent persionIn = new Intent(this, AboutActivity.class);
			startActivity(persionIn);
		} else if (v.getId() == R.id.setting_comment) {
			Intent persionIn = new Intent(this, CommentActivity.class);
			persionIn.putExtra("size", size);
			startActivity(persionIn);
		} else if (v.getId() == R.id.cache_size_ll) {
			// With no cache only a toast appears; otherwise the label is refreshed before the
			// dialog opens so it matches the size being cleared.
			if (FileUtils.getAllCache() == 0) {
				XTosat.show(this, "缓存已经清除", Toast.LENGTH_SHORT);
			} else {
				if (FileUtils.getAllCache() == 0) {
					cache_size.setVisibility(View.GONE);
				} else {
					cache_size.setVisibility(View.VISIBLE);
					cache_size.setText(FileUtils.getAllCacheSize());
				}
				showCacheDialg();
			}
		} else if (v.getId() == R.id.login_out) {
			Lg.i("-------clic", "click------------");
			LoginOutDialog loginOutDialog = new LoginOutDialog(this);
			loginOutDialog.loginOutClick = this;
			loginOutDialog.show();
		} else if (v.getId() == R.id.change_pwd) {
			Intent persionIn = new Intent(this, ChangePwdActivity.class);
			startActivity(persionIn);
		} else if (v.getId() == R.id.setting_feedback) {
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, CustomFeedBackActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.setting_me) {
			Intent persionIn = new Intent(this, PersonActivity.class);
			persionIn.putExtra("isTeacher",
					getIntent().getBooleanExtra("isTeacher", false));
			startActivity(persionIn);
		} else if (v.getId() == R.id.setting_study) {
			Intent mIntent = new Intent(this, ExamInfoActivity.class);
			mIntent.putExtra("isSettingIn", true);
			startActivity(mIntent);
		} else if (v.getId() == R.id.left_view) {
			XActivityManager.getInstance().removeActivity(this);
		}
	}

	private void showCacheDialg() {
		// The dialog is created once and reused; this activity is its callback, so clearSuccess
		// runs after clearing.
		if (dialog == null) {
			dialog = new ClearCacheDialog(this);
			dialog.ci = this;
		}
		dialog.show();
	}

	@Override
	public void loginOutOk() {
		// The token request runs first because it reads the uid from preferences, which
		// SPUtils.clear wipes on the next line.
		clearDeviceToken();
		SPUtils.clear(SettingActivity.this);
		RongIM.getInstance().logout();
		// These two values are written back after the clear so they survive logout.
		SPUtils.put(this, ConstantConfig.isFirstStart, false);
		SPUtils.put(this, ConstantConfig.Vsersion,
				AppUtils.getVersionName(SettingActivity.this));
		// Cached network data, answer files and images are all deleted on logout.
		FileUtils.clearFiles(CacheManager.getInstance().getVollyCachePath());
		FileUtils.clearFiles(CacheManager.getInstance().getAnswerFilePath());
		FileUtils.clearFiles(CacheManager.getInstance().getImageCachePath());
		XTosat.show(this, "退出成功", Toast.LENGTH_SHORT);
		XActivityManager.getInstance().removeActivity(this);
		Intent intent = new Intent(this, MainActivity.class);
		// The login extra tells MainActivity this start follows a logout.
		intent.putExtra("login", true);
		startActivity(intent);
	}

	/**
	 * 清除设备token
	 */
	private void clearDeviceToken() {
		// Fire-and-forget: every callback is empty, so the server's answer or failure is ignored.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("uid", (String) SPUtils.get(this, "uid", "-1"));
		NetDataManager.getInStance().postData(this,
				UrlConfig.clearDeviceToken, parameters, true, false,
				new NetDataCallBack() {

					@Override
					public void requestFaile(int code, String msg) {

					}

					@Override
					public void requestStart() {

					}

					@Override
					public void requestStop() {

					}

					@Override
					public void requestStringSuccess(String string) {
					}
				});
	}

	@Override
	public void clearSuccess() {
		// Called by the dialog after clearing; the label is hidden if nothing remains, otherwise
		// shows what is left.
		if (FileUtils.getAllCache() == 0) {
			cache_size.setVisibility(View.GONE);
		} else {
			cache_size.setVisibility(View.VISIBLE);
			cache_size.setText(FileUtils.getAllCacheSize());
		}
	}
}
