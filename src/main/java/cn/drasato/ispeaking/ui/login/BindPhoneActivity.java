/*
 * Binds a mobile number and password to the current account: the user requests a verification
 * code, enters the password twice and the code, and submits everything to
 * UrlConfig.bindMobilePhone. Intent extras shape the screen: "type" picks the tip dialog text and
 * whether a skip button appears, "mobilePhone" swaps the number input for a fixed label, and
 * "isTabLogin" decides whether a follow-up screen starts afterwards. One shared TextWatcher
 * enables the next-step button when the visible fields are non-empty, while onClick does the real
 * validation in a fixed order. A successful reply is saved through SPUtils, AppControler services
 * are initialised and the login screens are removed via XActivityManager. After a code is sent, a
 * runnable posted on handler counts down once a second and locks the code button; onDestroy
 * cancels it.
 */
package cn.drasato.ispeaking.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.application.AppControler;
import cn.drasato.ispeaking.bean.XuserInfo;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.highfrequency.AdWebActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.setting.ExamInfoActivity;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.StatusBarUtil;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.CodeUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity  {
	/**
	 * Kept as a field because the countdown runnable changes its text, background and clickability
	 * long after initViews returns.
	 */
	TextView getcode;
	/**
	 * Seconds left in the resend countdown. The runnable decrements before displaying, so the
	 * first label shows 59, and it is reset to 60 when it reaches 0.
	 */
	int countDown=60;
	/**
	 * When true, both a successful bind and the skip path start MainActivity or ExamInfoActivity;
	 * otherwise only the screens are removed.
	 */
	private boolean isTabLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. initViews is never called from this class, so
		// if the base class runs it during its own creation, the findViewById calls there need
		// this layout already in place.
		setContentView(R.layout.activity_bind_phone);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();
		// Type "2" adds a skip text to the title's right view, which onClick handles as
		// right_titview. Types "1", "2" and "3" each show the tip dialog; any other value shows
		// none.
		String type=getIntent().getStringExtra("type");
		if(type.equals("2")){
			super.initTitleView(0, "绑定手机号码", 0, "跳过");
		}else{
			super.initTitleView(0, "绑定手机号码", 0, null);
		}

		// Defaults to false, so the follow-up screen opens only when the caller asks for it.
		isTabLogin = getIntent().getBooleanExtra("isTabLogin", false);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.login_button_color),0);
		findViewById(R.id.login_toolbar_view).setBackgroundColor(getResources().getColor(R.color.login_button_color));
		center_view.setTextColor(getResources().getColor(R.color.white));
		right_titview.setTextColor(getResources().getColor(R.color.white));

		getcode = (TextView) findViewById(R.id.getcode);
		getcode.setOnClickListener(this);
		final Button next_step = (Button) findViewById(R.id.next_step);
		next_step.setOnClickListener(this);

		final EditText phone_et = (EditText) findViewById(R.id.phone_et);
		TextView phone_tv = (TextView) findViewById(R.id.phone_tv);
		// A preset number hides the input and shows the number read-only. onClick reads phone_et
		// only while it is visible, so this preset value is the one that gets sent.
		phone = getIntent().getStringExtra("mobilePhone");

		if (phone != null) {

			phone_et.setVisibility(View.GONE);
			phone_tv.setVisibility(View.VISIBLE);
			phone_tv.setText(phone);
		} else {

			phone_et.setVisibility(View.VISIBLE);
			phone_tv.setVisibility(View.GONE);

		}
		TextView agreement1=(TextView)findViewById(R.id.agreement1);
		// Both agreement labels open AdWebActivity and pass it the page address under the "url"
		// extra.
		agreement1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BindPhoneActivity.this,AdWebActivity.class);
				intent.putExtra("url",UrlConfig.agreement1);
				startActivity(intent);

			}
		});
		TextView agreement2=(TextView)findViewById(R.id.agreement2);
		agreement2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BindPhoneActivity.this,AdWebActivity.class);
				intent.putExtra("url",UrlConfig.agreement2);
				startActivity(intent);
			}
		});

		// Its only button closes it and does nothing else, so the tip is informational.
		final BindPhoneTipDialog bindPhoneTipDialog = new BindPhoneTipDialog(this);
		bindPhoneTipDialog.exitAudioInterface= new BindPhoneTipDialog.ExitAudioInterface() {

			@Override
			public void bindOk() {
				bindPhoneTipDialog.close();
			}
		};
		if (type.equals("1")) {
		bindPhoneTipDialog.setText(Html.fromHtml("<font color='#000000'>\t\t\t\t"+"为了更好的用户体验，爱说APP在后期版本升级中会"+"</font>"+"<font color='#ffa538'>更换登录方式。"+"</font>"+"<font color='#000000'><br/>"+"\t\t\t\t请"+"</font>"+"<font color='#ffa538'>绑定手机号"+"</font><font color='#000000'>"+"并用手机号登录，之前的用户信息都会保留。"+"</font>"));
		bindPhoneTipDialog.show();
		}else if(type.equals("2")){

			bindPhoneTipDialog.setText(Html.fromHtml("<font color='#000000'>\t\t\t\t"+"为了更好的用户体验，请"+"</font>"+"<font color='#ffa538'>绑定手机号"+"</font>"+"</font>"+"<font color='#000000'>"+"并用手机号登录。之前的用户信息都会保留的。"+"</font>"));
			bindPhoneTipDialog.show();
		}else if(type.equals("3")){

			// Same markup as type 1 apart from a space before the second highlighted span.
			bindPhoneTipDialog.setText(Html.fromHtml("<font color='#000000'>\t\t\t\t"+"为了更好的用户体验，爱说APP在后期版本升级中会"+"</font>"+"<font color='#ffa538'>更换登录方式。"+"</font>"+"<font color='#000000'><br/>"+"\t\t\t\t请"+"</font>"+" <font color='#ffa538'>绑定手机号"+"</font><font color='#000000'>"+"并用手机号登录，之前的用户信息都会保留。"+"</font>"));
			bindPhoneTipDialog.show();
		}
		final EditText pwd_et = (EditText) findViewById(R.id.pwd_et);
		final EditText pwd_again = (EditText) findViewById(R.id.pwd_again);

		final EditText test_code = (EditText) findViewById(R.id.test_code);
		// Only onTextChanged does work. Any change in any of the four fields rechecks all of them,
		// so the button state always reflects the current contents.
		TextWatcher tw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				String pwd_againText = pwd_again.getText().toString().trim();
				String pwd = pwd_et.getText().toString().trim();

				String verifyCode = test_code.getText().toString();
				// This checks the intent extra, not the field's visibility. With a preset number,
				// a password "abc", a repeat "abc" and a code "1234" are enough to enable the
				// button. Lengths and matching are checked only in onClick.
				if (getIntent().getStringExtra("mobilePhone") == null) {
					if (phone_et.getText().toString().trim().length() > 0
							&& pwd.length() > 0
					 && pwd_againText.length() > 0
					 && verifyCode.length() > 0) {
						next_step.setBackgroundResource(R.drawable.loginbutton_bg);
						next_step.setEnabled(true);
					} else {
						next_step
								.setBackgroundResource(R.mipmap.login_btton_noclick);
						next_step.setEnabled(false);
					}

				} else {

					if (pwd.length() > 0
							&& pwd_againText.length() > 0
							&& verifyCode.length() > 0) {
						next_step.setBackgroundResource(R.drawable.loginbutton_bg);
						next_step.setEnabled(true);
					} else {
						next_step
								.setBackgroundResource(R.mipmap.login_btton_noclick);
						next_step.setEnabled(false);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		phone_et.addTextChangedListener(tw);
		pwd_et.addTextChangedListener(tw);
		test_code.addTextChangedListener(tw);
		pwd_again.addTextChangedListener(tw);

	}

	/**
	 * The number used for both the code request and the bind request. It starts from the intent
	 * and is overwritten from phone_et on every click while that input is visible.
	 */
	String phone;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		EditText phone_et = (EditText) findViewById(R.id.phone_et);
		// This runs for every click, including title clicks, so phone always holds the latest
		// typed number before either request.
		if (phone_et.getVisibility() == View.VISIBLE)
			phone = phone_et.getText().toString().trim();

		EditText pwd_et = (EditText) findViewById(R.id.pwd_et);
		String pwd = pwd_et.getText().toString().trim();
		EditText pwd_again = (EditText) findViewById(R.id.pwd_again);
		String pwd_againText = pwd_again.getText().toString().trim();
		if (v.getId() == R.id.getcode) {
			verifyCode(phone);
		}

		else if (v.getId() == R.id.next_step) {
			EditText test_code = (EditText) findViewById(R.id.test_code);
			String verifyCode = test_code.getText().toString();

				final CheckBox check = (CheckBox) findViewById(R.id.check);

				// Checks run in this order: empty number, invalid number, empty code, password
				// length 6 to 20 inclusive after trimming, repeat mismatch, unchecked agreement.
				// Only the first failure is shown. For example, "  abcde " trims to 5 characters
				// and is rejected on length.
				if (TextUtils.isEmpty(phone)) {
					XTosat.show(BindPhoneActivity.this, "手机号不能为空", 0);

				} else if (!isMobileNO(phone)) {
					XTosat.show(BindPhoneActivity.this, "手机号码无效", 0);

				} else if (TextUtils.isEmpty(verifyCode)) {
					XTosat.show(BindPhoneActivity.this, "验证码不能为空", 0);

				} else {
					// 登陆操作
					if (pwd.length() < 6 || pwd.length() > 20) {
						XTosat.show(BindPhoneActivity.this, "密码必须是6-20位", 0);
					} else {
						if (!pwd.equals(pwd_againText)) {
							XTosat.show(BindPhoneActivity.this, "密码输入不一致,请重新输入", 0);
						} else {
							if (!check.isChecked()) {

								XTosat.show(BindPhoneActivity.this, "请同意注册协议免责申明", 0);

							} else {

								// A missing unionid, or a missing or blank email, is sent as "0"
								// rather than left out of the request.
								String unionid = getIntent().getStringExtra(
										"unionid");
								if (unionid == null) {
									unionid = "0";
								}
								String email = getIntent().getStringExtra(
										"email");
								if (email == null || email.trim().equals("")) {
									email = "0";
								}
								String type = getIntent().getStringExtra(
										"type");
								// The password goes through CodeUtil.Encode before it is put in
								// the map. The type extra is forwarded unchanged.
								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put("password",
										CodeUtil.Encode(pwd));
								parameters.put("mobilePhone", phone);
								parameters.put("unionid", unionid);
								parameters.put("email", email);
								parameters.put("type", type);
								parameters.put("verifyCode", verifyCode);
								NetDataManager
										.getInStance()
										.postData(this,
												UrlConfig.bindMobilePhone,
												parameters,
												true, false,
												new NetDataCallBack() {

													@Override
													public void requestStringSuccess(
															String s) {
														// On a success reply, any user info it holds is
														// saved; the screens are then removed even if that
														// info could not be parsed.
														if (GsonUtils
																.isSuccess(s)) {
															XuserInfo info = GsonUtils
																	.getEntity(
																			s,
																			XuserInfo.class);
															if (info != null) {
																Lg.i("------XuserInfo",
																		info.toString());
																SPUtils.put(
																		BindPhoneActivity.this,
																		"token",
																		info.getResult()
																				.getToken());

																SPUtils.put(
																		BindPhoneActivity.this,
																		"uid",
																		info.getResult()
																				.getUid());
																SPUtils.put(
																		BindPhoneActivity.this,
																		"nickname",
																		info.getResult()
																				.getNickname());
																// The messaging token is written only when the reply
																// carries one.
																if (info.getResult().getRcToken() != null) {
																	SPUtils.put(
																			BindPhoneActivity.this,
																			"rongyunToken",
																			info.getResult()
																					.getRcToken());
																}

																SPUtils.put(
																		BindPhoneActivity.this,
																		"xdfid",
																		info.getResult()
																				.getUserLogin());
																SPUtils.put(
																		BindPhoneActivity.this,
																		"head_image_path",
																		info.getResult()
																				.getHead_img_path());
																// The login time is stored in whole seconds as a
																// string. For example, 1700000000123 ms becomes
																// "1700000000".
																SPUtils.put(
																		BindPhoneActivity.this,
																		ConstantConfig.logindate,
																		System.currentTimeMillis()
																				/ 1000
																				+ "");
																// Marks this session as a phone login; the skip path
																// stores true instead.
																SPUtils.put(
																		BindPhoneActivity.this,
																		ConstantConfig.isThridLogin,
																		false);
																SPUtils.put(
																		BindPhoneActivity.this,
																		ConstantConfig.teacherId,
																		info.getResult().getTeacherId());
																// The application initialisers run only after the
																// values above have been saved.
																AppControler appControler = (AppControler) getApplication();
																appControler.initRongyun();
																appControler.initUm();
															}
															// This screen and both login screens are removed, so
															// going back cannot return to the login flow.
															XActivityManager
																	.getInstance()
																	.removeActivity(
																			BindPhoneActivity.this);
															XActivityManager
																	.getInstance()
																	.removeActivity(
																			LoginActivity.class
																					.getName());
															XActivityManager
																	.getInstance()
																	.removeActivity(
																			XdfLoginActivity.class
																					.getName());

															// A follow-up screen opens only when the login
															// started from a tab and the reply held the user.
															// Isreg 0 leads to ExamInfoActivity, any other
															// value to MainActivity.
															if (isTabLogin && info != null) {
																// Isreg comes from the reply here. A value of 0
																// leads to ExamInfoActivity.
																int Isreg = info.getResult().getIsreg();

																if (Isreg != 0) {
																	Intent mainIntent = new Intent(
																			BindPhoneActivity.this,
																			MainActivity.class);
																	mainIntent
																			.putExtra(
																					"login",
																					true);

																	startActivity(mainIntent);
																} else {
																	Intent eIntent = new Intent(
																			BindPhoneActivity.this,
																			ExamInfoActivity.class);
																	eIntent.putExtra(
																			"login",
																			true);
																	startActivity(eIntent);
																}
															}

														} else {
															try {
																String info = null;
																JSONObject objectJson;

																// A failure reply is expected to be JSON with an
																// "info" message, which is shown as a toast. If it
																// is not valid JSON or has no "info", the exception
																// is only printed and the user sees nothing.
																objectJson = new JSONObject(
																		s);
																info = objectJson
																		.getString("info");

																XTosat.show(
																		BindPhoneActivity.this,
																		info,
																		0);

															} catch (JSONException e) {

																e.printStackTrace();
															}

														}

													}

													// Start, stop and failure callbacks are empty, so a
													// network failure gives the user no message.
													@Override
													public void requestStart() {

													}

													@Override
													public void requestStop() {

													}

													@Override
													public void requestFaile(
															int code,
															String message) {

													}
												});
							}

						}
					}
				}

		}else if (v.getId() == R.id.right_titview) {
            // The skip path uses the user info held in ConstantConfig.info instead of a reply.
            // When it is null, nothing is saved, but this screen and LoginActivity are still
            // removed.
            XuserInfo info = ConstantConfig.info;
            /**
             * 如果第三方登录来到这个页面，则跳过绑定时执行
             */
            if (info != null) {

                Lg.i("------XuserInfo", info.toString());
                SPUtils.put(BindPhoneActivity.this, "token",
                        info.getResult().getToken());

                SPUtils.put(BindPhoneActivity.this, "uid",
                        info.getResult().getUid());
                SPUtils.put(BindPhoneActivity.this, "nickname",
                        info.getResult().getNickname());
                if (info.getResult().getRcToken() != null) {
                    SPUtils.put(BindPhoneActivity.this, "rongyunToken", info.getResult().getRcToken());
                }

                SPUtils.put(BindPhoneActivity.this, "xdfid", info.getResult().getUserLogin());
                SPUtils.put(BindPhoneActivity.this, "head_image_path", info.getResult().getHead_img_path());
                SPUtils.put(BindPhoneActivity.this, ConstantConfig.logindate, System.currentTimeMillis() / 1000 + "");
                SPUtils.put(BindPhoneActivity.this, ConstantConfig.teacherId, info.getResult().getTeacherId());
                // Marks this session as a third-party login, unlike the bind path.
                SPUtils.put(BindPhoneActivity.this, ConstantConfig.isThridLogin, true);
                AppControler appControler = (AppControler) getApplication();
                appControler.initRongyun();
                appControler.initUm();
            }
            XActivityManager.getInstance().removeActivity(BindPhoneActivity.this);
            // Unlike the bind path, XdfLoginActivity is not removed here.
            XActivityManager.getInstance().removeActivity(LoginActivity.class.getName());

            if (isTabLogin) {
                // Isreg comes from the intent here and defaults to 1, so a caller that omits it
                // gets MainActivity.
                int Isreg = getIntent().getIntExtra("Isreg",1);
                if (Isreg != 0) {
                    Intent mainIntent = new Intent(BindPhoneActivity.this, MainActivity.class);
                    mainIntent.putExtra("login", true);

                    startActivity(mainIntent);
                } else {
                    Intent eIntent = new Intent(BindPhoneActivity.this, ExamInfoActivity.class);
                    eIntent.putExtra("login", true);
                    startActivity(eIntent);
                }
            }
        }else if(v.getId() == R.id.left_view){

			String type=getIntent().getStringExtra("type");
			// For type "2" the back arrow does nothing; together with the back key being consumed,
			// that screen can be left only by skipping or binding.
			if (!type.equals("2")) {
				XActivityManager.getInstance().removeActivity(BindPhoneActivity.this);
			}

		}

	}

	/**
	 * 验证码
	 *
	 */
	private void verifyCode(String phone) {
		// An invalid number shows a toast and makes no request.
		if (!isMobileNO(phone)) {
			XTosat.show(BindPhoneActivity.this, "手机号码无效", 0);
		} else {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("mobilePhone", phone);

			NetDataManager.getInStance().getData(this, UrlConfig.verifyCode,
					paras, true, false, new NetDataCallBack() {

						@Override
						public void requestFaile(int code, String message) {
						}

						@Override
						public void requestStart() {
						}

						@Override
						public void requestStop() {
						}

						@Override
						public void requestStringSuccess(String s) {
							// 得到验证码
							if (GsonUtils.isSuccess(s)) {
								XTosat.show(BindPhoneActivity.this, "验证码已发送",
										0);
								// Removing first keeps a second successful request from starting a
								// second chain, which would make the countdown drop two seconds
								// per tick.
								handler.removeCallbacks(runnable);
								handler.postDelayed(runnable, 1000);

							}

						}
					});

		}
	}
	/**
	 * Each tick decrements and reposts itself after 1000 ms. The first tick shows "(59)" and locks
	 * the button one second after the code was sent; the 60th tick hits 0, resets to 60 and
	 * unlocks it. The button can still be clicked during that first second.
	 */
	private Runnable runnable=new Runnable() {

		@Override
		public void run() {

			countDown--;
			if (countDown==0){
				countDown=60;
				handler.removeCallbacks(runnable);
				getcode.setBackgroundResource(R.mipmap.getcode_click);
				getcode.setClickable(true);
				getcode.setText("获取验证码");
			}else{ //每次计时小于60，重复1秒后在运行本Runnable

				getcode.setText("重新获取("+countDown+")");
				getcode.setBackgroundResource(R.mipmap.getcode_noclick);
				getcode.setClickable(false);
				handler.postDelayed(runnable, 1000);
			}
		}
	};
	/**
	 * Created while the activity is constructed, so it posts to that thread's looper, and the
	 * runnable can touch views.
	 */
	private Handler handler=new Handler();
	@Override
	protected void onDestroy() {
		// Cancels a pending tick so the runnable does not touch views of a destroyed screen.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				// Consuming the back key means this screen closes only through bind, skip or the
				// title's back arrow.
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
