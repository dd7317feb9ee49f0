/*
 * Shows the signed-in user's feedback thread and lets them send feedback as text or as one image
 * picked from the gallery. onCreate sets the layout and title and then calls initView, which wires
 * the views, pull-to-refresh and the list adapter and makes the first list request. requestData
 * posts the stored uid to the feedback-list URL and hands the parsed entries to FeedBackAdapter.
 * Both send paths post to the add-feedback URL and then clear the input and call requestData
 * again, so the list reloads after a send. The text watcher shows either the add-image button or
 * the send button, so only one kind of feedback is offered at a time.
 */
package cn.drasato.ispeaking.ui.feedback;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltetra.autoload.AutoLoadListView;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;

import com.loopj.android.http.RequestParams;
import com.drasato.ispeaking.tools.L;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 客户反馈页面
 */
public class CustomFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CustomFeedBackActivity";

    private EditText mEtInputFeedBack;
    private ImageView mIvAddFeedBackImage;
    private TextView mTvSendFeedBack;
    /**
     * Request code passed to startActivityForResult for the gallery pick; onActivityResult only
     * handles results that carry this code.
     */
    private static final int PHONE_IMAGE = 1001;//从相册选择的请求标记

    private FeedBackAdapter mCustomAdapter;

    /**
     * Shared with requestData, whose requestStop calls refreshComplete on it, so it has to be
     * assigned in initView before the first requestData call.
     */
    PtrClassicFrameLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is in place before initView looks up its views, which happens only after
        // super.onCreate returns.
        setContentView(R.layout.activity_custom_feed_back);
        super.initTitleView(R.mipmap.toolbar_back, "意见反馈", 0, null);
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {

        mEtInputFeedBack = (EditText) findViewById(R.id.et_input_feed_back_content);
        mIvAddFeedBackImage = (ImageView) findViewById(R.id.iv_add_feed_back_image);
        mTvSendFeedBack = (TextView) findViewById(R.id.tv_send_feed_back);

        mEtInputFeedBack.addTextChangedListener(mTextWatcher);

        mIvAddFeedBackImage.setOnClickListener(this);
        mTvSendFeedBack.setOnClickListener(this);

        //下拉刷新
        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.top_refrsh);
        // Horizontal drags do not start a pull-to-refresh.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(this);
        // The header is both drawn by the layout and registered as a UI handler, so it receives
        // the pull and refresh state changes.
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads the whole list; the header is reset in requestStop once the
                // request ends.
                requestData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);

        // The adapter starts empty and is filled by requestData.
        mCustomAdapter = new FeedBackAdapter(this);

        AutoLoadListView bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        bottom_load_more.setAdapter(mCustomAdapter);

        //第一次请求数据
        requestData();

    }

    /**
     * 异步请求
     */
    private void requestData() {

        HashMap<String, String> paras = new HashMap<>();
        // The uid comes from shared preferences and is sent as "-1" when none is stored.
        String uid = (String) SPUtils.get(this, "uid", "-1");
        paras.put("uid", uid);

        NetDataManager.getInStance().postData(this, UrlConfig.feedbackList, paras, true, false, new NetDataCallBack() {
            @Override
            public void requestStringSuccess(String string) {

                // Only a response that GsonUtils accepts as a success replaces the list; otherwise
                // the rows already shown stay as they are, since requestFaile does nothing.
                if (GsonUtils.isSuccess(string)) {

                    CustomFeedbackPack cf = GsonUtils.getEntity(string, CustomFeedbackPack.class);
                    // setResult replaces the adapter's whole list rather than appending, so each
                    // reload shows exactly the returned entries.
                    mCustomAdapter.setResult(cf.getResult());

                }
            }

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
                // The refresh header is reset here rather than in the success branch, so it is
                // reset whenever requestStop is reported.
                swipeLayout.refreshComplete();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // BaseActivity's onClick sees every click before the two ids handled here.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.iv_add_feed_back_image: //添加图片反馈
                Lg.e(TAG, " +++++++++++++++++++++  add image feed back --- ");
                // Opens a picker for images from external media storage; the chosen item comes
                // back through onActivityResult with PHONE_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHONE_IMAGE);
                break;

            case R.id.tv_send_feed_back: // 点击提交
                Lg.e(TAG, " +++++++++++++++++++++  seed feed back content ++++  ");
                seedTextFeedBack();
                break;

            default:
                break;
        }

    }

    /**
     * 异步post 提交数据数据
     */
    private void seedTextFeedBack() {

        // The input is trimmed, so whitespace-only input such as "   " becomes "" and only
        // triggers the toast.
        String str = mEtInputFeedBack.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, "请输入反馈内容 ~", Toast.LENGTH_SHORT).show();
        } else {
            String url = UrlConfig.addFeedback;
            L.e(TAG, " ++++++++++++++++++++++  url = " + url);

            String uid = (String) SPUtils.get(this, "uid", "-1");
            String mNickName = (String) SPUtils.get(this, "nickname", "-1");
            // The contact phone is read under ConstantConfig.LoginPhone; any missing value among
            // uid, nickname and phone is sent as "-1".
            String mTelephone = (String) SPUtils.get(this, ConstantConfig.LoginPhone, "-1");

            L.e(TAG, " +++++++++++++++++++++  mNickName = " + mNickName);
            L.e(TAG, " +++++++++++++++++++++  mTelephone = " + mTelephone);

            HashMap<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("nickName", mNickName);
            params.put("fbContent", str);
            params.put("contacts", mTelephone);
            // ctype is always "0" for both text and image feedback.
            params.put("ctype", "0");
            params.put("fbContentType", "1"); // 1：文字，2：图片

            NetDataManager.getInStance().postData(this, url, params, true, false, new NetDataCallBack() {
                @Override
                public void requestStringSuccess(String string) {

                    // On success the input is cleared, which fires mTextWatcher and brings back
                    // the add-image button, and then the list is reloaded so the new entry shows.
                    if (GsonUtils.isSuccess(string)) {

                        mEtInputFeedBack.setText("");
                        requestData();
                    }

                }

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
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Lg.e(TAG, " ++++++++++++++++++++++++++++  onActivityResult --> requestCode = " + requestCode);
        // A cancelled pick does not return RESULT_OK, so nothing is sent.
        if (resultCode == RESULT_OK) {
            getContentResolver();
            if (requestCode == PHONE_IMAGE) {

                String imagePath = null;
                Uri originalUri = data.getData(); //获得图片的uri

                String[] proj = {MediaStore.Images.Media.DATA};
                // Looks up the MediaStore DATA column for the returned content Uri to get a file
                // path; if the cursor has no first row, imagePath stays null and sendImageFeedBack
                // shows the empty-image toast.
                Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                if (cursor.moveToFirst()) {
                    // 获取图片的路径：
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    imagePath = cursor.getString(column_index);
                }
                cursor.close();

                Lg.e(TAG, " ++++++++++++++++++++  imagePath = " + imagePath);

                sendImageFeedBack(imagePath);
            }
        }
    }

    /**
     * 上传图片反馈
     */
    private void sendImageFeedBack(String imagePath) {
        // Covers both a null path and an empty path.
        if (TextUtils.isEmpty(imagePath)) {

            Toast.makeText(this, "反馈图片不能为空 ~ ", Toast.LENGTH_SHORT).show();

        } else {

            String url = UrlConfig.addFeedback;
            L.e(TAG, " image ++++++++++++++++++++++  url = " + url);

            String uid = (String) SPUtils.get(this, "uid", "-1");
            String mNickName = (String) SPUtils.get(this, "nickname", "-1");
            String mTelephone = (String) SPUtils.get(this, ConstantConfig.LoginPhone, "-1");

            L.e(TAG, " image  +++++++++++++++++++++  mNickName = " + mNickName);
            L.e(TAG, " image  +++++++++++++++++++++  mTelephone = " + mTelephone);

            // Uses RequestParams instead of the HashMap from the text path, because the image file
            // has to be attached as a file part.
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("nickName", mNickName);
            // fbContent is empty for an image, and fbContentType "2" marks the entry as a picture.
            params.put("fbContent", "");
            params.put("contacts", mTelephone);
            params.put("ctype", "0");
            params.put("fbContentType", "2"); // 1：文字，2：图片

            File file = new File(imagePath);
            try {
                // The file always goes in the multipart field "fileData" declared as image/jpeg,
                // whatever format was picked. If the file cannot be opened, the user is told and
                // nothing is posted.
                params.put("fileData", file, "image/jpeg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "反馈图片无法读取 ~ ", Toast.LENGTH_SHORT).show();
                return;
            }

            NetDataManager.getInStance().postData(this, url, params, true, false, new NetDataCallBack() {
                @Override
                public void requestStringSuccess(String string) {

                    // After the upload returns, the input is cleared and the list is reloaded.
                    mEtInputFeedBack.setText("");
                    requestData();

                }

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
            });
        }

    }

    /**
     * If the trimmed text is not empty, the add-image button is hidden and the send button is
     * shown; if it is empty, the reverse. So text and an image are never sent together.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String str = s.toString().trim();
            // The text is trimmed first, so text made only of spaces counts as empty and keeps the
            // add-image button visible.
            if (!TextUtils.isEmpty(str) && str != "") {

                mIvAddFeedBackImage.setVisibility(View.GONE);
                mTvSendFeedBack.setVisibility(View.VISIBLE);
            } else {

                mIvAddFeedBackImage.setVisibility(View.VISIBLE);
                mTvSendFeedBack.setVisibility(View.GONE);
            }
        }
    };

}
