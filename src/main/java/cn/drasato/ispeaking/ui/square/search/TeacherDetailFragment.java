/*
 * Fills a teacher profile screen from the TeacherPageInfo passed in the arguments under
 * "teacherInfo". Each section (description, Weibo, WeChat, QQ, course description, activity) is
 * hidden when its text is empty and shown otherwise. A long press on the WeChat or QQ text opens a
 * dialog that copies the value to the clipboard. Tapping the Weibo row opens AdWebActivity with
 * the microblog address. After the sections are filled, divider views are switched by which of the
 * three contact fields are empty.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.TeacherPageData;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.highfrequency.AdWebActivity;
import cn.drasato.ispeaking.utils.Lg;

public class TeacherDetailFragment extends BaseFragment {
	TeacherPageData.TeacherPageInfo teacherPageInfo;
	/**
	 * Assigned only when the Weibo name is non-empty.
	 */
	TextView t_weibo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// "teacherInfo" must be present and non-null, since initView dereferences it at once,
		// starting with its toString.
		teacherPageInfo = (TeacherPageData.TeacherPageInfo) getArguments().getSerializable("teacherInfo");
		contentView = inflater.inflate(R.layout.fragment_teacher_detail, container, false);
		initView(contentView, teacherPageInfo);

		return contentView;
	}

	private void initView(View contentView, final TeacherPageData.TeacherPageInfo teacherPageInfo) {
		Lg.i("teacherPageInfo---", teacherPageInfo.toString());
		LinearLayout teacher_description_ll = (LinearLayout) contentView.findViewById(R.id.teacher_description_ll);
		if (TextUtils.isEmpty(teacherPageInfo.getDescription())) {
			teacher_description_ll.setVisibility(View.GONE);
		} else {
			teacher_description_ll.setVisibility(View.VISIBLE);
			TextView teacher_description = (TextView) contentView.findViewById(R.id.teacher_description);
			// Trimmed so that leading or trailing blank lines from the server do not show.
			teacher_description.setText(teacherPageInfo.getDescription().trim());
		}

		LinearLayout weibo_ll = (LinearLayout) contentView.findViewById(R.id.weibo_ll);
		if (TextUtils.isEmpty(teacherPageInfo.getMicroblogName())) {
			weibo_ll.setVisibility(View.GONE);
		} else {
			weibo_ll.setVisibility(View.VISIBLE);
			t_weibo = (TextView) contentView.findViewById(R.id.t_weibo);
			// The label shows getMicroblogName, while a tap opens getMicroblog, a separate field
			// checked in onClick.
			t_weibo.setText("微博账号: " + teacherPageInfo.getMicroblogName());
		}
		LinearLayout weixin_ll = (LinearLayout) contentView.findViewById(R.id.weixin_ll);
		if (TextUtils.isEmpty(teacherPageInfo.getWeChat())) {
			weixin_ll.setVisibility(View.GONE);
		} else {

			weixin_ll.setVisibility(View.VISIBLE);
			TextView t_weixin = (TextView) contentView.findViewById(R.id.t_weixin);
			t_weixin.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(teacherPageInfo.getWeChat());
					builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
						// android.content.ClipboardManager needs API 11; the annotation tells lint
						// that this method targets that level.
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(teacherPageInfo.getWeChat());
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// Not cancelable, so the back key and outside touches do not close it; only
					// the two buttons do.
					builder.setCancelable(false);
					builder.create().show();

					// Returning true marks the long press as handled.
					return true;
				}
			});
			t_weixin.setText("微信号: " + teacherPageInfo.getWeChat());
		}
		LinearLayout qq_ll = (LinearLayout) contentView.findViewById(R.id.qq_ll);
		// Looked up even when the QQ row is hidden; it is only filled in the non-empty branch.
		TextView t_qq = (TextView) contentView.findViewById(R.id.t_qq);
		if (TextUtils.isEmpty(teacherPageInfo.getQqAccount())) {
			qq_ll.setVisibility(View.GONE);
		} else {
			qq_ll.setVisibility(View.VISIBLE);
			t_qq.setText("QQ: " + teacherPageInfo.getQqAccount());
			t_qq.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					builder.setTitle(teacherPageInfo.getQqAccount());
					builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {

						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(teacherPageInfo.getQqAccount());
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.create().show();

					return true;
				}
			});
		}

		// With no contact fields, the spacer is removed, and line1 stays only if a description is
		// shown; when any contact exists, line1 keeps its layout default.
		if (TextUtils.isEmpty(teacherPageInfo.getQqAccount()) && TextUtils.isEmpty(teacherPageInfo.getWeChat())
				&& TextUtils.isEmpty(teacherPageInfo.getMicroblogName())) {
			contentView.findViewById(R.id.space_1).setVisibility(View.GONE);
			if (TextUtils.isEmpty(teacherPageInfo.getDescription())) {
				contentView.findViewById(R.id.line1).setVisibility(View.GONE);
			} else {
				contentView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
			}
		}

		// When Weibo is the only contact, its normal divider is swapped for line_other_weibo; e.g.
		// QQ "", WeChat "", Weibo "b" gives line_other_weibo VISIBLE and weibo_line GONE.
		if (TextUtils.isEmpty(teacherPageInfo.getQqAccount()) && TextUtils.isEmpty(teacherPageInfo.getWeChat())
				&& !TextUtils.isEmpty(teacherPageInfo.getMicroblogName())) {
			contentView.findViewById(R.id.line_other_weibo).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.weibo_line).setVisibility(View.GONE);
		} else {
			contentView.findViewById(R.id.line_other_weibo).setVisibility(View.GONE);
			contentView.findViewById(R.id.weibo_line).setVisibility(View.VISIBLE);
		}

		// When WeChat is the only contact, the same swap is made for the WeChat divider.
		if (TextUtils.isEmpty(teacherPageInfo.getQqAccount()) && !TextUtils.isEmpty(teacherPageInfo.getWeChat())
				&& TextUtils.isEmpty(teacherPageInfo.getMicroblogName())) {
			contentView.findViewById(R.id.line_other_weixin).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.weixin_line).setVisibility(View.GONE);
		} else {
			contentView.findViewById(R.id.line_other_weixin).setVisibility(View.GONE);
			contentView.findViewById(R.id.weixin_line).setVisibility(View.VISIBLE);

		}
		// This must come after the previous if/else, because it overrides that else branch. For
		// example, with QQ "", WeChat "w" and Weibo "b", the else first shows weixin_line, and
		// this block hides it again. Net result: WeChat gets line_other_weixin whenever QQ is
		// empty and WeChat is set.
		if (TextUtils.isEmpty(teacherPageInfo.getQqAccount()) && !TextUtils.isEmpty(teacherPageInfo.getWeChat())
				&& !TextUtils.isEmpty(teacherPageInfo.getMicroblogName())) {
			contentView.findViewById(R.id.line_other_weixin).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.weixin_line).setVisibility(View.GONE);

		}

		LinearLayout courseDesc_ll = (LinearLayout) contentView.findViewById(R.id.courseDesc_ll);
		if (TextUtils.isEmpty(teacherPageInfo.getCourseDesc())) {
			courseDesc_ll.setVisibility(View.GONE);
		} else {
			courseDesc_ll.setVisibility(View.VISIBLE);
			TextView courseDesc = (TextView) contentView.findViewById(R.id.courseDesc);
			courseDesc.setText(teacherPageInfo.getCourseDesc().trim());
		}

		LinearLayout activity_ll = (LinearLayout) contentView.findViewById(R.id.activity_ll);
		if (TextUtils.isEmpty(teacherPageInfo.getActivity())) {
			activity_ll.setVisibility(View.GONE);
		} else {
			activity_ll.setVisibility(View.VISIBLE);
			TextView activity = (TextView) contentView.findViewById(R.id.activity);
			activity.setText(teacherPageInfo.getActivity().trim());
		}

		// Registered even when the Weibo row is GONE; onClick checks the microblog value itself.
		contentView.findViewById(R.id.weibo_ll).setOnClickListener(this);
	}

	/**
	 * Calls super first, then acts only for the Weibo row. It opens the page only when
	 * getMicroblog is non-null and not blank after trimming, and passes the untrimmed value as
	 * "url".
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.weibo_ll) {
			if (teacherPageInfo.getMicroblog() != null && !teacherPageInfo.getMicroblog().trim().equals("")) {
				Intent intent = new Intent(getActivity(), AdWebActivity.class);
				intent.putExtra("url", teacherPageInfo.getMicroblog());
				startActivity(intent);
			}

		}
	}

}
