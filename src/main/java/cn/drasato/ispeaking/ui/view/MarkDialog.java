/*
 * Bottom-sheet dialog that lets the user set exam sub-scores on seek bars and hands the chosen
 * values to a caller-supplied callback as request parameters. The three-argument constructor
 * stores the score data and UID before initView runs. initView positions the window, fills the
 * bars from the existing scores, and wires the listeners and buttons. The layout depends on the
 * target value: 6 gives three bars from 0 to 4 and hides the fourth row, and any other value gives
 * four bars from 0 to 9. Pressing OK builds the parameters and calls markOk on marDialogInterface,
 * which the caller must set beforehand.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ShareDetailData;

import com.loopj.android.http.RequestParams;

import java.util.LinkedHashSet;

/**
 * / 评分的dialog
 */
public class MarkDialog extends Dialog {


    /**
     * Score data read both when the bars are filled and again when OK is pressed; when it is null,
     * initView stops right after the window setup.
     */
    ShareDetailData detailData;
    private Activity context;
    private String UID;
    /**
     * Callback that receives the built parameters when OK is pressed; the dialog does not dismiss
     * itself on OK.
     */
    public interface MarDialogInterface {
        public void markOk(RequestParams params);
    }

    /**
     * Public so the caller can assign it after construction; if it is left null, pressing OK
     * builds the parameters and then drops them.
     */
    public MarDialogInterface marDialogInterface;
    public Context getActivityContext() {
        return context;
    }
    /**
     * The fields must be set before initView, because initView reads detailData and the OK handler
     * reads UID through this object.
     */
    public MarkDialog(Activity context, ShareDetailData detailData, String UID) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(R.layout.dialog_mark);
        this.detailData = detailData;
        this.context = context;
        this.UID = UID;
        initView();
    }

    /**
     * Leaves detailData null, so initView only places the window and returns before looking up any
     * score views; no bars, buttons or callback are wired.
     */
    public MarkDialog(Activity context, int layoutId) {
        super(context, R.style.transparentFrameWindowStyle);
        setContentView(layoutId);
        this.context = context;
        initView();
    }

    private void initView() {
        Window window = this.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0; // 这两句设置了窗口的位置：以中心为原点，x为负向左移动，为正向右移动,而y值刚好相反，为负向上移动，为正向下移动。
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight(); // 以下设置为显示在底部
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT; // 设置宽度充满屏幕
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置高为自适应
        // Applies the edited attributes so the width, height and offset take effect.
        this.onWindowAttributesChanged(wl);
        // 点击外围使Dialog消失
        this.setCanceledOnTouchOutside(true);
        if (detailData == null) {
            return;
        }
        final TextView rating_1_tv = (TextView) findViewById(R.id.rating_1_tv);
        final SeekBar rating_1 = ((SeekBar) findViewById(R.id.rating_1));
        final TextView rating_1_target = (TextView) findViewById(R.id.rating_1_target);
        final TextView rating_2_tv = (TextView) findViewById(R.id.rating_2_tv);
        final SeekBar rating_2 = ((SeekBar) findViewById(R.id.rating_2));
        final TextView rating_2_target = (TextView) findViewById(R.id.rating_2_target);
        final TextView rating_3_tv = (TextView) findViewById(R.id.rating_3_tv);
        final SeekBar rating_3 = ((SeekBar) findViewById(R.id.rating_3));
        final TextView rating_3_target = (TextView) findViewById(R.id.rating_3_target);
        final TextView rating_4_tv = (TextView) findViewById(R.id.rating_4_tv);
        final SeekBar rating_4 = ((SeekBar) findViewById(R.id.rating_4));
        final TextView rating_4_target = (TextView) findViewById(R.id.rating_4_target);
        // Assumes getResult() and its score object are non-null whenever detailData is; each
        // single score string may still be null and is checked below.
        final ShareDetailData.UserExamScore ue = detailData.getResult().getUserExamScore();
        if (detailData.getResult().getTarget() == 6) {
            // Delivery
            rating_1.setTag(5);
            if (ue.getDelivery() != null) {
                rating_1_target.setText("" + ue.getDelivery());
                rating_1.setMax(4);
                // Scores arrive as strings, are parsed, and are then truncated by the int cast:
                // "3.5" becomes progress 3, while the label keeps showing "3.5" until the bar
                // moves. If the score is null, the bar keeps whatever max and progress the layout
                // gives it.
                rating_1.setProgress((int) Float.parseFloat(ue.getDelivery()));
            }
            rating_1_tv.setText("Delivery：");
            // Language Use
            rating_2.setTag(6);
            if (ue.getLanguageUse() != null) {
                rating_2_target.setText("" + ue.getLanguageUse());
                rating_2.setMax(4);
                rating_2.setProgress((int) Float.parseFloat(ue.getLanguageUse()));
            }
            rating_2_tv.setText("Language Use：");
            // Topic Development
            rating_3.setTag(7);
            rating_3_tv.setText("Topic Development: ");
            if (ue.getTopicDevelopment() != null) {
                rating_3_target.setText("" + ue.getTopicDevelopment());
                rating_3.setMax(4);
                rating_3.setProgress((int) Float.parseFloat(ue.getTopicDevelopment()));
            }
            // This branch uses only three bars, so the fourth row is hidden; its bar still gets a
            // listener below but is not read on OK.
            findViewById(R.id.rating_4_ll).setVisibility(View.GONE);
        } else {
            // FluencyCoherenceScore
            rating_1.setTag(1);
            if (ue.getFluencyCoherenceScore() != null) {
                rating_1_target.setText("" + ue.getFluencyCoherenceScore());
                // Scores here run from 0 to 9 in whole steps only, since SeekBar progress is an
                // int.
                rating_1.setMax(9);
                rating_1.setProgress((int) Float.parseFloat(ue.getFluencyCoherenceScore()));
            }
            rating_1_tv.setText("Fluency Coherence：");
            // Lexical Resource
            rating_2.setTag(2);
            if (ue.getLexicalResource() != null) {
                rating_2_target.setText("" + ue.getLexicalResource());
                rating_2.setMax(9);
                rating_2.setProgress((int) Float.parseFloat(ue.getLexicalResource()));
            }
            rating_2_tv.setText("Lexical Resource：");
            // Grammar
            rating_3.setTag(3);
            rating_3_tv.setText("Grammar: ");
            if (ue.getGrammaticalRange() != null) {
                rating_3_target.setText("" + ue.getGrammaticalRange());
                rating_3.setMax(9);
                rating_3.setProgress((int) Float.parseFloat(ue.getGrammaticalRange()));
            }
            // Pronunciations
            rating_4.setTag(4);
            rating_4_tv.setText("Pronunciation：");
            if (ue.getPronunciation() != null) {
                rating_4_target.setText("" + ue.getPronunciation());
                rating_4.setMax(9);
                rating_4.setProgress((int) Float.parseFloat(ue.getPronunciation()));
            }
        }
        // Listeners are attached after the initial setProgress calls, so the starting label keeps
        // the original score text. Only later changes rewrite it as a whole number plus ".0"; for
        // example, progress 7 shows "7.0".
        rating_1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rating_1_target.setText(progress + ".0");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rating_2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rating_2_target.setText(progress + ".0");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rating_3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rating_3_target.setText(progress + ".0");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rating_4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rating_4_target.setText(progress + ".0");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // 取消
        Button cancle = (Button) findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定
        Button ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads exId from the data at click time rather than keeping a copy from setup.
                String exId = detailData.getResult().getUserExamScore().getExId();
                RequestParams pars = new RequestParams();
                pars.put("UID", UID);
                pars.put("exId", exId);
                // A LinkedHashSet keeps insertion order but drops equal entries, so each score is
                // padded with 0, 1, 2 or 3 trailing spaces to stay distinct. For example, scores
                // 5, 5, 5, 5 become "5", "5 ", "5  ", "5   ", and all four are kept in bar order.
                LinkedHashSet typeScoreArray = new LinkedHashSet();
                // Type "2" goes with the three-score layout and type "1" with the four-score
                // layout, matching the branch taken during setup.
                if (detailData.getResult().getTarget() == 6) {
                    pars.put("type", "2");
                    typeScoreArray.add(rating_1.getProgress() + "");
                    typeScoreArray.add(rating_2.getProgress() + " ");
                    typeScoreArray.add(rating_3.getProgress() + "  ");
                } else {
                    pars.add("type", "1");
                    typeScoreArray.add(rating_1.getProgress() + "");
                    typeScoreArray.add(rating_2.getProgress() + " ");
                    typeScoreArray.add(rating_3.getProgress() + "  ");
                    typeScoreArray.add(rating_4.getProgress() + "   ");
                }
                // The whole set goes under one key in insertion order, so the score from bar 1
                // comes first.
                pars.put("typeScoreArray[]", typeScoreArray);
                //请求通知
                if (marDialogInterface != null) {
                    marDialogInterface.markOk(pars);
                }
            }
        });

    }
}
