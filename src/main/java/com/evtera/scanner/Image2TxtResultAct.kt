/*
 * Shows the result of an image recognition: the source image, loaded from a file path, and a text
 * summary built from a parcelable result. Both come from the launching intent. onCreate picks a
 * parsing branch from the integer type extra and writes the formatted fields into tv_result. The
 * copy button later reads that same view's text into the clipboard after requesting an
 * interstitial ad. The activity also serves as an express-ad load listener: it renders the first
 * ad it receives and shows it as a pop-up once rendering succeeds.
 */
package com.evtera.scanner

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evtera.scanner.ad.AdSdk
import com.evtera.scanner.model.DetectBankData
import com.evtera.scanner.model.DetectDriverData
import com.evtera.scanner.model.DetectIDData
import com.evtera.scanner.model.DetectQRData
import com.evtera.scanner.model.DetectWordData
import com.evtera.scanner.v2.util.ToastUtil
import com.qmuiteam.qmui.widget.QMUITopBar

import java.io.File

class Image2TxtResultAct : AppCompatActivity(), TTAdNative.NativeExpressAdListener {

    /**
     * These are the type codes callers put in the intent. onCreate only has branches for bank, ID,
     * net word, QR, hand write and licence; any other code leaves the result text untouched and
     * shows only the image.
     */
    companion object {
        const val RESULT_TYPE_BANK = 1
        const val RESULT_TYPE_ID = 2
        const val RESULT_TYPE_NET_WORD = 3
        const val RESULT_TYPE_QR = 4
        const val RESULT_TYPE_HAND_WRITE = 5
        const val RESULT_TYPE_STUDENT = 6
        const val RESULT_TYPE_LICENCE = 7
        const val RESULT_TYPE_PLANT = 8
        const val RESULT_TYPE_ANIMAL = 9
        const val RESULT_TYPE_FRUIT = 10
        const val RESULT_TYPE_FORM = 11
        const val RESULT_TYPE_FLOWER = 12
        const val RESULT_TYPE_LOGO = 13
        const val RESULT_TYPE_DISH = 14
        const val RESULT_TYPE_LAND = 15
        const val RESULT_TYPE_MMONEY = 16
        const val RESULT_TYPE_GOOD = 17

        const val RESULT_TYPE_GENERIC = 0

        /**
         * Intent keys for the type code, the image file path and the parcelable result payload.
         */
        const val RESULT_TYPE = "result_type"
        const val RESULT_PATH = "result_path"
        const val RESULT_DATA = "result_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_result_layout)
        findViewById<QMUITopBar>(R.id.top_bar).apply {
            setTitle("识别结果").setTextColor(Color.parseColor("#000000"))
            addLeftBackImageButton().apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        this@Image2TxtResultAct,
                        R.drawable.ic_black_nav_back
                    )
                )
                setOnClickListener {
                    finish()
                }
            }
        }
        findViewById<TextView>(R.id.btn_copy).setOnClickListener {
            setClipData()
        }
        // A missing type extra falls back to RESULT_TYPE_GENERIC, which reaches the empty else
        // branch.
        val resultType = intent.getIntExtra(RESULT_TYPE, RESULT_TYPE_GENERIC)
        val result_path = intent.getStringExtra(RESULT_PATH)
        // The image loads from the path whatever the type, so callers are expected to always
        // supply RESULT_PATH.
        Glide.with(this).load(File(result_path)).into(findViewById<ImageView>(R.id.iv_result))
        when (resultType) {
            RESULT_TYPE_BANK -> {
                val result = intent.getParcelableExtra<DetectBankData>(RESULT_DATA)
                // Text is set only when both the payload and its inner result exist. Otherwise the
                // view keeps its existing text. Bank name and card number go on separate lines.
                if (result?.result != null) {
                    findViewById<TextView>(R.id.tv_result).text =
                        "银行：${result?.result?.bank_name}\n银行卡号：${result?.result?.bank_card_number}"
                }
            }
            RESULT_TYPE_LICENCE -> {
                // This branch asserts the payload is present, so type 7 without a DetectDriverData
                // extra throws. Each field is read null-safely, so a missing field prints as the
                // literal text null.
                val result = intent.getParcelableExtra<DetectDriverData>(RESULT_DATA)!!
                findViewById<TextView>(R.id.tv_result).text =
                    "至:  ${result.words_result.至?.words}\n出生日期:  ${result.words_result.出生日期?.words}" +
                            "\n证号:  ${result.words_result.证号?.words}\n住址:  ${result.words_result.住址?.words}" +
                            "\n初次领证日期:  ${result.words_result.初次领证日期?.words}\n国籍:  ${result.words_result.国籍?.words}" +
                            "\n准驾车型:  ${result.words_result.准驾车型?.words}\n性别:  ${result.words_result.性别?.words}" +
                            "\n有效期限:  ${result.words_result.有效期限?.words}\n"
            }
            RESULT_TYPE_HAND_WRITE -> {
                var result_s = ""
                val result = intent.getParcelableExtra<DetectWordData>(RESULT_DATA)
                // words_result_num is asserted non-null and must be above zero before any line is
                // read. Each recognised line is followed by a newline, so lines "a" and "b" give
                // "a", newline, "b", newline. The view is set even when the string stays empty,
                // which clears it.
                if (result != null && result.words_result_num!! > 0) {
                    result.words_result?.forEach {
                        result_s += it.words + "\n"
                    }
                }
                findViewById<TextView>(R.id.tv_result).text = result_s
            }
            RESULT_TYPE_QR -> {
                var result_s = ""
                // Each code contributes its type, then its text entries joined with comma and
                // space, then a blank line. A null text list prints as null.
                val result = intent.getParcelableExtra<DetectQRData>(RESULT_DATA)!!
                result.codes_result?.forEach {
                    result_s += (it.type + "\n" + it.text?.joinToString() + "\n\n")
                }
                findViewById<TextView>(R.id.tv_result).text = result_s
            }
            RESULT_TYPE_NET_WORD -> {
                var result_s = ""
                val result = intent.getParcelableExtra<DetectWordData>(RESULT_DATA)
                // Unlike the hand-write branch, this one ignores words_result_num. It leaves the
                // view unchanged when words_result is null.
                if (result?.words_result != null) {
                    result?.words_result?.forEach {
                        result_s += it.words + "\n"
                    }
                    findViewById<TextView>(R.id.tv_result).text = result_s

                }
            }
            RESULT_TYPE_ID -> {
                val result = intent.getParcelableExtra<DetectIDData>(RESULT_DATA)
                if (result?.words_result != null) {
                    // with lets the ID fields be read by their own names. Switching gravity to
                    // START left-aligns the multi-line block for this type only.
                    with(result?.words_result!!) {
                        findViewById<TextView>(R.id.tv_result).run {
                            gravity = Gravity.START
                            text =
                                "姓名:  ${姓名?.words}\n身份证号:  ${公民身份号码?.words}\n性别:  ${性别?.words}" +
                                        "\n出生:  ${出生?.words}\n民族:  ${民族?.words}" +
                                        "\n住址:  ${住址?.words}\n"
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * The interstitial ad is requested first. Then whatever tv_result currently shows is copied,
     * so the clipboard gets the formatted summary, or the view's existing text if no branch set
     * it.
     */
    private fun setClipData() {
        AdSdk.getInstance().showInterAd(this)
        val clipboard: ClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val clip: ClipData =
            ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_result).text.toString())
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(this, "复制成功！")
    }

    /**
     * Load failures are ignored and the result screen stays as it is.
     */
    override fun onError(p0: Int, p1: String?) {
    }

    override fun onNativeExpressAdLoad(adList: MutableList<TTNativeExpressAd>?) {
        // The list is asserted non-null. Only the first ad is used, and an empty list does
        // nothing.
        adList!!.let {
            if (it.size > 0) {
                it[0].setExpressInteractionListener(object :
                    TTNativeExpressAd.AdInteractionListener {
                    override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                    }

                    override fun onAdClicked(p0: View?, p1: Int) {
                    }

                    override fun onAdShow(p0: View?, p1: Int) {
                    }

                    // Showing waits for a successful render, which render() below starts. The
                    // other callbacks do nothing.
                    override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                        it[0].showInteractionExpressAd(this@Image2TxtResultAct)
                    }

                    override fun onAdDismiss() {
                    }

                })
                // The listener is attached before render is called, so the render callbacks have
                // somewhere to go.
                it[0].render()
            }
        }
    }

}
