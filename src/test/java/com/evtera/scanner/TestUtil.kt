package com.evtera.scanner

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The text of the latest toast, whether Toast's own or utilcodex's ToastUtils' view. */
fun latestToastText(): String? {
    ShadowLooper.idleMainLooper()
    ShadowToast.getTextOfLatestToast()?.let { return it.toString() }
    return ShadowToast.getLatestToast()?.view?.let { allTexts(it).firstOrNull() }
}

/** Every non-empty text shown in the view tree, in layout order. */
fun allTexts(view: View): List<String> = when {
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
    view is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun findByText(view: View, text: String): View? = when {
    view is TextView && view.text?.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findByText(view.getChildAt(it), text) }
    else -> null
}

/** Clicks the view showing text in the latest dialog. */
fun clickInLatestDialog(text: String) {
    findByText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.performClick()
    ShadowLooper.idleMainLooper()
}
