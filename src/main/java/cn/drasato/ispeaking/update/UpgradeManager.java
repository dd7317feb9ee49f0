/*
 * Shows the update prompt for a fetched update pack and acts on the user's choice. update stores
 * the pack, fills a DialogUpdate with the update message and installs a callback keyed by a state
 * number before showing the dialog.
 */
package cn.drasato.ispeaking.update;

import android.content.Intent;
import android.text.TextUtils;

import cn.drasato.ispeaking.bean.UpdatePack;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.setting.DialogUpdate;
import cn.drasato.ispeaking.utils.SPUtils;

/**
 * Update版本升级
 */
public class UpgradeManager {

    private UpdatePack mUpdatePack;
    private static final String TAG = "UpdateManager";

    public UpgradeManager(MainActivity context) {
        this.mContext = context;

    }

    private MainActivity mContext;

    public void update(final UpdatePack up) {
        this.mUpdatePack = up;
        final DialogUpdate mDialogUpdate = new DialogUpdate(mContext);
        mDialogUpdate.setMessage(up.getResult().getUpdateMessage());
        mDialogUpdate.buttonClick = new DialogUpdate.ButtonClick() {
            @Override
            public void click(int state) {
                if (state == 1) {

                    // The download address is the host prefix plus a fixed path plus the pack's
                    // file name, handed with the version to DownloadService as the extras "url"
                    // and "version".
                    String url = UrlConfig.UrlPrefixHost + "/upload/androidurl/" + up.getResult().getUpdateurl();
                    // 启动 service 服务，进行下载
                    Intent intenttype = new Intent(mContext, DownloadService.class);
                    intenttype.putExtra("url", url);
                    intenttype.putExtra("version", up.getResult().getVersion());
                    mContext.startService(intenttype);

                } else if (state == 2) {
                    // State 2 stores false under the isUpdate preference; state 3 clears the
                    // activity's update-show flag; other states do nothing.
                    SPUtils.put(mContext, ConstantConfig.isUpdate,false);
                }else if(state == 3){
                    mContext.setUpdateShow(false);
                }
            }
        };
        // TextUtils.equals accepts null, so a missing update type also leads to setNOclick.
        if (!TextUtils.equals(up.getResult().getUpdateType(), "1")) {
            mDialogUpdate.setNOclick();
        }
        mDialogUpdate.show();
    }


}
