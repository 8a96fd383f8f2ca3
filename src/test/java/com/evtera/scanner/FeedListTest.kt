/*
 * Robolectric tests of the plant care and flower words list screens. walkThrough opens a host and
 * checks the entry count against the asset data and the title. It then drives the recognise sheet
 * through the gallery and camera paths, answering the permission dialog and the permission request
 * by hand. It checks that AIRecognitionResultActivity starts with the picked or captured path and
 * the list's type, 10 for plant care and 11 for flower words. failures covers denials, a cancelled
 * capture and a capture that wrote no file. Two more tests cover ad rows in CommonFeedAdapter and
 * the back arrow.
 */
package com.evtera.scanner

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evtera.scanner.ad.model.FeedAdWrap
import com.evtera.scanner.utils.AssetUtil
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.widget.QMUITopBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedListTest {

    @After
    fun tearDown() = Glide.tearDown()

    /**
     * Builds the activity through its full setup and runs pending main-thread work. Returns the
     * activity with the fragment its host added to android.R.id.content.
     */
    private fun open(host: Class<out AppCompatActivity>): Pair<AppCompatActivity, Fragment> {
        // FileProvider keeps its roots across Robolectric's per-test directories
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        val activity = Robolectric.buildActivity(host).setup().get()
        ShadowLooper.idleMainLooper()
        // The !! fails the test when the host added no fragment there.
        return activity to activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
    }

    /**
     * Earlier started intents are cleared first, so the next check sees only what this click
     * starts. The sheet is the latest dialog, opened by btn_ai_recognize.
     */
    private fun openSheetAndClick(activity: Activity, button: Int) {
        shadowOf(activity).clearNextStartedActivities()
        activity.findViewById<android.view.View>(R.id.btn_ai_recognize).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Grants at application level, so later permission checks in the code see the permissions as
     * held.
     */
    private fun grant(vararg permissions: String) =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    /** Checks that the missing permissions were asked, grants them and answers the request. */
    private fun answerPermissions(activity: Activity, vararg permissions: String) {
        // The request must list exactly the given permissions in this order, which shows the code
        // asked only for the missing ones.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        grant(*permissions)
        shadowOf(activity).clearNextStartedActivities()
        // An IntArray of zeros means every permission was granted, since PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(permissions.size))
        ShadowLooper.idleMainLooper()
    }

    private fun assertRecognitionStarted(activity: Activity, path: String, type: Int) {
        // extra_type_id defaults to -1 here, so a missing extra fails against 10 or 11.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AIRecognitionResultActivity::class.java.name, intent.component!!.className)
        assertEquals(path, intent.getStringExtra("extra_image_path"))
        assertEquals(type, intent.getIntExtra("extra_type_id", -1))
    }

    /** List entries, then gallery and camera each reach the recognition with the list's type. */
    private fun walkThrough(host: Class<out AppCompatActivity>, entries: Int, title: String, type: Int) {
        val (activity, _) = open(host)
        // One row per asset entry, with no ad rows slotted in yet.
        assertEquals(entries, activity.findViewById<RecyclerView>(R.id.plant_info_list).adapter!!.itemCount)
        assertEquals(title, activity.findViewById<QMUITopBar>(R.id.top_bar).titleView!!.text.toString())

        // gallery: permission asked through the dialog first
        openSheetAndClick(activity, R.id.btn_gallery)
        // The dialog's allow button leads to the system permission request answered below.
        clickInLatestDialog("允许")
        // PictureSelector ignores a call within 600 ms of its last one; Robolectric's clock starts at 100 ms
        ReflectionHelpers.setStaticField(com.luck.picture.lib.utils.DoubleUtils::class.java, "lastClickTime", 0L)
        // Example: the clock starts at 100 ms and the one second step moves it to 1100 ms, well
        // over 600 ms past the reset lastClickTime of 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // Only READ_MEDIA_IMAGES is expected for the gallery.
        answerPermissions(activity, Manifest.permission.READ_MEDIA_IMAGES)
        // Granting opens PictureSelector's own activity.
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clearNextStartedActivities()
        // Calls the picker's result listener directly, as if one image had been chosen; its
        // realPath becomes the recognition path.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { realPath = "/sdcard/picked.jpg" }))
        assertRecognitionStarted(activity, "/sdcard/picked.jpg", type)

        // camera: the capture writes to the FileProvider URI
        grant(Manifest.permission.CAMERA)
        // CAMERA is granted just before, and the media permission already was, so the camera opens
        // with no dialog.
        openSheetAndClick(activity, R.id.btn_camera)
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The capture target comes from EXTRA_OUTPUT and must use the app's FileProvider
        // authority.
        val uri = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.evtera.scanner.fileprovider", uri.authority)
        // Writes the file the camera app would have written, named by the URI's last segment under
        // externalCacheDir. Without it the code shows the capture failure toast, as failures
        // checks.
        val photo = File(activity.externalCacheDir, uri.lastPathSegment!!).apply { writeText("jpeg") }
        shadowOf(activity).clearNextStartedActivities()
        // RESULT_OK for the capture must start recognition with that file's absolute path.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        assertRecognitionStarted(activity, photo.absolutePath, type)
    }

    /** Denials and a capture that wrote no file end in the code's toasts. */
    private fun failures(host: Class<out AppCompatActivity>) {
        val (activity, fragment) = open(host)
        // Gallery request code 101 on PlantAct and 102 on FlowerAct; a result of -1 is
        // PERMISSION_DENIED.
        fragment.onRequestPermissionsResult(if (host == PlantAct::class.java) 101 else 102,
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES), intArrayOf(-1))
        assertEquals("请允许获取相关授权", latestToastText())
        // Camera request code 103 or 104 with empty arrays, which still counts as not granted.
        fragment.onRequestPermissionsResult(if (host == PlantAct::class.java) 103 else 104, arrayOf(), intArrayOf())
        assertEquals("请允许相机和存储权限", latestToastText())

        // Nothing is granted yet in this test, so after the dialog the camera asks for CAMERA and
        // READ_MEDIA_IMAGES together.
        openSheetAndClick(activity, R.id.btn_camera)
        clickInLatestDialog("允许")
        answerPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val cancelled = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).clearNextStartedActivities()
        // A cancelled capture must start no recognition.
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The permissions are held now, so the camera opens at once. A RESULT_OK with no file
        // written must toast and start nothing.
        openSheetAndClick(activity, R.id.btn_camera)
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).clearNextStartedActivities()
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        assertEquals("拍照失败，请重试", latestToastText())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun plantCareListReachesRecognitionByGalleryAndCamera() {
        val context = RuntimeEnvironment.getApplication()
        // Expects as many rows as AssetUtil reads for plant care, and type 10 for recognition.
        walkThrough(PlantAct::class.java, AssetUtil.getPlantMaintain(context).size, "养护技巧", 10)
    }

    @Test
    fun flowerWordsListReachesRecognitionByGalleryAndCamera() {
        val context = RuntimeEnvironment.getApplication()
        // Expects as many rows as AssetUtil reads for flower words, and type 11 for recognition.
        walkThrough(FlowerAct::class.java, AssetUtil.getFlowerWord(context).size, "花语大全", 11)
    }

    @Test
    fun plantCareDenialsAndEmptyCaptureToast() = failures(PlantAct::class.java)

    @Test
    fun flowerWordsDenialsAndEmptyCaptureToast() = failures(FlowerAct::class.java)

    @Test
    fun adRowsAreSlottedInAndShowTheAdView() {
        val (activity, fragment) = open(PlantAct::class.java)
        // feedAdapter is the fragment's CommonFeedAdapter; !! fails if the list was never set up.
        val adapter = (fragment as PlantInfoFragment).feedAdapter!!
        val adView = android.view.View(activity)
        // A minimal ad whose only member with a result returns adView.
        val ad = object : TTNativeExpressAd {
            override fun getExpressAdView() = adView
            override fun render() {}
            override fun showInteractionExpressAd(activity: Activity?) {}
            override fun setExpressInteractionListener(listener: TTNativeExpressAd.ExpressAdInteractionListener?) {}
        }
        // Slotting in at 1 moves the second entry to 2, giving types 2, 1, 2 for the first three
        // rows.
        adapter.addData(1, FeedAdWrap(1, ad))
        assertEquals(listOf(2, 1, 2), (0..2).map { adapter.getItemViewType(it) })
        val list = activity.findViewById<RecyclerView>(R.id.plant_info_list)
        // Type 1 creates an empty FrameLayout, and binding puts the ad view in as its first child.
        val holder = adapter.createViewHolder(list, 1)
        adapter.bindViewHolder(holder, 1)
        assertEquals(adView, (holder.itemView as android.view.ViewGroup).getChildAt(0))
    }

    @Test
    fun backArrowFinishesTheList() {
        val (activity, _) = open(PlantAct::class.java)
        // QMUI's left back button id, from the back button added to the list's top bar.
        activity.findViewById<android.view.View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick()
        // The back click must call finish.
        assertTrue(activity.isFinishing)
    }
}
