/*
 * Runs the app once with no assertions and prints what it sees: it seeds an AI base URL, renders
 * the start screen to a PNG, then polls the result page until the model's answer replaces the
 * placeholder. The qualifiers fix the screen at 360 by 640 dp on xhdpi, which is 720 by 1280
 * pixels. Native graphics mode makes draw produce real pixels.
 */
package com.evtera.scanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.evtera.scanner.utils.AIDetectUtils
import com.evtera.scanner.v2.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The README's start command (tools/start.sh runs it by name; the test run leaves it out): launches
 * v2.MainActivity, prints the texts on the screen, writes target/start.png, then sends a photo
 * through AIDetectUtils.detectWithAI to the model at -Dai.base and prints the answer.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        // A -Dai.base value is stored under AI_BASE_URL_KEY before the activity starts; without it
        // nothing is written.
        System.getProperty("ai.base")?.let { SPUtils.getInstance().put(UrlConst.AI_BASE_URL_KEY, it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val screen = activity.window.decorView
        println("== screen texts ==\n" + allTexts(screen).joinToString("\n"))
        val shot = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(shot))
        // The path is relative to the working directory, and target must already exist there
        // because outputStream creates no folders.
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/start.png ==")

        // The photo is a 64 by 48 image of one green colour, written to the activity's cache
        // directory.
        val photo = File(activity.cacheDir, "leaf.png")
        photo.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 160, 60)) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        AIDetectUtils.detectWithAI(activity, photo.path)
        // detectWithAI is expected to start AIRecognitionResultActivity, and the test builds that
        // activity from the recorded intent.
        val result = Robolectric.buildActivity(AIRecognitionResultActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()
        val answer = result.findViewById<TextView>(R.id.tv_answer)
        // Waits up to 300 rounds of 20 ms, about six seconds plus idling, for the text to leave
        // the placeholder. Each round drains main-thread work so a posted answer can land. On
        // timeout the placeholder itself is printed.
        for (round in 1..300) {
            ShadowLooper.idleMainLooper()
            if (answer.text.toString() != "正在识别…") break
            Thread.sleep(20)
        }
        println("== AI recognition of a green photo ==\n" + answer.text)
    }
}
