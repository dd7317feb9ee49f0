/*
 * Edits the signed-in user's nickname. The screen opens with the nickname passed in the launching
 * intent. Tapping the confirm title button posts the new name with the stored uid to the
 * user-update endpoint. The screen closes when the server answers with status 1 or when the back
 * button is tapped.
 */
package cn.drasato.ispeaking.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditNickNameActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "EditNickNameActivity";

    private EditText mEtNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups that run during the base
        // class's creation can find these views.
        setContentView(R.layout.activity_edit_nickname);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViews() {
        super.initViews();
        // Sets a back icon on the left, the title "nickname", no right icon and a "confirm" text
        // button on the right, which onClick matches as right_titview.
        super.initTitleView(R.mipmap.toolbar_back, "昵称", 0,"确认");

        mEtNickName = (EditText) findViewById(R.id.et_nickname);
        String currNick = getIntent().getStringExtra("nickname");

        if (currNick != null){
            mEtNickName.setText(currNick);
            // Puts the cursor at the end of the preset text, but never past index 10. A
            // 12-character name puts it after the 10th character, and a 4-character name puts it
            // at 4.
            if (currNick.length() > 10){
                mEtNickName.setSelection(10);
            }else{
                mEtNickName.setSelection(currNick.length());
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.left_view:
                //返回

                XActivityManager.getInstance().removeActivity(this);
                break;
            case R.id.right_titview:
                //确认
                updateName(mEtNickName.getText().toString());

                break;
            default:
                break;
        }

    }

    private void updateName(String nickName) {

        // An empty field sends nothing and only shows a toast. Whitespace-only text counts as
        // non-empty and is sent as typed.
        if (TextUtils.isEmpty(nickName)){
            Toast.makeText(EditNickNameActivity.this,"昵称不能为空",Toast.LENGTH_SHORT).show();

        }else{
            String url = UrlConfig.updateUserDate;
            HashMap<String, String> params = new HashMap<>();
            // The server reads parms1 as the field to change and parms2 as its new value. uid
            // falls back to an empty string when none is stored.
            params.put("parms1", "NICKNAME");
            params.put("parms2",nickName);
            params.put("uid", (String) SPUtils.get(EditNickNameActivity.this, "uid", ""));


            NetDataManager.getInStance().postData(EditNickNameActivity.this, url, params, true, false, new NetDataCallBack() {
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

                    try {
                        JSONObject result = new JSONObject(string);
                        int status = result.optInt("status");
                        // Any status other than 1 leaves the screen open with no message.
                        // Unparseable JSON is only logged.
                        if (status == 1){
                            XTosat.show(EditNickNameActivity.this,"昵称修改成功", Toast.LENGTH_SHORT);
                            //关闭
                            XActivityManager.getInstance().removeActivity(EditNickNameActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void requestFaile(int statusCode, String message) {

                }
            });
        }

    }
}
