/*
 * Builds the fragment for each tab of a teacher's page from a single TeacherPageData, with the
 * tab's title choosing the fragment class and the arguments it gets. getCount follows the titles
 * list. Callers swap titles and data through the two setters and then notify the adapter. Because
 * getItemPosition always answers POSITION_NONE, the pager then drops every existing page and asks
 * getItem again, so each new fragment reads the latest data.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.drasato.ispeaking.bean.AnswerData;
import cn.drasato.ispeaking.bean.TeacherPageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of a teacher's page, one page per title: "所有试题" (papers), "精选文章" (articles) and
 * "教师详情" (details). Pages are built again after notifyDataSetChanged, since the titles and the
 * data can change with each load.
 */
public class TeacherPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private TeacherPageData teacherPageData;

    public TeacherPagerAdapter(FragmentManager fm, List<String> titles, TeacherPageData teacherPageData) {
        super(fm);
        this.titles = titles;
        this.teacherPageData = teacherPageData;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setTeacherPageData(TeacherPageData teacherPageData) {
        this.teacherPageData = teacherPageData;
    }

    @Override
    public int getCount() {
        // A null title list counts as no pages, so the pager shows nothing until titles are set
        // and the adapter is notified.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // teacherPageData and its result must be non-null here. Only the teacher info may be
        // missing, in which case tid is null and the details page receives a null "teacherInfo".
        TeacherPageData.TeacherPageResult result = teacherPageData.getResult();
        TeacherPageData.TeacherPageInfo info = result.getTeacherInfo();
        String tid = info == null ? null : info.getTeacherId();
        String title = titles.get(position);
        Fragment fragment;
        Bundle args = new Bundle();
        // Comparing from the literal keeps a null title from throwing. Any title other than the
        // two matched, "所有试题" included, falls through to the paper list.
        if ("精选文章".equals(title)) {
            fragment = new TeacherArticalFragment();
            args.putString("tid", tid);
            // A copy, because the page clears and refills the list it is given.
            ArrayList<TeacherPageData.TeacherArtical> articles = new ArrayList<>();
            if (result.getArticleList() != null) {
                articles.addAll(result.getArticleList());
            }
            args.putSerializable("dataList", articles);
        } else if ("教师详情".equals(title)) {
            fragment = new TeacherDetailFragment();
            args.putSerializable("teacherInfo", info);
        } else {
            fragment = new MoreQuestionlFragment();
            args.putString("tid", tid);
            // Copied the same way as the articles, so a null paper list reaches the fragment as an
            // empty list, never as null.
            ArrayList<AnswerData.RelevantPaper> papers = new ArrayList<>();
            if (result.getPaperList() != null) {
                papers.addAll(result.getPaperList());
            }
            args.putSerializable("dataList", papers);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE for every page makes notifyDataSetChanged discard all current
        // fragments, even ones whose title did not change.
        return POSITION_NONE;
    }
}
