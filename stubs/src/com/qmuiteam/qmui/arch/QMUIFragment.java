// Stand-in for QMUI's arch module (com.qmuiteam:arch), which no registry serves: a fragment whose view comes from
// onCreateView() and whose back press goes to its QMUIFragmentActivity.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {

    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView();
    }

    public QMUIFragmentActivity getBaseFragmentActivity() {
        return (QMUIFragmentActivity) getActivity();
    }

    protected void onBackPressed() {
        getBaseFragmentActivity().popBackStack();
    }

    /** How far the swipe-back drag starts from the edge; the stand-in has no swipe-back. */
    protected int backViewInitOffset() {
        return 0;
    }
}
