/*
 * Shares an answer recording through the addShare request, either as type 1 or as type 2 with a
 * list of friend ids, and sends a rich-content private message through RongIMClient to each friend
 * picked for the chosen option. Two checkboxes work as an exclusive pair. Each has a friend row
 * that opens ChoiceFriendsActivity under request code 1000 or 1001, and onActivityResult stores
 * the reply in choiceFriends or choiceFriends_two. The right title button submits the share, and
 * the back key and left title view ask for confirmation before leaving.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.FansData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ForwardShareCenterActivity extends BaseActivity {
	GridView all_coment_gridview;
	AnsShareGridViewAdapter adappter;
	GridView coment_gridview_two;
	AnsShareGridViewAdapter adappter_two;
	private boolean isSaveAudio;
	CheckBox share_check_one;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups the base class makes during
		// its onCreate find these views.
		setContentView(R.layout.activity_forward_share_center);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();
		super.initTitleView(R.mipmap.toolbar_back, "转发至分享中心", 0, "完成");
		final LinearLayout choice_friends_ll = (LinearLayout) findViewById(R.id.choice_friends_ll);
		isSaveAudio = getIntent().getBooleanExtra("isSaveAudio", false);
		share_check_one = (CheckBox) findViewById(R.id.share_check_one);
		share_check_one.setChecked(true);
		startExpandAnimal(choice_friends_ll);
		all_coment_gridview=(GridView)findViewById(R.id.all_coment_gridview);
		// The grids only display the picked friends. Disabling them stops item taps, so selection
		// changes go through the friend rows instead.
		all_coment_gridview.setClickable(false);
		all_coment_gridview.setPressed(false);
		all_coment_gridview.setEnabled(false);
		adappter=new AnsShareGridViewAdapter(this);
		all_coment_gridview.setAdapter(adappter);
		choice_friends_ll.setOnClickListener(this);
		final CheckBox share_check_two = (CheckBox) findViewById(R.id.share_check_two);
		final LinearLayout choice_friends_ll_two = (LinearLayout)findViewById(R.id.choice_friends_ll_two);
		choice_friends_ll_two.setOnClickListener(this);
		coment_gridview_two=(GridView)findViewById(R.id.coment_gridview_two);
		coment_gridview_two.setClickable(false);
		coment_gridview_two.setPressed(false);
		coment_gridview_two.setEnabled(false);
		adappter_two=new AnsShareGridViewAdapter(this);
		coment_gridview_two.setAdapter(adappter_two);
		// Tapping option two's checkbox always switches to option two and reopens the picker,
		// passing any earlier selection along. Request code 1001 routes the reply into
		// choiceFriends_two.
		share_check_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share_check_one.setChecked(false);
				share_check_two.setChecked(true);
				startExpandAnimal(choice_friends_ll_two);
				closeExpandAnimal(choice_friends_ll);
				Intent c=new Intent(ForwardShareCenterActivity.this,ChoiceFriendsActivity.class);
				c.putExtra("pusetype",getIntent().getStringExtra("pusetype"));
				if (choiceFriends_two != null) {
					c.putExtra("choiceFriends", (Serializable)choiceFriends_two);
				}
				startActivityForResult(c, 1001);
			}
		});
		// Unlike the checkbox listener, the surrounding row acts only when option two is not yet
		// checked, so tapping it again does not reopen the picker.
		findViewById(R.id.check_ll_two).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!share_check_two.isChecked()) {
					share_check_one.setChecked(false);
					share_check_two.setChecked(true);
					startExpandAnimal(choice_friends_ll_two);
					closeExpandAnimal(choice_friends_ll);
					Intent c=new Intent(ForwardShareCenterActivity.this,ChoiceFriendsActivity.class);
					c.putExtra("pusetype",getIntent().getStringExtra("pusetype"));
					if (choiceFriends_two != null) {
						c.putExtra("choiceFriends", (Serializable)choiceFriends_two);
					}
					startActivityForResult(c, 1001);
				}
			}
		});
		// Switching to option one here only changes the checkboxes and rows. Its picker opens from
		// the row itself.
		findViewById(R.id.check_ll_one).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!share_check_one.isChecked()) {
					share_check_one.setChecked(true);
					share_check_two.setChecked(false);
					startExpandAnimal(choice_friends_ll);
					closeExpandAnimal(choice_friends_ll_two);
				}
			}
		});
		// A CheckBox toggles itself before this listener runs, so tapping an already checked box
		// would uncheck it. Setting it back to true keeps exactly one option checked.
		share_check_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share_check_one.setChecked(true);
				share_check_two.setChecked(false);
				startExpandAnimal(choice_friends_ll);
				closeExpandAnimal(choice_friends_ll_two);
			}
		});
	}
	/**
	 * Despite the name, this only makes the row visible at once, and no animation runs.
	 */
	private void startExpandAnimal(LinearLayout choice_friends_ll) {
		choice_friends_ll.setVisibility(View.VISIBLE);
	}
	public void closeExpandAnimal(LinearLayout choice_friends_ll) {
		choice_friends_ll.setVisibility(View.GONE);
	}

	/**
	 * Dispatches clicks on the two friend rows, the right title button, which submits the share,
	 * and the left title view, which leaves.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.choice_friends_ll) {
			Intent c=new Intent(this,ChoiceFriendsActivity.class);
			c.putExtra("pusetype",getIntent().getStringExtra("pusetype"));
			if (choiceFriends != null) {
				c.putExtra("choiceFriends", (Serializable)choiceFriends);
			}
			startActivityForResult(c, 1000);
		}else if (view.getId() ==R.id.choice_friends_ll_two) {
			Intent c = new Intent(ForwardShareCenterActivity.this, ChoiceFriendsActivity.class);
			c.putExtra("pusetype", getIntent().getStringExtra("pusetype"));
			if (choiceFriends_two != null) {
				c.putExtra("choiceFriends", (Serializable)choiceFriends_two);
			}
			startActivityForResult(c, 1001);
		}else if(view.getId() == R.id.right_titview){
			// Every value comes from the intent that opened this screen. A missing extra is null
			// and turns into the text "null" once concatenated below.
			String exid = getIntent().getStringExtra("exid");
			String uid = getIntent().getStringExtra("uid");
			String speakType = getIntent().getStringExtra("speakType");
			String nickName = getIntent().getStringExtra("nickName");
			String answerName= getIntent().getStringExtra("name");
			String pid= getIntent().getStringExtra("pid");
			String teacherId= getIntent().getStringExtra("teacherId");
			String imageurl = getIntent().getStringExtra("imageurl");
			// Joins eight extras with commas in a fixed order, so exid 12 and uid 7 start it as
			// "12,7,...". It becomes the rich message's link and each send's push data.
			String sendUrl=exid+","+uid+","+speakType+","+nickName+","+answerName+","+pid+","+teacherId+","+imageurl;
			Lg.e("-----sendurl",sendUrl);
			// Option one posts type 1 without shareIds. The private messages then go to
			// choiceFriends, and none are sent if no friends were picked.
			if (share_check_one.isChecked()) {
				HashMap<String, String> parameters = new HashMap<>();
				parameters.put("exId", exid);
				parameters.put("UID", uid);
				parameters.put("type", "1");
				// The share request and the messages start independently, so messages go out even
				// if addShare later fails.
				addShare(parameters);
				sendComment(1,nickName,answerName,imageurl,sendUrl);
			} else {
				// If option two is checked but the picker has never returned a list, nothing is
				// posted or sent.
				if (choiceFriends_two != null) {
					// Each id gets a leading comma and the user's own uid is appended, then
					// substring(1) drops the first comma. For example, friends 3 and 5 with uid 9
					// give ",3,5,9" and then "3,5,9". An empty list leaves only the user's uid,
					// and a missing stored uid becomes "-1".
					String shareIds = "";
					for (int i = 0; i < choiceFriends_two.size(); i++) {
						FansData.FansUser fansuer = choiceFriends_two.get(i);
						String id = fansuer.getId();
						shareIds += "," + id;
					}
					shareIds+=","+ SPUtils.get(this,"uid","-1");
					HashMap<String, String> parameters = new HashMap<>();
					parameters.put("exId", exid);
					parameters.put("UID", uid);
					parameters.put("type", "2");
					parameters.put("shareIds", shareIds.substring(1, shareIds.length()));
					addShare(parameters);
					sendComment(2,nickName,answerName,imageurl,sendUrl);
				}
			}
		}else if(view.getId()==R.id.left_view){
			showExistDialog();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExistDialog();
			result=true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Builds one RichContentMessage (fixed title, a caption of nickname plus answer name, the
	 * image, and sendUrl as its link) and sends that same object privately to every friend in the
	 * list matching type. A null or empty list sends nothing.
	 */
	private void sendComment(int type, String nickName, String answerName, String imageurl, String sendUrl) {
		String content=nickName+"的答题录音:"+answerName;
		RichContentMessage rmsg=RichContentMessage.obtain("爱说口语/让你爱上说口语",content,imageurl,sendUrl);
		if (type == 1) {
			if (choiceFriends != null && choiceFriends.size() != 0) {
				for (int i = 0; i < choiceFriends.size(); i++) {
					FansData.FansUser fansuer = choiceFriends.get(i);
					String id = fansuer.getId();
					// content doubles as push text and sendUrl as push data. The callbacks take no
					// action, so nothing here waits for or reports on individual sends.
					RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, id,rmsg, content, sendUrl, new RongIMClient.SendMessageCallback() {
						@Override
						public void onError(Integer messageId, RongIMClient.ErrorCode e) {
						}

						@Override
						public void onSuccess(Integer integer) {
						}
					},new RongIMClient.ResultCallback<Message>() {
						@Override
						public void onSuccess(Message message) {
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
						}
					});
				}
			}
		} else if (type == 2) {
			if (choiceFriends_two != null && choiceFriends_two.size() != 0) {
				for (int i = 0; i < choiceFriends_two.size(); i++) {
					FansData.FansUser fansuer = choiceFriends_two.get(i);
					String id = fansuer.getId();
					RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, id,rmsg, content, sendUrl, new RongIMClient.SendMessageCallback() {
						@Override
						public void onError(Integer messageId, RongIMClient.ErrorCode e) {
						}

						@Override
						public void onSuccess(Integer integer) {
						}
					},new RongIMClient.ResultCallback<Message>() {
						@Override
						public void onSuccess(Message message) {
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
						}
					});
				}
			}
		}
	}

	/**
	 * Shows the progress dialog while the request runs. Only a response that GsonUtils judges
	 * successful closes the screen with a toast. A failed request or an unsuccessful response
	 * leaves the user here to retry.
	 */
	private void addShare(HashMap<String, String> parameters) {
		NetDataManager.getInStance().postData(this, UrlConfig.addShare, parameters, true, false, new NetDataCallBack() {
			@Override
			public void requestFaile(int errorStatus, String errorMsg) {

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
			public void requestStringSuccess(String string) {
				if (GsonUtils.isSuccess(string)) {
					XActivityManager.getInstance().removeActivity(ForwardShareCenterActivity.this);
					XTosat.show(ForwardShareCenterActivity.this, "分享成功", Toast.LENGTH_SHORT);
					// Unless the caller passed isMe as true, navigation continues to the answer
					// detail screen through XActivityManager.
					boolean isMe = getIntent().getBooleanExtra("isMe",false);
					if (!isMe) {
						XActivityManager.getInstance().startToAnswerDetailActivity();
					}
				}
			}
		});
	}
	/**
	 * Friends picked for option one. It stays null until the picker returns a list for request
	 * 1000.
	 */
	private List<FansData.FansUser> choiceFriends;
	//第二个分享
	private List<FansData.FansUser> choiceFriends_two;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			if (data != null && data.getSerializableExtra("choiceFriends") != null) {
				choiceFriends =(List<FansData.FansUser>) data.getSerializableExtra("choiceFriends");
				if (choiceFriends != null) {
					Lg.e("choiceFriends----", choiceFriends.size()+"---------");
					adappter.setChoiceFriends(choiceFriends);
					if (choiceFriends.size() == 0) {
						all_coment_gridview.setVisibility(View.GONE);
					}else{
						all_coment_gridview.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if(requestCode == 1001){
			if (data != null && data.getSerializableExtra("choiceFriends") != null) {
				choiceFriends_two =(List<FansData.FansUser>) data.getSerializableExtra("choiceFriends");
				if (choiceFriends_two != null) {
					Lg.e("choiceFriends----", choiceFriends_two.size()+"---------");
					adappter_two.setChoiceFriends(choiceFriends_two);
					if (choiceFriends_two.size() == 0) {
						coment_gridview_two.setVisibility(View.GONE);
					}else{
						coment_gridview_two.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	/**
	 * Confirming removes this activity through XActivityManager, while cancelling only closes the
	 * dialog.
	 */
	private void showExistDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage("确认放弃分享录音吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						XActivityManager.getInstance().removeActivity(ForwardShareCenterActivity.this);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
