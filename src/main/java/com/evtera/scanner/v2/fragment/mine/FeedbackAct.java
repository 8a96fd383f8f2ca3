/*
 * Collects feedback text and hands it to a mail app through a mailto intent, with the feedback
 * string as the subject. Blank input and a missing mail app each end in a toast instead.
 */
package com.evtera.scanner.v2.fragment.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evtera.scanner.R;
import com.evtera.scanner.v2.util.ToastUtil;

/**
 * Feedback page: the text goes to the system's mail app, addressed to R.string.feedback_email.
 */
public class FeedbackAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            // Trimmed first, so input of only spaces counts as empty.
            String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtil.showToast(this, "请输入反馈内容");
                return;
            }
            // ACTION_SENDTO with a mailto: URI is only taken by apps that handle mail addresses.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            try {
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(this, "您的手机上没有安装邮件应用");
            }
        });
    }
}
