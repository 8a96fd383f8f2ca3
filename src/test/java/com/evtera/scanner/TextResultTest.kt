/*
 * Shows Image2TxtResultAct for each text type with a hand-built Parcelable and compares the exact
 * text it builds, including labels, separators and trailing newlines. A second test checks that a
 * type without a text layout shows nothing and that copy puts the shown text on the clipboard.
 */
package com.evtera.scanner

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.Gravity
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evtera.scanner.Image2TxtResultAct.Companion.RESULT_DATA
import com.evtera.scanner.Image2TxtResultAct.Companion.RESULT_PATH
import com.evtera.scanner.Image2TxtResultAct.Companion.RESULT_TYPE
import com.evtera.scanner.model.BankResult
import com.evtera.scanner.model.DetectBankData
import com.evtera.scanner.model.DetectDriverData
import com.evtera.scanner.model.DetectIDData
import com.evtera.scanner.model.DetectQRData
import com.evtera.scanner.model.DetectWordData
import com.evtera.scanner.model.DriverWords
import com.evtera.scanner.model.IDWords
import com.evtera.scanner.model.QRCode
import com.evtera.scanner.model.Words
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextResultTest {

    @After
    fun tearDown() = Glide.tearDown()

    /**
     * Builds the page from the type, a fixed image path and the data, which may be null.
     */
    private fun show(type: Int, data: Parcelable?) = Robolectric.buildActivity(
        Image2TxtResultAct::class.java,
        Intent().putExtra(RESULT_TYPE, type).putExtra(RESULT_PATH, "/sdcard/card.jpg").putExtra(RESULT_DATA, data)
    ).setup().get()

    private fun textOf(type: Int, data: Parcelable?) = show(type, data).findViewById<TextView>(R.id.tv_result)

    @Test
    fun eachTextTypeShowsTheTextTheCodeBuilds() {
        // The bank text has no trailing newline, unlike the ID, word and licence texts.
        assertEquals("银行：招商银行\n银行卡号：6225 0000",
            textOf(1, DetectBankData(BankResult("招商银行", "6225 0000"))).text.toString())

        val id = textOf(2, DetectIDData(IDWords(Words("张三"), Words("110101"), Words("男"), Words("19900101"), Words("汉"), Words("北京"))))
        assertEquals("姓名:  张三\n身份证号:  110101\n性别:  男\n出生:  19900101\n民族:  汉\n住址:  北京\n", id.text.toString())
        // The ID text is start-aligned; masking keeps only the horizontal part of the gravity.
        assertEquals(Gravity.START, id.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)

        assertEquals("第一行\n第二行\n", textOf(3, DetectWordData(2, listOf(Words("第一行"), Words("第二行")))).text.toString())
        // A QR code prints its format, then its values joined by a comma and space, then a blank
        // line.
        assertEquals("QR_CODE\nhttps://a, b\n\n",
            textOf(4, DetectQRData(listOf(QRCode("QR_CODE", listOf("https://a", "b"))))).text.toString())
        // For type 5 the number in DetectWordData decides the output: with 0, the word in the list
        // is not shown.
        assertEquals("手写\n", textOf(5, DetectWordData(1, listOf(Words("手写")))).text.toString())
        assertEquals("", textOf(5, DetectWordData(0, listOf(Words("不显示")))).text.toString())

        val licence = textOf(7, DetectDriverData(DriverWords(Words("上海"), Words("C1"), Words("2030"), Words("1990"),
            Words("310"), Words("2010"), Words("中国"), Words("女"), Words("6年")))).text.toString()
        // Licence lines come out in a fixed order that differs from the constructor order,
        // starting with the field passed third.
        assertEquals("至:  2030\n出生日期:  1990\n证号:  310\n住址:  上海\n初次领证日期:  2010" +
            "\n国籍:  中国\n准驾车型:  C1\n性别:  女\n有效期限:  6年\n", licence)
    }

    @Test
    fun unlistedTypeShowsOnlyTheImageAndCopyTakesTheShownText() {
        assertEquals("", textOf(Image2TxtResultAct.RESULT_TYPE_PLANT, null).text.toString())

        val activity = show(1, DetectBankData(BankResult("工商银行", "6222")))
        activity.findViewById<TextView>(R.id.btn_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy takes the text exactly as shown, bank format included.
        assertEquals("银行：工商银行\n银行卡号：6222", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功！", latestToastText())
    }
}
