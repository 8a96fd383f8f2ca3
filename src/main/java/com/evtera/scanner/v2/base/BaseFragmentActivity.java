/*
 * Base activity that, during onCreate and right after the QMUI superclass setup, lets content draw
 * under the status bar and picks the status bar icon color from isLightStatusBar. Because this
 * runs inside super.onCreate, a subclass's override of isLightStatusBar is called before that
 * subclass's own onCreate code and must not depend on state set there.
 */
package com.evtera.scanner.v2.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsetsController;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImmersiveStatusBar();
    }

    private void setupImmersiveStatusBar() {
        // Android 11 and later use WindowInsetsController; older versions fall back to the system
        // UI visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+ 使用新API
            getWindow().setDecorFitsSystemWindows(false);
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                if (isLightStatusBar()) {
                    // The second argument is a mask, so only the light-status-bar bit changes and
                    // other appearance bits are kept.
                    insetsController.setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    );
                } else {
                    insetsController.setSystemBarsAppearance(
                            0,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    );
                }
            }
        } else {
            // Starting from the current flags keeps unrelated bits; stable plus fullscreen layout
            // extends the content behind the status bar.
            int visibility = getWindow().getDecorView().getSystemUiVisibility();

            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            if (isLightStatusBar()) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Clearing the bit is needed because an earlier call or theme may have set it.
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    /**
     * 子类可以重写此方法来控制状态栏文字颜色
     * @return true=黑色文字/图标, false=白色文字/图标
     */
    protected boolean isLightStatusBar() {
        return true; // 默认黑色文字
    }
}
