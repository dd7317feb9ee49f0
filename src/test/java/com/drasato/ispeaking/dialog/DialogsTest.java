package com.drasato.ispeaking.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasato.ispeaking.view.CustomBottomPopwindow;
import com.drasato.ispeaking.view.OriRoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The library's dialogs, shown from an activity as their callers show them; each button reaches its listener. */
@RunWith(AppTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static View.OnClickListener record(final List<String> calls, final String name) {
        return v -> calls.add(name);
    }

    /** The delete-reply confirm box: buttons and dividers appear as their setters run, each reaches its listener. */
    @Test
    public void alertDialogAsksAndAnswers() {
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setMessage("确定删除此条回复 ?");
        View ok = dialog.findViewById(R.id.confirm_dialog_btn_ok);
        View cancel = dialog.findViewById(R.id.confirm_dialog_btn_cancle);
        View divider = dialog.findViewById(R.id.confirm_dialog_btn_divider);
        assertEquals(View.GONE, ok.getVisibility());

        dialog.setPdNegativeButton("取消", v -> { calls.add("cancel"); dialog.dismiss(); });
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.GONE, divider.getVisibility());
        dialog.setPdPositiveButton("确定", v -> { calls.add("ok"); dialog.dismiss(); });
        assertEquals(View.VISIBLE, divider.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirm_dialog_divider).getVisibility());

        dialog.show();
        assertEquals("确定删除此条回复 ?", text(dialog.findViewById(R.id.confirm_dialog_tv_msg)));
        assertEquals("确定", text(ok));
        ok.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("ok", "cancel"), calls);
    }

    /** Bottom sheets on custom_popwindow_bottom: the action reaches its listener, the X only dismisses. */
    @Test
    public void bottomSheetsAnswerAndClose() {
        final CustomConfirmDialog confirm = new CustomConfirmDialog(activity);
        confirm.setMessage("确定?");
        confirm.setOnTxtCallBackListener(text -> calls.add("confirm:" + text + ":" + confirm.isShowing()));
        confirm.show();
        confirm.findViewById(R.id.custom_button).performClick();
        confirm.show();
        confirm.findViewById(R.id.custom_iv_error).performClick();
        assertFalse(confirm.isShowing());

        CustomBottomAlertDialog alert = new CustomBottomAlertDialog(activity);
        alert.setmTvMessage("消息");
        alert.setButtonText("去看看");
        alert.setmOncClickListener(record(calls, "alert"));
        alert.show();
        Button action = (Button) alert.findViewById(R.id.custom_button);
        assertEquals("去看看", action.getText().toString());
        action.performClick();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.custom_iv_error).performClick();
        assertFalse(alert.isShowing());
        assertEquals(Arrays.asList("confirm::false", "alert"), calls);
    }

    /** The popup dims its host window while shown and restores it when closed by the X. */
    @Test
    public void popwindowDimsHostWhileShown() {
        CustomBottomPopwindow pop = new CustomBottomPopwindow(activity);
        pop.setmTvMessage("消息");
        pop.setmOncClickListener(record(calls, "button"));
        pop.show(activity.getWindow().getDecorView());
        assertTrue(pop.isShowing());
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0.001);
        pop.getContentView().findViewById(R.id.custom_button).performClick();
        pop.getContentView().findViewById(R.id.custom_iv_error).performClick();
        assertFalse(pop.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001);
        assertEquals(Arrays.asList("button"), calls);
    }

    /** The photo sheets: gallery, camera and cancel all reach the one listener, which switches on the id. */
    @Test
    public void photoSheetsReportEachButton() {
        final List<Integer> ids = new ArrayList<>();
        CustomBottomPhotoDialog photo = new CustomBottomPhotoDialog(activity);
        photo.OnClickListener(v -> ids.add(v.getId()));
        photo.show();
        CustomBottomPhotoConfirmDialog confirm = new CustomBottomPhotoConfirmDialog(activity);
        confirm.setMessage("保存图片");
        confirm.OnClickListener(v -> ids.add(-v.getId()));
        confirm.show();
        assertEquals("保存图片", text(confirm.findViewById(R.id.btn_phone)));
        for (int id : new int[]{R.id.btn_phone, R.id.btn_camera, R.id.btn_cancle}) {
            photo.findViewById(id).performClick();
            confirm.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(R.id.btn_phone, -R.id.btn_phone, R.id.btn_camera, -R.id.btn_camera,
                R.id.btn_cancle, -R.id.btn_cancle), ids);
        assertTrue(photo.isShowing() && confirm.isShowing());
        assertEquals("拍照", text(photo.findViewById(R.id.btn_camera)));
    }

    /** The ring progress follows updateProgess and stays up on Back; the mini spinner shows and goes. */
    @Test
    public void progressDialogsShowProgress() {
        CustomCircleProgressDialog circle = new CustomCircleProgressDialog(activity);
        circle.setCancleListener(record(calls, "cancel"));
        circle.show();
        circle.updateProgess(40);
        assertEquals(40, ((OriRoundProgressBar) circle.findViewById(R.id.rp_progress)).getProgress());
        assertEquals(100, ((OriRoundProgressBar) circle.findViewById(R.id.rp_bg)).getProgress());
        circle.onBackPressed();
        assertTrue(circle.isShowing());
        circle.findViewById(R.id.tv_cancle_download).performClick();
        assertEquals(Arrays.asList("cancel"), calls);

        CustomMiniProgressDialog mini = new CustomMiniProgressDialog(activity);
        mini.show();
        assertSame(mini, ShadowDialog.getLatestDialog());
        assertTrue(mini.isShowing());
        mini.dismiss();
        assertFalse(mini.isShowing());
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
