/*
 * Bottom-of-screen dialog for clearing the app's caches. The constructor loads the layout and then
 * wires the views in initView, in that order. Each show() first fills in the two size labels. On
 * confirm, onClick closes the dialog, clears both caches, shows a toast, and then calls the
 * optional ci listener.
 */
package cn.drasato.ispeaking.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.CacheManager;

import java.io.File;

/**
 * 类描述:清除缓存的对话框，显示图片缓存和已下载题目的大小，确定后两者都清除。
 */
public class ClearCacheDialog extends Dialog implements View.OnClickListener {

    private Activity context;
    private TextView clear_image_size;
    private TextView clear_download_size;

    /**
     * Told after the caches are cleared, so the caller can refresh its size label.
     */
    public ClearCacheInterface ci;

    public ClearCacheDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        // The layout must be set before initView, because its findViewById calls look up views in
        // this layout; without it the fields would be null.
        setContentView(R.layout.dialog_clear_cache);
        this.context = context;
        initView();
    }

    private void initView() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        // A touch outside closes the dialog without clearing anything and without calling ci.
        this.setCanceledOnTouchOutside(true);
        clear_image_size = (TextView) findViewById(R.id.clear_image_size);
        clear_download_size = (TextView) findViewById(R.id.clear_download_size);
        Button clear_ok = (Button) findViewById(R.id.clear_ok);
        clear_ok.setOnClickListener(this);
        Button clear_cancle = (Button) findViewById(R.id.clear_cancle);
        clear_cancle.setOnClickListener(this);
    }

    /**
     * The sizes are read again on every show, since the dialog is reused.
     */
    @Override
    public void show() {
        clear_image_size.setText("图片缓存：" + ImageLoaderManager.getCacheSize(context));
        clear_download_size.setText("已下载题目：" + FileUtils.getDownLoadAnswerSize());
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_ok:
                this.dismiss();
                // ci is called only after clearCache has returned, so a size the caller reads in
                // clearSuccess already shows the cleared state.
                clearCache();
                XTosat.show(context, "缓存已经清除", Toast.LENGTH_SHORT);
                // The listener is optional; when it is null, only the toast reports the result.
                if (ci != null) {
                    ci.clearSuccess();
                }
                break;
            case R.id.clear_cancle:
                // Cancel only closes the dialog; nothing is cleared and ci is not called.
                this.dismiss();
                break;
        }
    }

    /**
     * Clears the two caches FileUtils.getAllCache counts: Glide's image folder and the downloaded
     * papers. The download folder is made again at once, since downloads write straight into it.
     */
    private void clearCache() {
        ImageLoaderManager.clearCacheImage();
        String filePath = CacheManager.getInstance().getFileCachePath();
        FileUtils.clearFiles(filePath);
        new File(filePath).mkdirs();
    }

    public interface ClearCacheInterface {
        void clearSuccess();
    }
}
