/*
 * Calls the app's static helpers directly, with no activity: type id mapping, asset reading, the
 * SIM check and the prompt templates. Each test pins one rule of a helper, so a change to an id
 * table or an asset file shows up here.
 */
package com.evtera.scanner

import android.content.Context
import android.telephony.TelephonyManager
import com.evtera.scanner.net.PromptTemplates
import com.evtera.scanner.utils.AIDetectUtils
import com.evtera.scanner.utils.AssetUtil
import com.evtera.scanner.utils.SimCardChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun oldTypesMapToTheDetectionIds() {
        // Position carries the meaning: old id 12 maps to 1, 8 maps to 2, and so on up to 17,
        // which maps to 9. Unlisted ids such as 11 and -1 map to 0.
        val mapped = listOf(12, 8, 9, 15, 10, 13, 14, 16, 17).map { AIDetectUtils.mapOldTypeToNewType(it) }
        assertEquals((1..9).toList(), mapped)
        assertEquals(0, AIDetectUtils.mapOldTypeToNewType(11))
        assertEquals(0, AIDetectUtils.mapOldTypeToNewType(-1))
    }

    @Test
    fun assetsAreReadWholeAndAMissingOneIsEmpty() {
        // The asset comes back with no line breaks, and a missing file yields an empty string
        // rather than an exception.
        val json = AssetUtil.getJson("plant.json", context)
        assertFalse(json.contains("\n"))
        assertEquals(AssetUtil.getPlantMaintain(context).first().title, "绿萝怎么养才能长得旺盛")
        assertEquals(AssetUtil.getFlowerWord(context).first().title, "玫瑰的花语")
        assertEquals("", AssetUtil.getJson("missing.json", context))
    }

    @Test
    fun onlyAReadySimCounts() {
        // Only SIM_STATE_READY counts as inserted; a SIM waiting for its PIN does not.
        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        assertTrue(SimCardChecker.isSimCardInserted(context))
        telephony.setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED)
        assertFalse(SimCardChecker.isSimCardInserted(context))
    }

    @Test
    fun promptsFollowTheTypeIds() {
        assertTrue(PromptTemplates.getTypeDetectionPrompt().contains("\"type_id\""))
        val generic = PromptTemplates.getRecognitionPrompt(0)
        assertEquals(generic, PromptTemplates.getRecognitionPrompt(12))
        assertEquals(generic, PromptTemplates.getRecognitionPrompt(-1))
        // Ids 1 to 11 each get their own prompt, while 0, 12 and -1 share the generic one, giving
        // twelve distinct strings. specific[9] is id 10 and specific[10] is id 11.
        val specific = (1..11).map { PromptTemplates.getRecognitionPrompt(it) }
        assertEquals(12, (specific + generic).toSet().size)
        assertTrue(specific[9].contains("【植物养护专家】"))
        assertTrue(specific[10].contains("【花语解读专家】"))
    }
}
