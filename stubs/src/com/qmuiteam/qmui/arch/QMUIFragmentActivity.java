// Stand-in for QMUI's arch module (com.qmuiteam:arch), which no registry serves: an activity whose fragments go
// into the view getContextViewId() names, with a back stack of its own.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragmentActivity extends QMUIActivity {

    protected abstract int getContextViewId();

    /** The content starts as an empty container with the id getContextViewId(); a subclass may set its own. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(getContextViewId());
        setContentView(root);
    }

    public void startFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getContextViewId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Pops the top fragment; at the root fragment it finishes the activity. */
    public void popBackStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContextViewId());
        if (fragment instanceof QMUIFragment) {
            ((QMUIFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
