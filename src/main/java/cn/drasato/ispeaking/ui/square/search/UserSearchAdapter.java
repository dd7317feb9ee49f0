/*
 * Supplies the PersonSearchAdapter hooks for user results: the nickname, the head image path and
 * an Intent that opens MeActivity for that user.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.app.Activity;
import android.content.Intent;

import cn.drasato.ispeaking.bean.SearchUser;
import cn.drasato.ispeaking.ui.me.MeActivity;

/**
 * 用户搜索列表适配器. A row opens the user's page.
 */
public class UserSearchAdapter extends PersonSearchAdapter<SearchUser> {

    public UserSearchAdapter(Activity context, boolean isMore) {
        super(context, isMore);
    }

    @Override
    protected String name(SearchUser user) {
        return user.getNickName();
    }

    @Override
    protected String description(SearchUser user) {
        // A search user carries no description, so an empty string is returned in its place.
        return "";
    }

    @Override
    protected String image(SearchUser user) {
        return user.getHeadImgPath();
    }

    @Override
    protected Intent page(SearchUser user) {
        // The user page gets the uid and the nickname as the "uid" and "nickname" extras.
        Intent intent = new Intent(context, MeActivity.class);
        intent.putExtra("uid", user.getUid());
        intent.putExtra("nickname", user.getNickName());
        return intent;
    }
}
