/*
 * Robolectric tests of the AI recognition screen against a local MockWebServer whose URL is stored
 * as the AI base URL. Each test queues canned chat replies and starts the screen through
 * AIDetectUtils, as a host activity would. It polls the main looper until the answer text changes.
 * It then reads the recorded requests to check the path, model, image data URL and prompt.
 * Requests are taken in the order they were sent, so the queued replies must match the number of
 * asks.
 */
package com.evtera.scanner

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.evtera.scanner.net.PromptTemplates
import com.evtera.scanner.utils.AIDetectUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AIRecognitionTest {
    /**
     * Started in setUp and stopped in tearDown; failuresShowAMessage stops it early to make the
     * connection fail.
     */
    private val server = MockWebServer()
    private lateinit var image: File

    @Before
    fun setUp() {
        server.start()
        // Points UrlConst.getAiBaseUrl at the server, so AIClient posts to /v1/chat/completions on
        // it.
        SPUtils.getInstance().put(UrlConst.AI_BASE_URL_KEY, server.url("/v1").toString())
        // Four arbitrary bytes are enough, since AIClient only base64-encodes the file.
        image = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
    }

    @After
    fun tearDown() {
        server.shutdown()
        // Clears Glide's singleton so no state is carried into the next test.
        Glide.tearDown()
    }

    /**
     * Wraps the content as choices[0].message.content, the one path AIClient.ask reads.
     */
    private fun reply(content: String) = MockResponse().setBody(
        JsonObject().apply {
            add("choices", com.google.gson.JsonArray().apply {
                add(JsonObject().apply { add("message", JsonObject().apply { addProperty("content", content) }) })
            })
        }.toString()
    )

    /** Starts the screen through AIDetectUtils as the app does, and waits for the answer. */
    private fun recognise(typeId: Int?, path: String = image.path): String {
        // A bare host activity whose started intents Robolectric records, read back just below.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (typeId == null) AIDetectUtils.detectWithAI(host, path) else AIDetectUtils.detectWithType(host, path, typeId)
        val intent: Intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(AIRecognitionResultActivity::class.java, intent).setup().get()
        val answer = activity.findViewById<TextView>(R.id.tv_answer)
        // Up to 200 rounds of 20 ms, about 4 seconds in all. Each round runs queued main-thread
        // work, which delivers the Rx result, and stops once the text has left 正在识别…. The IO
        // thread keeps working meanwhile.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (answer.text.toString() != "正在识别…") return answer.text.toString()
            Thread.sleep(20)
        }
        return answer.text.toString()
    }

    /** The prompt text of a request, after checking that it carries the image as a data URL. */
    private fun promptOf(body: String): String {
        val json = JsonParser.parseString(body).asJsonObject
        assertEquals(UrlConst.AI_MODEL, json["model"].asString)
        val content = json.getAsJsonArray("messages")[0].asJsonObject.getAsJsonArray("content")
        // java.util.Base64's default encoder gives the same unwrapped, padded text as Android's
        // Base64 with NO_WRAP, so the two must match exactly.
        assertEquals("data:image/jpeg;base64," + Base64.getEncoder().encodeToString(image.readBytes()),
            content[1].asJsonObject.getAsJsonObject("image_url")["url"].asString)
        return content[0].asJsonObject["text"].asString
    }

    @Test
    fun typedRecognitionAsksThatTypesPromptAndShowsTheAnswer() {
        server.enqueue(reply("绿萝：喜散射光"))
        assertEquals("绿萝：喜散射光", recognise(10))
        val request = server.takeRequest()
        assertEquals("/v1/chat/completions", request.path)
        // A typed start sends the recognition prompt for type 10 directly, with no detection
        // request first.
        assertEquals(PromptTemplates.getRecognitionPrompt(10), promptOf(request.body.readUtf8()))
    }

    @Test
    fun untypedRecognitionDetectsTheTypeFirst() {
        // The detection reply carries type_id 1, so the second request must carry the type 1
        // prompt.
        server.enqueue(reply("{\"type_id\":1,\"confidence\":\"high\",\"reason\":\"玫瑰\"}"))
        server.enqueue(reply("玫瑰"))
        assertEquals("玫瑰", recognise(null))
        assertEquals(PromptTemplates.getTypeDetectionPrompt(), promptOf(server.takeRequest().body.readUtf8()))
        assertEquals(PromptTemplates.getRecognitionPrompt(1), promptOf(server.takeRequest().body.readUtf8()))

        // A detection reply without type_id makes parseTypeId fall back to type 0.
        server.enqueue(reply("看不出来"))
        server.enqueue(reply("通用"))
        assertEquals("通用", recognise(null))
        // Discards the detection request to reach the recognition request.
        server.takeRequest()
        assertEquals(PromptTemplates.getRecognitionPrompt(0), promptOf(server.takeRequest().body.readUtf8()))
    }

    @Test
    fun failuresShowAMessage() {
        // A missing file stops before the network, hence zero requests.
        assertEquals("图片不存在，请重新选择", recognise(11, "/no/such/photo.jpg"))
        assertEquals(0, server.requestCount)

        // A 500 becomes an IOException whose message carries the code, shown after the failure
        // prefix.
        server.enqueue(MockResponse().setResponseCode(500).setBody("busy"))
        assertTrue(recognise(11).let { it.startsWith("识别失败") && it.contains("500") })

        // With the server down the connection fails, and the error branch still shows the failure
        // text.
        server.shutdown()
        assertTrue(recognise(11).startsWith("识别失败"))
    }
}
