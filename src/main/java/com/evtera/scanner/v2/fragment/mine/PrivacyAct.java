/*
 * Opens the privacy policy by writing its asset link and title into its own intent. These lines
 * come before super.onCreate so the extras are in place when the parent's onCreate runs.
 */
package com.evtera.scanner.v2.fragment.mine;

import android.os.Bundle;

import com.evtera.scanner.PrivacyWebPage;
import com.evtera.scanner.UrlConst;

/**
 * The privacy policy page.
 */
public class PrivacyAct extends PrivacyWebPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(LINK, UrlConst.getPrivacy());
        getIntent().putExtra(TITLE, "隐私政策");
        super.onCreate(savedInstanceState);
    }
}
