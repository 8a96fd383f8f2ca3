/*
 * Binds one saved recognition result to a list row and reopens its result screen when the row is
 * tapped. setData shows the image from the stored local file with Glide, then the formatted stored
 * time and the title. On tap, the stored integer type selects a model class. GsonUtil parses the
 * saved JSON string into that class, and Image2ObjResultAct starts with the type, image path and
 * parsed object as extras. Every branch builds the same intent, and only the model class differs
 * between them.
 */
package com.evtera.scanner

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evtera.scanner.model.DetectAnimalData
import com.evtera.scanner.model.DetectIngredientData
import com.evtera.scanner.model.DetectPlantData
import com.evtera.scanner.model.ImageCurrencyData
import com.evtera.scanner.model.ImageDetectData
import com.evtera.scanner.model.ImageDishData
import com.evtera.scanner.model.ImageLandmarkData
import com.evtera.scanner.model.ImageLogoData
import com.evtera.scanner.model.db.ResultHistoryTableBean

import java.io.File
import java.text.SimpleDateFormat

import rxhttp.wrapper.utils.GsonUtil

class HistoryHolder(var mView: View):RecyclerView.ViewHolder(mView) {
    fun setData(data: ResultHistoryTableBean) {
        mView.apply {
            // File throws a NullPointerException if localPath is null, so every saved row needs a
            // path.
            Glide.with(this).load(File(data.localPath)).into(findViewById<ImageView>(R.id.iv_cover))
            // The pattern is year-month-day followed by a 24-hour time with seconds. A new
            // formatter is built on each bind, so no formatter is shared between rows.
            val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            findViewById<TextView>(R.id.tv_date).text=sf.format(data.time)
            findViewById<TextView>(R.id.tv_title).text=data.title
            // The listener captures this bind's data and replaces any listener left from an
            // earlier bind of this recycled row.
            setOnClickListener{

                // Parse the stored result by its type and open the result screen
                when(data.type){
                    // Types 0 and 17 both parse as ImageDetectData. The when has no else branch,
                    // so a type matching no branch does nothing when tapped, and no screen opens.
                    0, 17 ->{
                        val result: ImageDetectData = GsonUtil.fromJson(data.result, ImageDetectData::class.java)
                        val intent = Intent(context, Image2ObjResultAct::class.java)
                        // These keys are plain string literals, so the receiving activity must
                        // read the same "result_type", "result_path" and "result_data" names.
                        intent.putExtra("result_type", data.type)
                        intent.putExtra("result_path", data.localPath)
                        // For this putExtra call to compile, the parsed object must be Parcelable
                        // or Serializable, and the same holds in every branch below.
                        intent.putExtra("result_data", result)
                        context.startActivity(intent)
                    }
                    // Types 8 and 12 share DetectPlantData, so both reach the result screen with
                    // the same model class.
                    8, 12 ->{
                        val result: DetectPlantData = GsonUtil.fromJson(data.result, DetectPlantData::class.java)
                        val intent = Intent(context, Image2ObjResultAct::class.java)
                        intent.putExtra("result_type", data.type)
                        intent.putExtra("result_path", data.localPath)
                        intent.putExtra("result_data", result)
                        context.startActivity(intent)
                    }
                    // Type 9 parses as DetectAnimalData.
                    9 ->{
                        val result: DetectAnimalData = GsonUtil.fromJson(data.result, DetectAnimalData::class.java)
                        val intent = Intent(context, Image2ObjResultAct::class.java)
                        intent.putExtra("result_type", data.type)
                        intent.putExtra("result_path", data.localPath)
                        intent.putExtra("result_data", result)
                        context.startActivity(intent)
                    }
                    // Type 10 parses as DetectIngredientData.
                    10 ->{
                        val result: DetectIngredientData = GsonUtil.fromJson(data.result, DetectIngredientData::class.java)
                        val intent = Intent(context, Image2ObjResultAct::class.java)
                        intent.putExtra("result_type", data.type)
                        intent.putExtra("result_path", data.localPath)
                        intent.putExtra("result_data", result)
                        context.startActivity(intent)
                    }
                    // Type 13 parses as ImageLogoData.
                    13 ->{
                        val result: ImageLogoData = GsonUtil.fromJson(data.result, ImageLogoData::class.java)
                        val intent = Intent(context, Image2ObjResultAct::class.java)
                        intent.putExtra("result_type", data.type)
                        intent.putExtra("result_path", data.localPath)
                        intent.putExtra("result_data", result)
                        context.startActivity(intent)
                    }
                    // Type 14 parses as ImageDishData.
                    14 ->{
                        val result: ImageDishData = GsonUtil.fromJson(data.result, ImageDishData::class.java)
                        val intent = Intent(context, Image2ObjResultAct::class.java)
                        intent.putExtra("result_type", data.type)
                        intent.putExtra("result_path", data.localPath)
                        intent.putExtra("result_data", result)
                        context.startActivity(intent)
                    }
                    // Type 15 parses as ImageLandmarkData.
                    15 ->{
                        val result: ImageLandmarkData = GsonUtil.fromJson(data.result, ImageLandmarkData::class.java)
                        val intent = Intent(context, Image2ObjResultAct::class.java)
                        intent.putExtra("result_type", data.type)
                        intent.putExtra("result_path", data.localPath)
                        intent.putExtra("result_data", result)
                        context.startActivity(intent)
                    }
                    // Type 16 parses as ImageCurrencyData.
                    16 ->{
                        val result: ImageCurrencyData = GsonUtil.fromJson(data.result, ImageCurrencyData::class.java)
                        val intent = Intent(context, Image2ObjResultAct::class.java)
                        intent.putExtra("result_type", data.type)
                        intent.putExtra("result_path", data.localPath)
                        intent.putExtra("result_data", result)
                        context.startActivity(intent)
                    }

                }
            }
        }
    }
}
