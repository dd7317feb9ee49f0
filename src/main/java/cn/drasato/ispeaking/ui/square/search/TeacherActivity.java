/*
 * Hosts a TeacherFragment in me_container and hands it the name and id extras of the starting
 * intent through the fragment's arguments.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.os.Bundle;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.base.BaseActivity;

public class TeacherActivity extends BaseActivity {
    String name,id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teacher);
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
        TeacherFragment tFragment=new TeacherFragment();
        Bundle bundle=new Bundle();
        bundle.putString("name",name);
        bundle.putString("id",id);
        tFragment.setArguments(bundle);
        // Only a fresh start adds the fragment. After recreation the FragmentManager restores the
        // one added before, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.me_container,tFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
