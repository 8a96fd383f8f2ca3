/*
 * Gives each subclass a back-view initial offset of 100 dp, converted to pixels for the current
 * display.
 */
package com.evtera.scanner.v2.base;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public abstract class BaseFragment extends QMUIFragment {

    @Override
    protected int backViewInitOffset() {
        return QMUIDisplayHelper.dp2px(getContext(), 100);
    }
}
