/*
 * Builds a forum post from a title, body text, optional photos and one optional voice clip, then
 * submits it in two stages. Photos are kept in the static list Bimp.tempSelectBitmap, which is
 * filled from the camera here and shared with the image list and gallery screens this activity
 * starts. The clip is recorded while the record button is held, and it counts as attached while
 * mLLBottomPlay is visible. posted() sends the text fields; the post id it gets back drives
 * sendImagesAndMedia, which uploads each file through sendFile and then clears the list and closes
 * the screen.
 */
package cn.drasato.ispeaking.ui.square.posted;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ImageItem;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.square.postdetail.MusicPlayOnClickListener;
import cn.drasato.ispeaking.ui.view.RecordeProgress;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.loopj.android.http.RequestParams;
import com.drasato.ispeaking.dialog.CustomBottomPhotoDialog;
import com.drasato.ispeaking.tools.CacheManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostedActivity extends BaseActivity {

	GridAdapter adapter;
	EditText post_title;
	EditText post_content;
	TextView posted_text_length;
	private final static int TAKE_PICTURE = 1;
	/**
	 * Whether the stored city is shown in posted_position. It starts true and flips on each tap of
	 * that view, so the first tap switches to the hidden state.
	 */
	boolean isHow = true;
	TextView posted_position;
	RecordeProgress recordeProgress;
	FrameLayout mLLBottomPlay;
	TextView tv_voice_time;
	/**
	 * Forum id sent with the post. Only 1, 6 and 8 map to a tag button, and picking a tag
	 * overwrites it.
	 */
	private int forumId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_posted);
		// Defaults to 1 when no POST_USERID extra is passed; initViews preselects the matching
		// tag.
		forumId = getIntent().getIntExtra("POST_USERID", 1);
		recordeProgress = new RecordeProgress(PostedActivity.this);
		recordeProgress.hideTime();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();
		super.initTitleView(R.mipmap.toolbar_back, "发帖", 0, "发表");
		posted_text_length = (TextView) findViewById(R.id.posted_text_length);
		post_title = (EditText) findViewById(R.id.post_title);
		post_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only warns once the title exceeds 26 characters. The text is not cut, and the
				// toast repeats on each further edit while it stays over the limit.
				if (post_title.getText().length() > 26) {
					XTosat.show(PostedActivity.this, "您的帖子主题过长", 0);
				}
			}
		});
		post_content = (EditText) findViewById(R.id.post_content);
		post_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Updates the counter on every change; for example, 12 characters shows 12/999.
				posted_text_length.setText(post_content.getText().length()
						+ "/999");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 录音
		final Button posted_recod = (Button) findViewById(R.id.posted_recod);
		mLLBottomPlay = (FrameLayout) this.findViewById(R.id.ll_bottom_play);
		tv_voice_time = (TextView) this.findViewById(R.id.tv_voice_time);
		posted_recod.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press starts recording, and release or a cancelled gesture stops it and
				// evaluates the clip. Returning true keeps the rest of the gesture coming to this
				// listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					posted_recod.setBackgroundResource(R.mipmap.posted_recod_down);
					// 录制部分
					recordStart();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					posted_recod.setBackgroundResource(R.mipmap.posted_recod_bg);
					recordDone();
				}
				return true;
			}
		});

		RadioGroup posted_tg_rg = (RadioGroup) this
				.findViewById(R.id.posted_tg_rg);
		// Any forumId other than 1, 6 or 8 leaves no tag checked while forumId keeps that value.
		if (forumId == 1) {
			posted_tg_rg.check(R.id.tag_1);
		} else if (forumId == 6) {
			posted_tg_rg.check(R.id.tag_2);
		} else if (forumId == 8) {
			posted_tg_rg.check(R.id.tag_3);
		}
		posted_tg_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tag_1) {
					forumId = 1;
				} else if (checkedId == R.id.tag_2) {
					forumId = 6;
				} else if (checkedId == R.id.tag_3) {
					forumId = 8;
				}
			}
		});

		posted_position = (TextView) findViewById(R.id.posted_position);
		posted_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String city = (String) SPUtils.get(PostedActivity.this,
						ConstantConfig.city, "");
				// Flips the flag first, then renders the new state. True shows the stored city, or
				// 定位失败 when none is stored; false shows 不显示.
				isHow = !isHow;
				if (isHow) {
					if (city.equals("")) {
						posted_position.setText("定位失败");
					} else {
						posted_position.setText(city);
					}
					posted_position.setTextColor(getResources().getColor(
							R.color.tabtv_color_selected));
				} else {
					posted_position.setText("不显示");
					posted_position.setTextColor(getResources().getColor(
							R.color.item_hot_subtitle));
				}
			}
		});
		MyGridView noScrollgridview = (MyGridView) findViewById(R.id.gv_posted_image);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemLongClickListener(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long arg3) {
				// A position equal to the selected image count lies past the last image, so it
				// opens the camera-or-gallery choice. Any lower position opens
				// PostedImageGalleryActivity with that index as ID.
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					final CustomBottomPhotoDialog mCustomBottomPhotoDialog = new CustomBottomPhotoDialog(
							PostedActivity.this);
					mCustomBottomPhotoDialog
							.OnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.btn_camera:
										// 摄像头
										mCustomBottomPhotoDialog.dismiss();
										photo();
										break;
									case R.id.btn_cancle:
										// 取消
										mCustomBottomPhotoDialog.dismiss();
										break;
									case R.id.btn_phone:
										// 图库
										mCustomBottomPhotoDialog.dismiss();
										// Started without a result. The grid picks up any change
										// in onRestart when this screen returns.
										Intent intent = new Intent(
												PostedActivity.this,
												PostedImageListActivity.class);
										startActivity(intent);
										break;
									default:
										break;
									}
								}
							});
					mCustomBottomPhotoDialog.show();
				} else {
					Intent intent = new Intent(PostedActivity.this,
							PostedImageGalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", arg2);

					startActivity(intent);
				}
			}
		});

		// 录音删除
		findViewById(R.id.progress_delete).setOnClickListener(this);
		// Initial render of the location label, matching the click handler but without flipping
		// isHow, so it starts in the shown state.
		String city = (String) SPUtils.get(PostedActivity.this,
				ConstantConfig.city, "");
		if (isHow) {
			if (city.equals("")) {
				posted_position.setText("定位失败");
			} else {
				posted_position.setText(city);
			}
			posted_position.setTextColor(getResources().getColor(
					R.color.tabtv_color_selected));
		} else {
			posted_position.setText("不显示");
			posted_position.setTextColor(getResources().getColor(
					R.color.item_hot_subtitle));
		}
	}

	// 开始录音
	private void recordStart() {

		// Stops any clip that is playing before a new recording starts.
		if (musicPlayOnClickListener != null) {
			musicPlayOnClickListener.mediaComplete();
		}

		recordeProgress.show();

	}

	private void recordDone() {
		recordeProgress.close();
		String path = recordeProgress.getRecorderPath();
		// Whole seconds from preparePlaying() divided by 1000 and truncated. A value of 1999 gives
		// 1, which the check below rejects.
		int secondTime = (int) (recordeProgress.preparePlaying() / 1000);
		if (secondTime < 2) {
			XTosat.showShort(PostedActivity.this, "录音时间过短,录音时手指请长按,请勿移动手指。");
		} else {
			File file = new File(path);
			// A missing or empty file has length 0 and is ignored silently, which leaves any
			// earlier clip bubble unchanged.
			if (file.length() > 0) {
				int lentth;

				float durition = 3.0F;
				// Bubble width in pixels is 150 plus 3 per second beyond 2. So 2 s gives 150, 10 s
				// gives 174 and 59 s gives 321, while 60 s or more is capped at 350.
				lentth = (int) (150 + (secondTime-2) * durition);
				if (secondTime>=60) {
					lentth = 350;
				}
				mLLBottomPlay.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams fp = mLLBottomPlay.getLayoutParams();
				fp.width = lentth;
				mLLBottomPlay.setLayoutParams(fp);

				ProgressBar pb_voice = (ProgressBar) this
						.findViewById(R.id.pb_voice);
				ViewGroup.LayoutParams pbl = pb_voice.getLayoutParams();
				// The bar and the time label are 10 dp narrower than the bubble, converted to
				// pixels by DensityUtil.
				pbl.width = lentth - DensityUtil.dip2px(this, 10);
				pb_voice.setLayoutParams(pbl);

				tv_voice_time.setText(secondTime + "\"");
				ViewGroup.LayoutParams tl = tv_voice_time.getLayoutParams();
				tl.width = lentth - DensityUtil.dip2px(this, 10);
				tv_voice_time.setLayoutParams(tl);
				mLLBottomPlay
						.setOnClickListener(new MusicPlayOnClickListener(this,
								path, pb_voice));
			}
		}

	}

	@Override
	protected void onRestart() {
		// Refreshes the grid before resuming, because the image list and gallery screens may have
		// changed Bimp.tempSelectBitmap in the meantime.
		adapter.update();
		super.onRestart();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case TAKE_PICTURE:
			// Caps the selection at 9 images, so a photo taken at 9 is dropped. The image used is
			// the small bitmap the camera returns in the data extra, since no output file was
			// requested.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				// The millisecond timestamp names the saved file, and the same name plus
				// ConstantConfig.jpeg rebuilds its cache path below.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto
						.setImagePath(CacheManager.getInstance()
								.getImageCachePathAddName(
										fileName + ConstantConfig.jpeg));
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// right_titview is the title bar's right action set up in initViews; posting requires a
		// login.
		if (v.getId() == R.id.right_titview) {
			if (isLogin()) {
				posted();
			}
		} else if (v.getId() == R.id.progress_delete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PostedActivity.this);
			builder.setTitle("确定要删除录音？");
			builder.setPositiveButton("删除",
					new DialogInterface.OnClickListener() {
						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onClick(DialogInterface dialog, int which) {
							// Hiding the bubble is what detaches the clip, because posted()
							// derives isHaveVideo from this visibility.
							mLLBottomPlay.setVisibility(View.GONE);
							dialog.dismiss();
							if (musicPlayOnClickListener != null) {
								musicPlayOnClickListener.mediaComplete();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// The dialog can only be closed through one of its two buttons.
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * 提交帖子
	 */
	public void posted() {
		String postTitle = post_title.getText().toString().trim();
		String postContent = post_content.getText().toString().trim();
		// Compared after trim(), so a title of only whitespace counts as empty.
		if (postTitle.equals("")) {
			XTosat.showShort(PostedActivity.this, "请输入帖子主题");
		} else {
			int isHavePic = Bimp.tempSelectBitmap.size() > 0 ? 1 : 0;
			int isHaveVideo = mLLBottomPlay.getVisibility() == View.VISIBLE ? 1
					: 0;
			// Besides the title, a post needs at least one of body text, an image or a voice clip.
			if (postContent.equals("") && isHavePic != 1 && isHaveVideo != 1) {
				XTosat.showShort(PostedActivity.this, "帖子还没有内容");
			} else {
				// 创建帖子信息集合
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("forumId", "" + forumId);
				// postUserId and UID both carry the stored uid, which is empty when none is saved.
				parameters.put("postUserId",
						(String) SPUtils.get(PostedActivity.this, "uid", ""));
				parameters.put("postTitle", postTitle);
				parameters.put("postContent", postContent);
				parameters.put("UID",
						(String) SPUtils.get(PostedActivity.this, "uid", ""));
				parameters.put("isHaveVideo", "" + isHaveVideo);
				parameters.put("isHavePic", "" + isHavePic);
				parameters.put("createPosition", "0");
				parameters.put("labelId", "0");
				parameters.put("NICKNAME", (String) SPUtils.get(PostedActivity.this,
						"nickname", ""));
				String city = (String) SPUtils.get(PostedActivity.this,
						ConstantConfig.city, "");
				parameters.put("PCITY", city);
				// Taken from the launching intent; falls back to 0 when absent.
				String examPlaceId = getIntent().getStringExtra("examPlaceId");
				if(examPlaceId == null){
					parameters.put("examPlaceId", "0");
				}else{
					parameters.put("examPlaceId", examPlaceId);
				}

				NetDataManager.getInStance().postData(
						PostedActivity.this,
						UrlConfig.writePosts,
						parameters,
						true,
						false, new NetDataCallBack() {
							@Override
							public void requestFaile(int code, String msg) {

							}

							@Override
							public void requestStringSuccess(String string) {

								try {
									JSONObject object = new JSONObject(string);
									// On status 1, result is taken as the new post id and becomes
									// postOrReplyId for every file. Any other response, or a
									// failure, leaves the screen open with its inputs kept.
									if (object.optInt("status") == 1) {
										// 发帖成功 提交图片信息
										int result = object.optInt("result");

										sendImagesAndMedia(result, isHavePic,
												isHaveVideo);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void requestStop() {
								// The progress indicator covers only this text request; the file
								// uploads run without one.
								progress.close();
							}

							@Override
							public void requestStart() {
								progress.show();
							}
						});
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void sendImagesAndMedia(int result, int isHavePic, int isHaveVideo) {

		int fileSize = Bimp.tempSelectBitmap.size();
		if (isHavePic == 1) {
			for (int i = 0; i < fileSize; i++) {
				ImageItem imageItem = Bimp.tempSelectBitmap.get(i);
				try {
					// Uses the resized bitmap and falls back to a full decode of the file when
					// that returns null. An IOException skips this image, and the loop carries on.
					Bitmap bitmap = Bimp.revitionImageSize(imageItem
							.getImagePath());
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeFile(imageItem
								.getImagePath());
					}

					int order = i;
					// Each image is re-saved under a fresh millisecond name in the image cache,
					// and that copy is what gets uploaded.
					String filename = System.currentTimeMillis() + "";
					FileUtils.saveBitmap(bitmap, filename);
					File fi = new File(CacheManager.getInstance()
							.getImageCachePathAddName(
									filename + ConstantConfig.jpeg));
					Lg.i("filepath----", fi.getAbsolutePath());
					// mediaType 1 marks an image. Order i becomes mediaOrder i + 1, so the first
					// image is 1.
					sendFile(result, order, 1, "", "image/jpeg", fi);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Lg.i("isHaveVideo-----", isHaveVideo + "----");
		if (isHaveVideo == 1) {
			Lg.i("recordeProgress.getRecorderPath()-----",
					recordeProgress.getRecorderPath());
			// The audio goes up as mediaType 2 with its whole seconds as audioTimes and order 1,
			// which gives mediaOrder 2.
			String audioTimes = recordeProgress.preparePlaying() / 1000 + "";
			File fi = new File(recordeProgress.getRecorderPath());
			sendFile(result, 1, 2, audioTimes, "audio/wav", fi);
		}

		try {
			// Runs once every file has been handed to sendFile. It clears the shared list, returns
			// result code 1000 carrying forumId, and lets XActivityManager remove this screen.
			Bimp.tempSelectBitmap.clear();
			Intent intent = new Intent();
			intent.putExtra("forumId", forumId);
			setResult(1000, intent);
			XActivityManager.getInstance().removeActivity(PostedActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendFile(int result, int i, int mediaType, String audioTimes,
			String fileType, File fi) {
		// 发送图片和视频
		RequestParams parameters = new RequestParams();
		// Every file request names the post through postOrReplyId and also sends type 1, the
		// stored uid and nickname, and audioTimes, which is empty for images.
		parameters.put("postOrReplyId", result + "");
		parameters.put("mediaType", mediaType + "");
		parameters.put("type", 1 + "");
		parameters.put("UID",
				(String) SPUtils.get(PostedActivity.this, "uid", ""));
		parameters.put("NICKNAME",
				(String) SPUtils.get(PostedActivity.this, "nickname", ""));
		parameters.put("audioTimes", audioTimes);
		Lg.i("----------filepath", fi.getAbsolutePath());
		try {
			// If the file cannot be found, put throws; fileData is then left out and the request
			// is still sent.
			parameters.put("mediaOrder", (i + 1) + "");
			parameters.put("fileData", fi, fileType);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// All four callbacks are empty, so a failed upload is neither retried nor reported.
		NetDataManager.getInStance().postData(PostedActivity.this,
				UrlConfig.savePostsMedia, parameters, true, false,
				new NetDataCallBack() {
					@Override
					public void requestFaile(int code, String msg) {

					}

					@Override
					public void requestStringSuccess(String string) {

					}

					@Override
					public void requestStop() {

					}

					@Override
					public void requestStart() {
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back discards the selected images and deregisters this screen before the default
			// handling, so the next post starts with an empty grid.
			Bimp.tempSelectBitmap.clear();
			XActivityManager.getInstance().removeActivity(PostedActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Lg.i("onDestroy----------poe", "onDestroy---------posted");
	}
}
