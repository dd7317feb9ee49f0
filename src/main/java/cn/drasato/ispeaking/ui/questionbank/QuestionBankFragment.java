/*
 * Hosts two child fragments in R.id.container and switches between them with two tab titles:
 * LearnCargoFragment under selection_item5, shown first, and GetPostureFragment under
 * selection_item3. A switch hides the current fragment and then adds or shows the next, so a
 * hidden fragment keeps its state. lastShowFragment and lastSelcetedTitle track the visible
 * fragment and the selected tab, and the two must change together. When the stored isFirstShowJx
 * flag is still true, a tip overlay appears until it is tapped, and the tap clears the flag.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.view.FirstTipWindow;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.ScreenUtils;
import cn.drasato.ispeaking.utils.TeacherIdSPUtils;

public class QuestionBankFragment extends BaseFragment {
    /**
     * Created on the first tap of selection_item3 and kept for later switches.
     */
    GetPostureFragment viewpointFragment;
    LearnCargoFragment dryCargoFragment;
    FragmentManager fragmentManager;
    /**
     * The fragment now visible in the container; switchContent compares against it and updates it.
     */
    Fragment lastShowFragment;
    private TextView lastSelcetedTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_question_bank, container, false);
        initView(contentView);
        return contentView;
    }
    private void initView(View contentView) {
        fragmentManager = getChildFragmentManager();
        // On the first view the cargo fragment is created and added. When the view is rebuilt
        // while the fields are still set, the container switches back to it, so it matches the tab
        // selected below.
        if (dryCargoFragment == null) {
            dryCargoFragment = new LearnCargoFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, dryCargoFragment).commit();
        } else if (lastShowFragment != null) {
            switchContent(lastShowFragment, dryCargoFragment);
        }
        // In every case the cargo fragment is now the visible one.
        lastShowFragment = dryCargoFragment;

        TextView selection_item5 = (TextView) contentView.findViewById(R.id.selection_item5);
        lastSelcetedTitle = selection_item5;
        lastSelcetedTitle.setSelected(true);
        lastSelcetedTitle.setOnClickListener(this);
        TextView selection_item3 = (TextView) contentView.findViewById(R.id.selection_item3);
        selection_item3.setOnClickListener(this);
        // Defaults to true, so the tip shows until the flag is stored as false.
        boolean isFirstStart = (boolean) TeacherIdSPUtils.get(getActivity(), ConstantConfig.isFirstShowJx, true);
        if (isFirstStart) {
            final FirstTipWindow firstTipWindow = new FirstTipWindow(getActivity());
            ImageView imageView = firstTipWindow.getTipImageView();
            // A 1080 px wide screen gives w = 270, so the tip's left margin is 270 px plus 20 dp,
            // and it sits 25 dp above the bottom.
            int w = ScreenUtils.getScreenWidth(getActivity())/4;
            imageView.setImageResource(R.mipmap.jx_tip);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView.getLayoutParams();// 取控件当前的布局参数
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.setMargins(DensityUtil.dip2px(getMactivity(), 20) + w, 0, 0, DensityUtil.dip2px(getMactivity(), 25));
            imageView.setLayoutParams(p);// 使设置好的布局参数应用到控件
            firstTipWindow.getTipContainerView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before the window closes, so later views skip the tip.
                    TeacherIdSPUtils.put(getActivity(), ConstantConfig.isFirstShowJx, false);
                    firstTipWindow.close();
                }
            });
            firstTipWindow.show();
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each case clears the old tab, selects the tapped one and switches content. Tapping the
        // current tab changes nothing, because switchContent returns early.
        switch (v.getId()) {

            case R.id.selection_item3:
                lastSelcetedTitle.setSelected(false);
                v.setSelected(true);
                if (viewpointFragment == null) {
                    viewpointFragment = new GetPostureFragment();
                }
                switchContent(lastShowFragment, viewpointFragment);
                lastSelcetedTitle = (TextView) v;
                break;
            case R.id.selection_item5:
                lastSelcetedTitle.setSelected(false);
                v.setSelected(true);
                if(dryCargoFragment==null)
                    dryCargoFragment=new LearnCargoFragment();
                switchContent(lastShowFragment,dryCargoFragment);
                lastSelcetedTitle=(TextView)v;
                break;
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        // When the target is already visible nothing is done, so there is no empty transaction and
        // from is not hidden.
        if (lastShowFragment != to) {
            // The from fragment is hidden rather than removed, so it keeps its views and state for
            // a later show.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 先判断是否被add过
            if (!to.isAdded()) {
                // 隐藏当前的fragment，add下一个到Activity中
                transaction.hide(from).add(R.id.container, to).commit();
            } else {
                // 隐藏当前的fragment，显示下一个
                transaction.hide(from).show(to).commit();
            }
            // Updated here, so callers only need to pass the current fragment as from.
            lastShowFragment = to;
        }
    }
}
