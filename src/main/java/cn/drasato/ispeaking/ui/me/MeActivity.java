/*
 * Hosts a single MeFragment in the me_container, passing it the "uid" and "nickname" extras from
 * the launching intent as fragment arguments.
 */
package cn.drasato.ispeaking.ui.me;

import android.os.Bundle;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.base.BaseActivity;

public class MeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        // A fragment already in the container, such as one restored by the fragment manager after
        // recreation, is kept, so a second copy is not added.
        if (getSupportFragmentManager().findFragmentById(R.id.me_container) != null) {
            return;
        }
        String loginId = getIntent().getStringExtra("uid");
        String nickName = getIntent().getStringExtra("nickname");
        MeFragment meFragment = new MeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", loginId);
        bundle.putString("nickname", nickName);
        meFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.me_container, meFragment).commit();
    }
}
