package com.evtera.scanner.utils

import android.app.Activity
import android.content.Intent
import com.evtera.scanner.AIRecognitionResultActivity

/**
 * AI识别工具类
 */
object AIDetectUtils {
    /**
     * 使用AI进行检测
     * @param activity 当前Activity
     * @param imagePath 图片路径
     */
    fun detectWithAI(activity: Activity, imagePath: String) {
        val intent = Intent(activity, AIRecognitionResultActivity::class.java)
        intent.putExtra("extra_image_path", imagePath)
        activity.startActivity(intent)
    }

    /**
     * 使用AI进行检测（带类型）
     * @param activity 当前Activity
     * @param imagePath 图片路径
     * @param typeId 类型ID
     */
    fun detectWithType(activity: Activity, imagePath: String, typeId: Int) {
        val intent = Intent(activity, AIRecognitionResultActivity::class.java)
        // Keep this key identical to the one in detectWithAI, so both launches pass the path the
        // same way.
        intent.putExtra("extra_image_path", imagePath)
        intent.putExtra("extra_type_id", typeId)
        activity.startActivity(intent)
    }

    /**
     * 将旧的类型映射到新的类型ID
     * @param oldType 旧的类型
     * @return 新的类型ID
     */
    fun mapOldTypeToNewType(oldType: Int): Int {
        // Unlisted old types, such as 11 or negatives, fall through to 0, which no listed type
        // yields; e.g. 12 gives 1, 17 gives 9.
        return when (oldType) {
            12 -> 1
            8 -> 2
            9 -> 3
            15 -> 4
            10 -> 5
            13 -> 6
            14 -> 7
            16 -> 8
            17 -> 9
            else -> 0 // 默认
        }
    }
}
