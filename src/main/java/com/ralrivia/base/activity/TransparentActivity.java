/*
 * Hosts one BaseFragment named by the launching intent and hands it back presses, new intents and
 * activity results, then dismisses this activity's tracked dialogs on destroy. onCreate must run
 * first, because it sets mFragment and every later callback uses it. After recreation the fragment
 * manager has already put the fragment back in the frame, so the lookup finds it and no second
 * copy is added.
 */
package com.ralrivia.base.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralrivia.base.R;
import com.ralrivia.base.fragment.base.BaseFragment;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.start.ModuleUtils;

/**
 * Host of one full-screen BaseFragment, started through ModuleUtils: the extra "fragment_class"
 * names the fragment and the Bundle "fragment_args" becomes its arguments. Back, new intents and
 * activity results go to the fragment. "f_translucent" 0 gives the window an opaque background.
 */
public class TransparentActivity extends FragmentActivity {
    private BaseFragment mFragment;

    public TransparentActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 1 keeps the theme's translucent window; only an explicit 0 paints the
        // opaque background.
        if (getIntent().getIntExtra("f_translucent", 1) == 0) {
            getWindow().setBackgroundDrawableResource(R.color.base_window_bg);
        }
        setContentView(R.layout.base_activity_fragment);
        // After a configuration change or a process restore, the fragment manager re-adds the
        // fragment itself, so it is reused here rather than built again.
        mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.base_activity_frame);
        if (mFragment == null) {
            // The factory builds the fragment from its class name through its no-argument
            // constructor.
            mFragment = (BaseFragment) getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(ModuleUtils.EXTRA_FRAGMENT_CLASS));
            mFragment.setArguments(getIntent().getBundleExtra(ModuleUtils.EXTRA_FRAGMENT_ARGS));
            getSupportFragmentManager().beginTransaction().add(R.id.base_activity_frame, mFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (!mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent() calls see the newest extras rather than the launching
        // ones.
        setIntent(intent);
        mFragment.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialogs that DlgManagerHelper tracks for this activity before super tears
        // the window down.
        DlgManagerHelper.getIns().dismissAll(this);
        super.onDestroy();
    }
}
