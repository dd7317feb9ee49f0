/*
 * Binds a two-level list of post replies to an ExpandableListView: each top-level reply is a group
 * row, and the replies nested in its own reply list are its child rows. Both row kinds show a
 * nickname, date, avatar, text, an optional voice bar sized by clip length, a city label, a badge
 * for teacher accounts and a delete button that appears only on the signed-in user's own replies.
 * Tapping an avatar opens a user or teacher profile. Tapping delete asks for confirmation, posts a
 * delete request, shows the shared progress dialog while it runs and calls the DeletePostInterface
 * on success. The adapter never edits its lists, so the caller must reload the data and redraw
 * after deleteSuccess.
 */
package cn.drasato.ispeaking.ui.square.postdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PostDetailData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.me.MeActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;

import com.drasato.ispeaking.dialog.CustomAlertDialog;
import com.drasato.ispeaking.dialog.CustomMiniProgressDialog;
import com.drasato.ispeaking.tools.DateUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 评论列表适配器
 * 
 */
public class CommentsListAdapter extends BaseExpandableListAdapter
{

    private static final String TAG = "CommentsListAdapter";
    /**
     * Activity used to inflate rows, load avatars, build dialogs and start profile screens.
     */
    private Activity context;
    /**
     * Top-level replies; each element's getReplyList also supplies the count and content of that
     * group's child rows.
     */
    private List<PostDetailData.Result.ReplyList> group;
    /**
     * Separate nested list, read only by getChild and by getChildrenCount when group is null;
     * child views never read it.
     */
    private List<List<PostDetailData.Result.ReplyList>> child;
    /**
     * One progress dialog per adapter, created in each constructor and shared by every delete
     * request made from any row.
     */
    private CustomMiniProgressDialog mCustomMiniProgressDialog;

    /**
     * Leaves group and child null, so getGroupCount reports 0 until setGroup supplies data.
     */
    public CommentsListAdapter(Activity context)
    {
        this.context = context;
        if (mCustomMiniProgressDialog == null)
        {
            mCustomMiniProgressDialog = new CustomMiniProgressDialog(context);
        }
    }

    /**
     * Sent as the replyType parameter of both group and child delete requests; defaults to "1"
     * until setReplyType changes it.
     */
    private String replyType = "1";

    /**
     * Keeps references to the caller's lists rather than copies, so later changes to them show up
     * once the list view is asked to redraw.
     */
    public CommentsListAdapter(Activity context, List<PostDetailData.Result.ReplyList> group, List<List<PostDetailData.Result.ReplyList>> child)
    {
        this.context = context;
        this.group = group;
        this.child = child;
        if (mCustomMiniProgressDialog == null)
        {
            mCustomMiniProgressDialog = new CustomMiniProgressDialog(context);
        }
    }

    public String getReplyType()
    {
        return replyType;
    }

    /**
     * Read when a delete is confirmed, not when a row is bound, so the value current at
     * confirmation time is the one sent.
     */
    public void setReplyType(String replyType)
    {
        this.replyType = replyType;
    }

    @Override
    public int getGroupCount()
    {
        // A null group list counts as zero groups, which keeps the first constructor usable before
        // data arrives.
        return group == null ? 0 : group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // With group set, the count is the size of that group's nested reply list, or 0 if it is
        // null; for example a reply with three nested replies yields 3. Only when group is null
        // does it fall back to the size of the child list.
        return group != null ? (group.get(groupPosition).getReplyList() == null ? 0 : group.get(groupPosition).getReplyList().size()) : (child ==
                null ? 0 : child.size());
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Throws if group is null or the position is out of range; the list view only calls this
        // for positions below getGroupCount.
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Reads from the separate child list, so that list must have an entry for each group the
        // list view asks about.
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Positions serve as ids; child ids repeat across groups, which is acceptable only because
        // hasStableIds is false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        // False tells the list view that ids do not follow an item when the data changes, so it
        // cannot use them to keep expansion or selection across updates.
        return false;
    }

    public List<PostDetailData.Result.ReplyList> getGroup()
    {
        return group;
    }

    /**
     * Replaces the reference only; the caller must notify the list view to redraw with the new
     * data.
     */
    public void setGroup(List<PostDetailData.Result.ReplyList> group)
    {
        this.group = group;
    }

    public List<List<PostDetailData.Result.ReplyList>> getChild()
    {
        return child;
    }

    public void setChild(List<List<PostDetailData.Result.ReplyList>> child)
    {
        this.child = child;
    }

    /**
     * Builds or rebinds a top-level reply row. Because convertView may come from another position,
     * every view's visibility and content is set in both branches below so no state leaks from the
     * previous reply.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, so later rebinds skip
        // findViewById.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_learn_detail_comments_item, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mIvHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder.mLLTimeHolder = (FrameLayout) convertView.findViewById(R.id.ll_voice_holder);
            holder.mPbTime = (ProgressBar) convertView.findViewById(R.id.pb_voice);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
            holder.mTvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.post_position = (TextView) convertView.findViewById(R.id.post_position);
            holder.user_v = (ImageView) convertView.findViewById(R.id.user_v);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // A teacher id of "0" marks an ordinary user, so the badge is hidden; any other value
        // shows it. A null id would throw here.
        if (group.get(groupPosition).getReplyTeacherId().equals("0"))
        {
            holder.user_v.setVisibility(View.GONE);
        } else
        {
            holder.user_v.setVisibility(View.VISIBLE);
        }
        // A null nickname shows the anonymous-user placeholder; an empty string is shown as it is.
        if (group.get(groupPosition).getREPLY_USER_NICKNAME() != null)
        {
            holder.mTvName.setText(group.get(groupPosition).getREPLY_USER_NICKNAME());
        } else
        {
            holder.mTvName.setText("匿名用户");
        }
        // Concatenating with "" turns the date into a string first, so a null date reaches
        // DateUtils as the text "null".
        holder.mTvDate.setText(DateUtils.formatStringDate(group.get(groupPosition).getREPLY_DATE() + ""));
        String url = group.get(groupPosition).getHEAD_IMG_PATH();
        // The smile icon is the placeholder shown while the avatar loads or when the URL gives no
        // image.
        ImageLoaderManager.disPlayImage(context, url, R.mipmap.ic_smile_little, holder.mIvHead);

        // A new listener on each bind captures this row's user id, nickname and teacher id, so a
        // recycled view never opens the previous row's profile.
        holder.mIvHead.setOnClickListener(new OnHeadClickListener(group.get(groupPosition).getREPLY_USER_ID() + "", group.get(groupPosition).getREPLY_USER_NICKNAME(), group.get(groupPosition).getReplyTeacherId()));
        if (group.get(groupPosition).getREPLY_CONTENT() != null && !group.get(groupPosition).getREPLY_CONTENT().equals(""))
        {
            holder.mTvContent.setVisibility(View.VISIBLE);

            holder.mTvContent.setText(group.get(groupPosition).getREPLY_CONTENT());
        } else
        {
            holder.mTvContent.setVisibility(View.GONE);
        }
        // An IS_HAVE_VIDEO of "0" hides the voice bar; any other value shows it only when audio
        // and its duration are present. A null flag would throw on trim.
        if (group.get(groupPosition).getIS_HAVE_VIDEO().trim().equals("0"))
        {
            holder.mLLTimeHolder.setVisibility(View.GONE);
        } else if (group.get(groupPosition).getAudio() != null && group.get(groupPosition).getAudio().getAUDIO_TIMES() != null)
        {
            // The duration string is parsed, truncated to an int, turned back into text and parsed
            // again; for example "12.7" becomes 12. Text that is not a number throws
            // NumberFormatException.
            long secondTime = (long) Float.parseFloat((int) Float.parseFloat(group.get(groupPosition).getAudio().getAUDIO_TIMES()) + "");
            // Resets progress because the recycled view may still show progress from a clip played
            // on another row.
            holder.mPbTime.setProgress(0);
            holder.mTvTime.setText(secondTime + "\"");
            holder.mLLTimeHolder.setVisibility(View.VISIBLE);
            // Width grows 3 px per second from 150 px at two seconds: 10 s gives 150 + 8 × 3 =
            // 174, 59 s gives 321, and 0 s gives 144.
            int lentth = (int) (150 + (secondTime - 2) * 3.0f);
            // At 60 s or more the formula would pass 324, so the bar is fixed at 350 px.
            if (secondTime >= 60)
            {
                lentth = 350;
            }
            // LayoutParams widths are in pixels, so these widths are raw pixels that do not scale
            // with screen density.
            ViewGroup.LayoutParams fp = holder.mLLTimeHolder.getLayoutParams();
            fp.width = lentth;
            holder.mLLTimeHolder.setLayoutParams(fp);
            ViewGroup.LayoutParams pbl = holder.mPbTime.getLayoutParams();
            // The progress bar and time label are 10 dp narrower than the holder, converted to
            // pixels so the inset matches on every density.
            pbl.width = lentth - DensityUtil.dip2px(context, 10);
            holder.mPbTime.setLayoutParams(pbl);
            ViewGroup.LayoutParams tl = holder.mTvTime.getLayoutParams();
            tl.width = lentth - DensityUtil.dip2px(context, 10);
            holder.mTvTime.setLayoutParams(tl);
            // Index 2 of the compound drawables is the right-hand one; the layout has to put an
            // AnimationDrawable there or the cast fails.
            AnimationDrawable drawable = (AnimationDrawable) holder.mTvTime.getCompoundDrawables()[2];
            // The listener gets this row's media path, progress bar and animation, so playback
            // feedback lands on the row that was tapped.
            MusicPlayOnClickListener clickListener = new MusicPlayOnClickListener(context,
                    group.get(groupPosition).getAudio().getMEDIA_PATH(), holder.mPbTime, drawable);
            holder.mLLTimeHolder.setOnClickListener(clickListener);
        } else
        {
            holder.mLLTimeHolder.setVisibility(View.GONE);
        }
        // Compares the reply's user id as text with the uid saved in SharedPreferences, which
        // defaults to "" when absent. Only an exact match shows the delete button.
        if (TextUtils.equals(group.get(groupPosition).getREPLY_USER_ID() + "",
                (String) SPUtils.get(context, "uid", "")))
        {
            holder.mTvDelete.setVisibility(View.VISIBLE);
            holder.mTvDelete.setOnClickListener(new OnGroupClickListener(groupPosition));
        } else
        {
            holder.mTvDelete.setVisibility(View.GONE);
        }

        // A null, empty or blank city hides the label.
        String pcity = group.get(groupPosition).getPCITY();
        if (pcity == null || TextUtils.isEmpty(pcity.trim()) || pcity.trim().equals(""))
        {
            holder.post_position.setVisibility(View.GONE);
        } else
        {
            holder.post_position.setVisibility(View.VISIBLE);
            // Every "市" character is removed before the suffix is added; for example "北京市" becomes
            // "北京用户".
            pcity = pcity.replace("市", "");
            holder.post_position.setText(pcity.trim() + "用户".trim());
        }

        return convertView;
    }

    /**
     * Opens the profile of whoever wrote a reply. As an inner class it starts activities from the
     * adapter's Activity.
     */
    public class OnHeadClickListener implements View.OnClickListener
    {

        private String uid;
        private String name;
        private String teacherId;

        public OnHeadClickListener(String pUid, String pName, String teacherId)
        {
            this.uid = pUid;
            this.name = pName;
            this.teacherId = teacherId;
        }

        @Override
        public void onClick(View v)
        {
            // Uses the same "0" rule as the badge: ordinary users open MeActivity by uid and
            // nickname, teachers open TeacherActivity by teacher id and name. A null teacher id
            // would throw.
            if (teacherId.equals("0"))
            {
                Intent i = new Intent(context, MeActivity.class);
                i.putExtra("uid", uid);
                i.putExtra("nickname", name);
                context.startActivity(i);
            } else
            {
                Intent i = new Intent(context, TeacherActivity.class);
                i.putExtra("id", teacherId);
                i.putExtra("name", name);
                context.startActivity(i);
            }
        }
    }

    /**
     * Builds or rebinds a nested reply row from group.get(groupPosition).getReplyList(), using the
     * same holder fields and reset-every-field rule as group rows.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_learn_detail_comments_child_item, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.post_position = (TextView) convertView.findViewById(R.id.post_position);
            holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mIvHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder.mLLTimeHolder = (FrameLayout) convertView.findViewById(R.id.ll_voice_holder);
            holder.mPbTime = (ProgressBar) convertView.findViewById(R.id.pb_voice);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
            holder.mTvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.user_v = (ImageView) convertView.findViewById(R.id.user_v);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Same badge rule as group rows, applied to the nested reply.
        if (group.get(groupPosition).getReplyList().get(childPosition).getReplyTeacherId().equals("0"))
        {
            holder.user_v.setVisibility(View.GONE);
        } else
        {
            holder.user_v.setVisibility(View.VISIBLE);
        }
        // The title reads "author, reply label, target". A null nickname on either side becomes
        // the anonymous placeholder.
        StringBuffer subTitleBuffer = new StringBuffer();
        if (group.get(groupPosition).getReplyList().get(childPosition).getREPLY_USER_NICKNAME() != null)
        {
            String name1 = group.get(groupPosition).getReplyList().get(childPosition).getREPLY_USER_NICKNAME();
            subTitleBuffer.append(name1);
        } else
        {
            subTitleBuffer.append("匿名用户");
        }
        subTitleBuffer.append("\t回复\t");
        if (group.get(groupPosition).getReplyList().get(childPosition).getREPLYTO_USER_NICKNAME() != null)
        {
            String name2 = group.get(groupPosition).getReplyList().get(childPosition).getREPLYTO_USER_NICKNAME();
            // A target name longer than seven characters is cut to its first six; an
            // eight-character name shows six characters, while a seven-character name stays whole.
            if (name2.length() > 7)
            {
                name2 = name2.substring(0, 6);
            }
            subTitleBuffer.append(name2);
        } else
        {
            subTitleBuffer.append("匿名用户");
        }
        holder.mTvName.setText(subTitleBuffer.toString());
        // As in group rows, a null date reaches DateUtils as the text "null".
        holder.mTvDate.setText(DateUtils.formatStringDate(group.get(groupPosition).getReplyList().get(childPosition).getREPLY_DATE() + ""));
        String url = group.get(groupPosition).getReplyList().get(childPosition).getHEAD_IMG_PATH();

        ImageLoaderManager.disPlayImage(context, url, R.mipmap.ic_smile_little, holder.mIvHead);
        holder.mIvHead.setOnClickListener(new OnHeadClickListener(group.get(groupPosition).getReplyList()
                .get(childPosition).getREPLY_USER_ID()
                + "", group.get(groupPosition).getReplyList().get(childPosition).getREPLY_USER_NICKNAME(), group.get(groupPosition).getReplyList().get(childPosition).getReplyTeacherId()));

        if (group.get(groupPosition).getReplyList().get(childPosition).getREPLY_CONTENT() != null && !group.get(groupPosition).getReplyList().get(childPosition).getREPLY_CONTENT().equals(""))
        {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvContent.setText(group.get(groupPosition).getReplyList().get(childPosition).getREPLY_CONTENT());
        } else
        {
            holder.mTvContent.setVisibility(View.GONE);
        }
        // Same voice-bar rules as group rows: "0" hides the bar, a null flag throws, and missing
        // audio or duration hides it.
        if (group.get(groupPosition).getReplyList().get(childPosition).getIS_HAVE_VIDEO().trim().equals("0"))
        {
            holder.mLLTimeHolder.setVisibility(View.GONE);
        } else if (group.get(groupPosition).getReplyList().get(childPosition).getAudio() != null &&
                group.get(groupPosition).getReplyList().get(childPosition).getAudio().getAUDIO_TIMES() != null)
        {
            // Same truncation as group rows: the duration is floored to whole seconds through a
            // parse, cast and reparse, so "5.9" shows as 5.
            String voiceTime = (int) Float
                    .parseFloat(group.get(groupPosition).getReplyList().get(childPosition).getAudio()
                            .getAUDIO_TIMES()) + "";
            holder.mPbTime.setProgress(0);
            long secondTime = (long) Float.parseFloat(voiceTime);
            holder.mTvTime.setText(secondTime + "\"");
            holder.mLLTimeHolder.setVisibility(View.VISIBLE);
            // Same width rule as group rows: 150 px at two seconds plus 3 px per second, capped at
            // 350 px from 60 s.
            int lentth = (int) (150 + (secondTime - 2) * 3.0f);
            if (secondTime >= 60)
            {
                lentth = 350;
            }
            ViewGroup.LayoutParams fp = holder.mLLTimeHolder.getLayoutParams();
            fp.width = lentth;
            holder.mLLTimeHolder.setLayoutParams(fp);
            ViewGroup.LayoutParams pbl = holder.mPbTime.getLayoutParams();
            pbl.width = lentth - DensityUtil.dip2px(context, 10);
            holder.mPbTime.setLayoutParams(pbl);
            ViewGroup.LayoutParams tl = holder.mTvTime.getLayoutParams();
            tl.width = lentth - DensityUtil.dip2px(context, 10);
            holder.mTvTime.setLayoutParams(tl);
            AnimationDrawable drawable = (AnimationDrawable) holder.mTvTime.getCompoundDrawables()[2];
            MusicPlayOnClickListener clickListener = new MusicPlayOnClickListener(context,
                    group.get(groupPosition).getReplyList().get(childPosition).getAudio().getMEDIA_PATH(), holder.mPbTime, drawable);
            holder.mLLTimeHolder.setOnClickListener(clickListener);
        } else
        {
            holder.mLLTimeHolder.setVisibility(View.GONE);
        }

        // Only the signed-in user's own nested replies get a delete button, which is wired with
        // both positions.
        if (TextUtils.equals(group.get(groupPosition).getReplyList().get(childPosition).getREPLY_USER_ID() + "",
                (String) SPUtils.get(context, "uid", "")))
        {
            holder.mTvDelete.setVisibility(View.VISIBLE);
            holder.mTvDelete.setOnClickListener(new OnChildClickListener(groupPosition, childPosition));
        } else
        {
            holder.mTvDelete.setVisibility(View.GONE);
        }
        // Same city rule as group rows: blank hides the label, and otherwise "市" is stripped and
        // the user suffix added.
        String pcity = group.get(groupPosition).getReplyList().get(childPosition).getPCITY();
        if (pcity == null || TextUtils.isEmpty(pcity.trim()) || pcity.trim().equals(""))
        {
            holder.post_position.setVisibility(View.GONE);
        } else
        {
            holder.post_position.setVisibility(View.VISIBLE);
            pcity = pcity.replace("市", "");
            holder.post_position.setText(pcity.trim() + "用户".trim());
        }

        return convertView;
    }

    /**
     * Returning true lets the list view deliver clicks on child rows.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Deletes a nested reply. The positions are captured at bind time, so the lists must not
     * change between binding and the tap, or the request targets whatever reply now sits at those
     * positions.
     */
    private class OnChildClickListener implements View.OnClickListener
    {

        private int groupPosition;
        private int childPosition;

        public OnChildClickListener(int pGroupPosition, int pChildPosition)
        {
            this.groupPosition = pGroupPosition;
            this.childPosition = pChildPosition;
        }

        @Override
        public void onClick(View v)
        {

            // A new confirmation dialog is built on each tap; nothing is sent unless the positive
            // button is pressed.
            final CustomAlertDialog mAlertDialog = new CustomAlertDialog(context);

            mAlertDialog.setMessage("确定删除此条回复 ?");
            mAlertDialog.setPdNegativeButton("取消", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog closes before the request so only the progress dialog is visible
                    // while it runs.
                    mAlertDialog.dismiss();
                    Lg.i("------groupPosition--", groupPosition + "-------" + childPosition);
                    // The nested reply's own ID is sent as postId.
                    String postId = group.get(groupPosition).getReplyList().get(childPosition).getID();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("postId", postId);
                    params.put("replyType", getReplyType());
                    // delType "2" marks a nested reply; the group listener sends "1".
                    params.put("delType", "2");
                    String url = UrlConfig.postsDelete;
                    NetDataManager.getInStance().postData(context, url, params, true, false, new NetDataCallBack()
                    {
                        @Override
                        public void requestStringSuccess(String string)
                        {
                            // di is optional, and a successful response does nothing more when it
                            // is unset; the adapter itself removes nothing.
                            if (di != null)
                            {
                                di.deleteSuccess();
                            }
                        }

                        @Override
                        public void requestStart()
                        {
                            // The shared progress dialog covers the request from start to stop.
                            mCustomMiniProgressDialog.show();
                        }

                        @Override
                        public void requestStop()
                        {
                            mCustomMiniProgressDialog.dismiss();
                        }

                        @Override
                        public void requestFaile(int code, String msg)
                        {
                        }
                    });
                }
            });
            mAlertDialog.show();
        }
    }

    /**
     * Deletes a top-level reply at the position captured when its row was bound, with the same
     * confirmation and request flow as the child listener.
     */
    private class OnGroupClickListener implements View.OnClickListener
    {
        private int groupPosition;

        public OnGroupClickListener(int pGroupPosition)
        {
            groupPosition = pGroupPosition;
        }

        @Override
        public void onClick(View v)
        {
            final CustomAlertDialog mAlertDialog = new CustomAlertDialog(context);

            mAlertDialog.setMessage("确定删除此条回复 ?");
            mAlertDialog.setPdNegativeButton("取消", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.setPdPositiveButton("确定", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mAlertDialog.dismiss();
                    // The top-level reply's ID is sent; any nested replies are not sent
                    // separately.
                    String postId = group.get(groupPosition).getID();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("delType", "1");
                    params.put("replyType", replyType);
                    params.put("postId", "" + postId);
                    String url = UrlConfig.postsDelete;
                    NetDataManager.getInStance().postData(context, url, params, true, false, new NetDataCallBack()
                    {
                        @Override
                        public void requestStart()
                        {
                            mCustomMiniProgressDialog.show();
                        }

                        @Override
                        public void requestFaile(int code, String msg)
                        {
                        }

                        @Override
                        public void requestStringSuccess(String string)
                        {
                            if (di != null)
                            {
                                di.deleteSuccess();
                            }
                            // Success also dismisses the progress dialog when it is showing;
                            // requestStop dismisses it again afterwards.
                            if (mCustomMiniProgressDialog.isShowing())
                            {
                                mCustomMiniProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void requestStop()
                        {
                            mCustomMiniProgressDialog.dismiss();
                        }
                    });
                }
            });
            mAlertDialog.show();
        }
    }

    /**
     * Callback set by the owner to reload or refresh after a delete succeeds; when it is null, a
     * successful delete leaves the list unchanged.
     */
    public DeletePostInterface di;

    /**
     * Called only after the server reports success, never on failure, so the owner can refetch the
     * replies there.
     */
    public interface DeletePostInterface
    {
        void deleteSuccess();
    }

    /**
     * Holds the views of one row. Group and child layouts share the same view ids, so one holder
     * type serves both row kinds.
     */
    static class ViewHolder
    {
        TextView mTvName;
        TextView mTvDate;
        TextView mTvContent;
        RoundImageView mIvHead;
        FrameLayout mLLTimeHolder;
        ProgressBar mPbTime;
        TextView mTvTime;
        TextView mTvDelete;
        TextView post_position;
        ImageView user_v;
    }
}
