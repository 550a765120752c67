/*
 * Hosts a single EasyWebFragment, created with an empty argument bundle, inside the container
 * frame of a plain AppCompat activity.
 */
package com.brilator.ft_common.ui.web_lib.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brilator.ft_common.R;
import com.brilator.ft_common.ui.web_lib.fragment.EasyWebFragment;

public class ContainerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_lib_activity_common);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            EasyWebFragment fragment = EasyWebFragment.getInstance(new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_framelayout, fragment, EasyWebFragment.class.getName())
                    .show(fragment).commit();
        }
    }
}
