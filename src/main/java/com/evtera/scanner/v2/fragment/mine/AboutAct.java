/*
 * Shows the app name from resources and the version name joined as "name v" plus the version. A
 * back icon closes the screen.
 */
package com.evtera.scanner.v2.fragment.mine;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.evtera.scanner.R;

/**
 * About page: the app's name and version.
 */
public class AboutAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " v" + AppUtils.getAppVersionName());
    }
}
