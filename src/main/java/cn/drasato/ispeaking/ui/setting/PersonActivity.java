/*
 * Shows the signed-in user's profile (head image, nickname, birthday, gender, constellation) and
 * lets the user edit it. Each onResume fetches the profile, stores it in infoResoult and passes it
 * to setView, which fills the rows and then rebuilds every picker dialog from that data through
 * initDialog. Picker callbacks change infoResoult, redraw the screen and post a single-field
 * update through updateInfo. A new head image passes through a chain of activity results: the
 * photo dialog opens the gallery or the camera, that result goes to a crop activity, and the
 * cropped bitmap is saved to the image cache and uploaded, after which the profile is fetched
 * again.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.UserInfo;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.BitmapHelper;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.loopj.android.http.RequestParams;
import com.drasato.ispeaking.dialog.CustomBottomPhotoDialog;
import com.drasato.ispeaking.dialog.CustomDatePickerDialog;
import com.drasato.ispeaking.dialog.CustomTxtPickerDialog;
import com.drasato.ispeaking.tools.CacheManager;
import com.drasato.ispeaking.tools.DateUtils;
import com.drasato.ispeaking.tools.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashMap;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to choose
     * the next step of the head-image flow.
     */
    private static final int PICTURE_HEAD_PHONE = 1001;
    private static final int PICTURE_HEAD_CAMERA = 1002;
    private static final int PICTURE_ZOOM = 1007;
    /**
     * The dialogs are built in initDialog, which runs only after profile data has arrived, so they
     * stay null until then; onClick checks for null before showing any of them.
     */
    CustomDatePickerDialog mCustomDatePickerDialog;
    CustomTxtPickerDialog mCustomTxtPickerDialog;
    CustomTxtPickerDialog mCustomTxtPickerDialogConstellation;
    /**
     * Last profile received from the server; picker callbacks edit it in place, so the screen
     * shows the new value before the update request returns.
     */
    UserInfo.UserInfoResoult infoResoult;
    CustomBottomPhotoDialog mCustomBottomPhotoDialog;
    RoundImageView mIvHead;
    TextView mTvNickNameContent;
    TextView mTvBirthdayContent;
    TextView mTvGenderContent;
    TextView mTvConstellationContent;
    /**
     * File name of the camera shot, set in openCamera and read again in onActivityResult to
     * rebuild the same cache path.
     */
    private String mTempPicName;
    /**
     * Which source (gallery or camera) produced the current head image; setPicToView uploads only
     * when this holds one of those two request codes.
     */
    private int mCurrPictureType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person);
        super.onCreate(savedInstanceState);
    }

    // 请求用户信息
    private void requestUserInfo(String getUserDate) {
        HashMap<String, String> pa = new HashMap<>();
        pa.put("uid", (String) SPUtils.get(this, "uid", ""));
        NetDataManager.getInStance().getData(this, getUserDate, pa, true, true, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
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
                    UserInfo info = GsonUtils.getEntity(string, UserInfo.class);
                    // Stored before setView is called because initDialog, reached from setView,
                    // reads infoResoult rather than setView's argument.
                    infoResoult = info.getResult();
                    setView(infoResoult);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so changes made in another screen such as
        // the nickname editor appear when the user comes back.
        requestUserInfo(UrlConfig.getUserDate);//请求用户信息
    }

    /**
     * Shows each non-empty field; an empty field leaves its row's text and visibility as they
     * were. It ends by rebuilding all dialogs, so every call, from the fetch or from a picker
     * callback, also refreshes their preselected items.
     */
    private void setView(UserInfo.UserInfoResoult info) {
        if (info != null) {

            String headPath = info.getHead_img_path();
            if (!TextUtils.isEmpty(headPath)) {
                mIvHead.setVisibility(View.VISIBLE);
                ImageLoaderManager.disPlayImage(this, headPath, R.mipmap.ic_smile_little, mIvHead);
            }

            String nickName = info.getNickname();
            if (!TextUtils.isEmpty(nickName)) {
                mTvNickNameContent.setVisibility(View.VISIBLE);
                mTvNickNameContent.setText(nickName);
            }

            String birthday = info.getBirthday();
            if (!TextUtils.isEmpty(birthday)) {
                mTvBirthdayContent.setVisibility(View.VISIBLE);
                mTvBirthdayContent.setText(birthday);
            }

            // Gender is stored as a code: "0" is shown as 男 and "1" as 女; any other value leaves
            // the row unchanged.
            String sex = info.getSex();
            L.e(TAG, " +++++++++++++++++++++  sex = " + sex);
            if (!TextUtils.isEmpty(sex) && TextUtils.equals("0", sex)) {
                mTvGenderContent.setVisibility(View.VISIBLE);
                mTvGenderContent.setText("男");
            } else if (!TextUtils.isEmpty(sex) && TextUtils.equals("1", sex)) {
                mTvGenderContent.setVisibility(View.VISIBLE);
                mTvGenderContent.setText("女");
            }

            String constellation = info.getConstellation();
            if (!TextUtils.isEmpty(constellation)) {
                mTvConstellationContent.setVisibility(View.VISIBLE);
                mTvConstellationContent.setText(constellation);
            }
            // Must come after the constellation text is set above, because initDialog takes the
            // preselected constellation from that TextView.
            initDialog();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "个人信息", 0, null);
        TextView mTvHead = (TextView) findViewById(R.id.tv_head);
        mTvHead.setOnClickListener(this);
        mIvHead = (RoundImageView) findViewById(R.id.iv_head);
        mIvHead.setOnClickListener(this);
        // The isTeacher extra, false when absent, decides which rows can be edited.
        boolean isTeacher = this.getIntent().getBooleanExtra("isTeacher", false);
        LinearLayout mLLNickName = (LinearLayout) findViewById(R.id.ll_nickname);
        LinearLayout mLLBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        LinearLayout mLLGender = (LinearLayout) findViewById(R.id.ll_gender);
        LinearLayout mLLConstellation = (LinearLayout) findViewById(R.id.ll_constellation);
        ImageView user_v = (ImageView) findViewById(R.id.user_v);
        // For a teacher the birthday and constellation rows and their divider lines are hidden,
        // and nickname, birthday and constellation get no click listener, so only gender and the
        // head image stay editable.
        if (isTeacher) {
            mLLBirthday.setVisibility(View.GONE);
            mLLConstellation.setVisibility(View.GONE);
            user_v.setVisibility(View.GONE);
            findViewById(R.id.nickname_in).setVisibility(View.INVISIBLE);
            findViewById(R.id.birthday_line).setVisibility(View.GONE);
            findViewById(R.id.constellation_line).setVisibility(View.GONE);
        } else {
            user_v.setVisibility(View.GONE);
            mLLNickName.setOnClickListener(this);
            mLLBirthday.setOnClickListener(this);
            mLLConstellation.setOnClickListener(this);
        }
        // Gender is editable in both modes.
        mLLGender.setOnClickListener(this);
        mTvNickNameContent = (TextView) findViewById(R.id.tv_nickname_content);
        mTvBirthdayContent = (TextView) findViewById(R.id.tv_birthday_content);
        mTvGenderContent = (TextView) findViewById(R.id.tv_gender_content);
        mTvConstellationContent = (TextView) findViewById(R.id.tv_constellation_content);
    }

    // 初始化弹窗
    private void initDialog() {
        mCustomDatePickerDialog = new CustomDatePickerDialog(this);
        mCustomDatePickerDialog.setOnDateCallBackListener(new CustomDatePickerDialog.OnDateCallBackListener() {

            @Override
            public void onDateCallBack(String date) {
                L.e(TAG, " +++++++++++++++++  date = " + date);
                // The picked date is shown at once; the update request below is sent whether or
                // not profile data is loaded.
                if (infoResoult != null) {
                    infoResoult.setBirthday(date);
                    setView(infoResoult);
                }
                updateBirthday(date);
            }
        });
        // When a birthday is stored, the date picker opens on it; DateUtils.getTimeMinus turns the
        // string into the value given to the Date constructor.
        if (infoResoult.getBirthday() != null && !infoResoult.getBirthday().trim().equals("")) {
            mCustomDatePickerDialog.setDate(new Date(DateUtils
                    .getTimeMinus(infoResoult.getBirthday())));
        }

        mCustomTxtPickerDialog = new CustomTxtPickerDialog(this, new String[]{
                "男", "女"}, "性别");

        mCustomTxtPickerDialog
                .setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {

                    @Override
                    public void onTxtCallBack(String txt) {
                        if (infoResoult != null) {
                            // Maps the picked label back to the stored code; for example 女 becomes
                            // "1", and setView then shows 女 again from that code.
                            String sex = "0";
                            if ("男".equals(txt)) {
                                sex = "0";
                            } else if ("女".equals(txt)) {
                                sex = "1";
                            }
                            infoResoult.setSex(sex);
                            setView(infoResoult);
                        }
                        updateGender(txt);
                    }
                });


        // Preselects the gender item: code "1" selects index 1 (女), while "0" or any other value
        // selects index 0 (男).
        if (infoResoult != null && mCustomTxtPickerDialog != null) {
            String gender = infoResoult.getSex();
            if (TextUtils.equals(gender, "0")) {
                mCustomTxtPickerDialog.setCurrItem(0);
            } else if (TextUtils.equals(gender, "1")) {
                mCustomTxtPickerDialog.setCurrItem(1);
            } else {
                mCustomTxtPickerDialog.setCurrItem(0);
            }
            String birthday = infoResoult.getBirthday();
            if (birthday == null || TextUtils.isEmpty(birthday)) {
            } else {
            }
        }

        // The order of this array fixes the indexes used by setCurrItem below, from 水瓶座 at 0 to
        // 魔羯座 at 11.
        mCustomTxtPickerDialogConstellation =
                new CustomTxtPickerDialog(this, new String[]{"水瓶座", "双鱼座",
                        "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
                        "天蝎座", "射手座", "魔羯座"
                }, "星座");
        // The current constellation is read from the TextView filled by setView; for example 狮子座
        // selects index 6, and empty or unknown text selects index 0.
        String constellation = mTvConstellationContent.getText().toString();
        L.e(TAG, " +++++++++++++  constellation = " + constellation);
        if (TextUtils.equals(constellation, "水瓶座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(0);
        } else if (TextUtils.equals(constellation, "双鱼座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(1);
        } else if (TextUtils.equals(constellation, "白羊座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(2);
        } else if (TextUtils.equals(constellation, "金牛座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(3);
        } else if (TextUtils.equals(constellation, "双子座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(4);
        } else if (TextUtils.equals(constellation, "巨蟹座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(5);
        } else if (TextUtils.equals(constellation, "狮子座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(6);
        } else if (TextUtils.equals(constellation, "处女座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(7);
        } else if (TextUtils.equals(constellation, "天秤座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(8);
        } else if (TextUtils.equals(constellation, "天蝎座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(9);
        } else if (TextUtils.equals(constellation, "射手座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(10);
        } else if (TextUtils.equals(constellation, "魔羯座")) {
            mCustomTxtPickerDialogConstellation.setCurrItem(11);
        } else {
            mCustomTxtPickerDialogConstellation.setCurrItem(0);
        }


        mCustomTxtPickerDialogConstellation
                .setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {

                    @Override
                    public void onTxtCallBack(String txt) {
                        if (infoResoult != null) {
                            infoResoult.setConstellation(txt);
                            setView(infoResoult);
                        }
                        updateConstellation(txt);
                    }
                });

        mCustomBottomPhotoDialog = new CustomBottomPhotoDialog(this);
        // Records the chosen source in mCurrPictureType before launching it, because setPicToView
        // later checks it to decide whether to upload.
        mCustomBottomPhotoDialog.OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_phone:
                        mCurrPictureType = PICTURE_HEAD_PHONE;
                        mCustomBottomPhotoDialog.dismiss();
                        openPhone(PICTURE_HEAD_PHONE);
                        break;

                    case R.id.btn_camera:
                        mCurrPictureType = PICTURE_HEAD_CAMERA;
                        mCustomBottomPhotoDialog.dismiss();
                        openCamera(PICTURE_HEAD_CAMERA);
                        break;
                    case R.id.btn_cancle:
                        mCustomBottomPhotoDialog.dismiss();
                        break;
                }
            }
        });

    }

    /**
     * Each row opens its editor: the head image opens a full-size view, the nickname row opens
     * EditNickNameActivity with the current text, and the other rows show their dialog once
     * initDialog has built it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head:
                if (infoResoult != null) {
                    String headPath = infoResoult.getHead_img_path();
                    PictureShowActivity.actionStartPictureShowActivity(this, headPath, "我的头像");
                }
                break;
            case R.id.ll_nickname:
                Intent nicknameIn = new Intent(this, EditNickNameActivity.class);
                nicknameIn.putExtra("nickname", mTvNickNameContent.getText());
                startActivity(nicknameIn);
                break;
            case R.id.ll_birthday:
                if (mCustomDatePickerDialog != null) {
                    mCustomDatePickerDialog.show();
                }
                break;
            case R.id.ll_gender:
                if (mCustomTxtPickerDialog != null) {
                    mCustomTxtPickerDialog.show();
                }
                break;
            case R.id.ll_constellation:
                if (mCustomTxtPickerDialogConstellation != null) {
                    mCustomTxtPickerDialogConstellation.show();
                }
                break;
            case R.id.tv_head:
                if (mCustomBottomPhotoDialog != null) {
                    mCustomBottomPhotoDialog.show();
                }
                break;
        }
    }

    /**
     * Sends the constellation label unchanged as the CONSTELLATION value.
     */
    private void updateConstellation(String txt) {
        HashMap<String, String> pa = new HashMap<>();
        pa.put("uid", (String) SPUtils.get(this, "uid", ""));
        pa.put("parms1", "CONSTELLATION");
        pa.put("parms2", txt);
        updateInfo(pa, "星座修改成功");
    }

    /**
     * Posts a single-field update in which parms1 names the field and parms2 holds the new value;
     * on a success response it shows the given tip.
     */
    private void updateInfo(HashMap<String, String> pa, final String tip) {
        NetDataManager.getInStance().postData(this, UrlConfig.updateUserDate, pa, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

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
                    XTosat.show(PersonActivity.this, tip, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Sends the gender code rather than the label: 男 becomes "0" and 女 becomes "1"; any other text
     * leaves parms2 unset.
     */
    private void updateGender(String txt) {
        HashMap<String, String> pa = new HashMap<>();
        pa.put("uid", (String) SPUtils.get(this, "uid", ""));
        pa.put("parms1", "SEX");
        if (TextUtils.equals("男", txt)) {
            pa.put("parms2", "0");
        } else if (TextUtils.equals("女", txt)) {
            pa.put("parms2", "1");
        }
        updateInfo(pa, "性别修改成功");
    }

    /**
     * Sends the date string from the picker unchanged as the BIRTHDAY value.
     */
    private void updateBirthday(String date) {
        HashMap<String, String> pa = new HashMap<>();
        pa.put("uid", (String) SPUtils.get(this, "uid", ""));
        pa.put("parms1", "BIRTHDAY");
        pa.put("parms2", date);
        updateInfo(pa, "生日修改成功");
    }

    private void openPhone(int requestCode) {
        // Opens an image picker over external media; its result arrives with PICTURE_HEAD_PHONE
        // and carries the chosen image's URI as its data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    private void openCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the current millisecond count followed by ConstantConfig.jpeg; the camera is
        // told to write the photo to this path in the image cache.
        mTempPicName = System.currentTimeMillis() + ConstantConfig.jpeg;
        String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each branch goes by what came back instead: a picked URI, an
        // existing camera file, or crop data.
        switch (requestCode) {
            case PICTURE_HEAD_PHONE:
                if (data != null && data.getData() != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case PICTURE_HEAD_CAMERA:
                // Rebuilds the path from mTempPicName; the crop step starts only if the camera
                // actually wrote the file.
                String filePath = CacheManager.getInstance().getImageCachePathAddName(mTempPicName);
                File temp = new File(filePath);
                if (temp.exists()) {
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            case PICTURE_ZOOM:
                // A null result means the crop returned nothing, so a failure message is shown
                // instead of uploading.
                if (data != null) {
                    setPicToView(data);
                } else {
                    XTosat.showShort(this, "裁剪图片失败");
                }
                break;
        }
    }

    /**
     * Asks a crop activity for a square 1:1 crop scaled to 150 by 150 pixels, returned as a bitmap
     * in the result extras under "data" because of return-data, which setPicToView reads.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PICTURE_ZOOM);
    }

    /**
     * Takes the cropped bitmap from the "data" extra, saves it under a new millisecond-based name
     * in the image cache and uploads that file.
     */
    public void setPicToView(Intent picdata) {
        Lg.e(TAG, " ++++++++++++++++++++++++++++++ complete ");
        Bundle extras = picdata.getExtras();
        String tempImagePath = CacheManager.getInstance().getImageCachePathAddName(System.currentTimeMillis() + ConstantConfig.jpeg);
        if (extras != null && extras.getParcelable("data") != null && !TextUtils.isEmpty(tempImagePath)) {
            Bitmap photo = extras.getParcelable("data");
            BitmapHelper.saveBitmap(photo, tempImagePath);
            Lg.e(TAG, tempImagePath);
            BitmapHelper.compressImage(photo);
            // Uploads only when mCurrPictureType records the gallery or camera path.
            switch (mCurrPictureType) {
                case PICTURE_HEAD_PHONE:
                case PICTURE_HEAD_CAMERA:
                    uploadUserHead(tempImagePath);
                    break;
            }
        }
    }

    /**
     * Posts the saved file as a JPEG part named head_img_path together with the uid.
     */
    private void uploadUserHead(String tempImagePath) {
        RequestParams pa = new RequestParams();
        pa.put("uid", SPUtils.get(this, "uid", ""));
        try {
            Lg.i("image___path", tempImagePath);
            // If the file cannot be found, the exception is printed, a message is shown and no
            // request is posted.
            pa.put("head_img_path", new File(tempImagePath), "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            XTosat.showShort(this, "上传图片失败");
            return;
        }

        NetDataManager.getInStance().postData(this, UrlConfig.upHeadPortrait, pa, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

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
                    XTosat.show(PersonActivity.this, "头像修改成功", Toast.LENGTH_SHORT);
                    // Fetches the profile again after a successful upload so the new head image is
                    // shown.
                    requestUserInfo(UrlConfig.getUserDate);
                }
            }
        });
    }

}
