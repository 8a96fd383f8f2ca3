/*
 * Shows a saved object recognition result: the image from the RESULT_PATH extra and the
 * RESULT_DATA parcelable rendered as text. The text is chosen by the parcelable's class, not by a
 * type code. List results become one line per item, with its name or keyword and its score.
 * Landmark and currency results give a single line. The copy button is hidden on this screen.
 */
package com.evtera.scanner

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.evtera.scanner.model.DetectAnimalData
import com.evtera.scanner.model.DetectIngredientData
import com.evtera.scanner.model.DetectPlantData
import com.evtera.scanner.model.ImageCurrencyData
import com.evtera.scanner.model.ImageDetectData
import com.evtera.scanner.model.ImageDishData
import com.evtera.scanner.model.ImageLandmarkData
import com.evtera.scanner.model.ImageLogoData
import com.qmuiteam.qmui.widget.QMUITopBar
import java.io.File

/**
 * Shows a saved object result: the image at result_path and the result_data model of
 * result_type as text, one line per name.
 */
class Image2ObjResultAct : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_result_layout)
        findViewById<QMUITopBar>(R.id.top_bar).apply {
            setTitle("识别结果").setTextColor(Color.parseColor("#000000"))
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        findViewById<View>(R.id.btn_copy).visibility = View.GONE
        // The extra keys are Image2TxtResultAct's constants, so callers of either screen must use
        // the same extras.
        Glide.with(this).load(File(intent.getStringExtra(Image2TxtResultAct.RESULT_PATH)))
            .into(findViewById<ImageView>(R.id.iv_result))
        val data = intent.getParcelableExtra<android.os.Parcelable>(Image2TxtResultAct.RESULT_DATA)
        // Example: a DetectPlantData holding (rose, 0.9) and (lily, 0.1) shows two lines, "rose
        // 0.9" and "lily  0.1". A null result list gives null text, so the view shows nothing. An
        // unknown class gives an empty string.
        findViewById<TextView>(R.id.tv_result).text = when (data) {
            is ImageDetectData -> data.result?.joinToString("\n") { "${it.keyword}  ${it.score}" }
            is DetectPlantData -> data.result?.joinToString("\n") { "${it.name}  ${it.score}" }
            is DetectAnimalData -> data.result?.joinToString("\n") { "${it.name}  ${it.score}" }
            is DetectIngredientData -> data.result?.joinToString("\n") { "${it.name}  ${it.score}" }
            is ImageLogoData -> data.result?.joinToString("\n") { "${it.name}  ${it.probability}" }
            is ImageDishData -> data.result?.joinToString("\n") { "${it.name}  热量: ${it.calorie}" }
            is ImageLandmarkData -> data.result?.landmark
            is ImageCurrencyData -> "${data.result?.currencyName}  ${data.result?.currencyDenomination}"
            else -> ""
        }
    }
}
