/*
 * Feedback screen that hosts the feedback SDK's FeedbackFragment and attaches the user's identity
 * to the conversation. onCreate creates the fragment for the conversation_id extra on a fresh
 * start, or finds the restored one after recreation. initViews shows the uid from preferences and
 * nickname and phone from the intent extras, then setUserInfo hands these to the SDK as contact
 * info. A new intent refreshes the existing fragment instead of building another.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.SPUtils;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟意见反馈界面
 * 
 *
 */
public class UmengFeedBackActivity extends BaseActivity {

	private static final String TAG = "UmengFeedBackActivity";

	private FeedbackFragment mFeedbackFragment;

	private TextView mTvUid;

	private TextView mTvNickName;
	private TextView mTvTelephone;
	private String mUid;
	private String mNickName;
	private String mTelephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_umeng_feedback);
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager has already restored the fragment, so adding it
		// again would stack a duplicate; it is looked up by container id instead.
		if (savedInstanceState == null) {
			String conversation_id = getIntent().getStringExtra(
					"conversation_id");
			mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, mFeedbackFragment).commit();
		} else {
			mFeedbackFragment = (FeedbackFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		super.initTitleView(R.mipmap.toolbar_back, "意见反馈", 0, null);
		mUid = (String) SPUtils.get(this, "uid", "");
		mNickName = getIntent().getStringExtra("nickname");
		mTelephone = getIntent().getStringExtra("phone");
		
		mTvUid = (TextView) findViewById(R.id.tv_umeng_fb_uid);
		mTvNickName = (TextView) findViewById(R.id.tv_umeng_fb_nick_name);
		mTvTelephone = (TextView) findViewById(R.id.tv_umeng_fb_telephone);
		
		mTvUid.setText(mUid);
		mTvNickName.setText("昵称：" + mNickName);
		// The phone row is hidden when the extra is null or empty, though its text is still set.
		if (TextUtils.isEmpty(mTelephone)) {
			mTvTelephone.setVisibility(View.GONE);
		} else {
			mTvTelephone.setVisibility(View.VISIBLE);
		}
		mTvTelephone.setText("手机号码 ：" + mTelephone);
		setUserInfo();
	}

	/**
	 * Reuses the SDK's stored user info and contact map, creating either when absent, and stores
	 * one "plain" entry such as "uid:42#nickname:abc#phone:null" when no phone extra was given.
	 */
	private void setUserInfo() {
		final FeedbackAgent agent = new FeedbackAgent(this);
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}

		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		StringBuffer mBuffer = new StringBuffer();
		mBuffer.append("uid:");
		mBuffer.append(mUid);
		mBuffer.append("#nickname:");
		mBuffer.append(mNickName);
		mBuffer.append("#phone:");
		mBuffer.append(mTelephone);
		contact.put("plain", mBuffer.toString());
		info.setContact(contact);
		agent.setUserInfo(info);
		// updateUserInfo runs on a new thread so it stays off the UI thread; nothing waits for it
		// or checks its outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				agent.updateUserInfo();
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		mFeedbackFragment.refresh();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar home action closes the screen.
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
