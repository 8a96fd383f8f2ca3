/*
 * Shows the picked image and the AI model's answer about it. onCreate first checks that the image
 * file exists, then loads it into iv_image. It then runs one or two blocking AIClient.ask calls on
 * an IO thread and hands the answer or the error text to showAnswer on the main thread. The
 * subscription is kept in obs so onDestroy can dispose it, and a late answer then no longer
 * reaches this screen's views.
 */
package com.evtera.scanner

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.evtera.scanner.net.AIClient
import com.evtera.scanner.net.PromptTemplates
import com.qmuiteam.qmui.widget.QMUITopBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

/**
 * Sends the image at extra_image_path to the AI model with the recognition prompt of
 * extra_type_id, and shows the image and the answer. Without a type, the model first tells the
 * type through the type detection prompt.
 */
class AIRecognitionResultActivity : AppCompatActivity() {
    /**
     * Null when onCreate returned early for a missing image, so the dispose in onDestroy is
     * guarded.
     */
    private var obs: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_ai_result)
        findViewById<QMUITopBar>(R.id.top_bar).apply {
            setTitle("AI识别结果").setTextColor(Color.parseColor("#333333"))
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        val imagePath = intent.getStringExtra("extra_image_path")
        // -1 means no type was given, which makes the chain below ask the model for the type
        // first.
        val typeId = intent.getIntExtra("extra_type_id", -1)
        // A missing or deleted file ends here with a message before any request is sent.
        if (imagePath == null || !File(imagePath).exists()) {
            showAnswer("图片不存在，请重新选择")
            return
        }
        Glide.with(this).load(File(imagePath)).into(findViewById<ImageView>(R.id.iv_image))
        // Both requests run inside one callable, so an IOException or parse error from either one
        // lands in the error branch and is shown with its message.
        obs = Single.fromCallable {
            // Example: extra_type_id 10 skips detection and sends one request. Without it, two
            // requests run in order, and the first reply goes through parseTypeId, which gives 0
            // when it holds no type_id.
            val type = if (typeId >= 0) typeId
            else AIClient.parseTypeId(AIClient.ask(PromptTemplates.getTypeDetectionPrompt(), imagePath))
            AIClient.ask(PromptTemplates.getRecognitionPrompt(type), imagePath)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showAnswer(it) }, { showAnswer("识别失败：${it.message}") })
    }

    /**
     * Hides the loading view and shows the text; the answer and every failure message go through
     * here.
     */
    private fun showAnswer(text: String) {
        findViewById<View>(R.id.loading).visibility = View.GONE
        findViewById<TextView>(R.id.tv_answer).text = text
    }

    override fun onDestroy() {
        super.onDestroy()
        obs?.dispose()
    }
}
