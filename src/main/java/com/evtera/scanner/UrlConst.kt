package com.evtera.scanner

import com.blankj.utilcode.util.SPUtils

/**
 * Links of the app's pages and the AI model's endpoint. The endpoint's base URL and key can be
 * overridden by the settings under AI_BASE_URL_KEY and AI_API_KEY_KEY.
 */
object UrlConst {
    const val AI_BASE_URL = "https://api.openai.com/v1"
    const val AI_MODEL = "gpt-4o-mini"
    const val AI_API_KEY = ""
    const val AI_BASE_URL_KEY = "ai_base_url"
    const val AI_API_KEY_KEY = "ai_api_key"

    /** The user agreement. */
    @JvmStatic
    fun getAg(): String = "file:///android_asset/user_agreement.html"

    /** The privacy policy. */
    @JvmStatic
    fun getPrivacy(): String = "file:///android_asset/privacy_policy.html"

    @JvmStatic
    fun getAiBaseUrl(): String = SPUtils.getInstance().getString(AI_BASE_URL_KEY, AI_BASE_URL)

    @JvmStatic
    fun getAiApiKey(): String = SPUtils.getInstance().getString(AI_API_KEY_KEY, AI_API_KEY)
}
