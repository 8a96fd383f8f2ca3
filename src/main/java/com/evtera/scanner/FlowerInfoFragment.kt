/*
 * Shows a list of flower-word entries read from assets and splices feed ads into it at fixed
 * positions, in three batches: one loaded at once, one after 800 ms and one after 1200 ms. A
 * button opens a bottom sheet that leads to either the gallery or the camera. Each path checks
 * runtime permissions, asks with a dialog before requesting them, and resumes in
 * onRequestPermissionsResult by request code. The picked or captured image path is passed to
 * AIDetectUtils.detectWithType with type 11. cameraImageFile links openCamera to onActivityResult,
 * and the two timers are disposed in onDestroyView.
 */
package com.evtera.scanner

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evtera.scanner.ad.AdSdk
import com.evtera.scanner.ad.model.FeedAdWrap
import com.evtera.scanner.ad.pos.AdFeed
import com.evtera.scanner.utils.AIDetectUtils
import com.evtera.scanner.utils.AssetUtil
import com.evtera.scanner.utils.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qq.e.ads.nativ.NativeExpressADView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import androidx.fragment.app.Fragment

class FlowerInfoFragment : Fragment() {

    /**
     * onRequestPermissionsResult tells the gallery flow (one permission) from the camera flow
     * (several permissions) by these codes, so they must stay distinct.
     */
    private val PERMISSION_REQUEST_CODE = 102
    private val CAMERA_PERMISSION_REQUEST_CODE = 104
    /**
     * Matched in onActivityResult so that only the camera capture started here is handled.
     */
    private val REQUEST_CAMERA = 202
    /**
     * Set by openCamera before launching the capture and read back in onActivityResult, since the
     * result arrives in a separate callback.
     */
    private var cameraImageFile: File? = null
    private var cameraImageUri: Uri? = null
    var feedAdapter: CommonFeedAdapter? = null
    /**
     * Kept so that onDestroyView can cancel the delayed ad loads.
     */
    var obs: Disposable? = null
    var lateObs: Disposable? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_plant_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<QMUITopBar>(R.id.top_bar)
            .addLeftBackImageButton()
            .also {
                it.setImageResource(R.drawable.ic_black_nav_back)
                it.setOnClickListener {
                    activity?.finish()
                }
            }
        requireView().findViewById<QMUITopBar>(R.id.top_bar)
            .setTitle("花语大全")
            .setTextColor(Color.parseColor("#333333"))
        requireView().findViewById<QMUIRoundButton>(R.id.btn_ai_recognize).setText("拍照识别花语解读")
        requireView().findViewById<QMUIRoundButton>(R.id.btn_ai_recognize)
            .setOnClickListener { showImageSelectionBottomSheet() }

        requireView().findViewById<RecyclerView>(R.id.plant_info_list).layoutManager =
            LinearLayoutManager(context)
        // Content rows are tagged 2 and ad rows 1, so the adapter list mixes both kinds under one
        // wrapper type.
        val data = AssetUtil.getFlowerWord(activity)
            .map { FeedAdWrap(2, it) }
            .toMutableList()
        feedAdapter = CommonFeedAdapter(data)

        requireView().findViewById<RecyclerView>(R.id.plant_info_list).adapter = feedAdapter

        // Requests 3 ads and inserts them at 1, 4 and 8. Each addData shifts later rows by one, so
        // each index counts the rows already inserted: after the ad at 1, the old row 3 sits at 4.
        AdSdk.getInstance().loadFeed(
            activity,
            3,
            object : AdFeed.OnAdListInterface {
                override fun onTTAd(list: MutableList<TTNativeExpressAd>?) {
                    // Each slot is filled only if the list has that many ads, so a list of 2 fills
                    // positions 1 and 4 and leaves 8 empty.
                    if (list != null && list.size > 0) {
                        feedAdapter?.addData(1, FeedAdWrap(1, list[0]))
                    }
                    if (list != null && list.size > 1) {
                        feedAdapter?.addData(4, FeedAdWrap(1, list[1]))
                    }
                    if (list != null && list.size > 2) {
                        feedAdapter?.addData(8, FeedAdWrap(1, list[2]))
                    }
                }

                // Ads delivered through this callback are ignored.
                override fun onQQAd(list: MutableList<NativeExpressADView>?) {

                }
            }
        )

        // Second batch, on the main thread 800 ms later, goes further down at 12, 15 and 18, below
        // the rows shifted by the first batch.
        obs = Observable.timer(800, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AdSdk.getInstance().loadFeed(
                    activity, 3,
                    object : AdFeed.OnAdListInterface {
                        override fun onTTAd(list: MutableList<TTNativeExpressAd>?) {
                            if (list != null && list.size > 0) {
                                feedAdapter?.addData(12, FeedAdWrap(1, list[0]))
                            }
                            if (list != null && list.size > 1) {
                                feedAdapter?.addData(15, FeedAdWrap(1, list[1]))
                            }
                            if (list != null && list.size > 2) {
                                feedAdapter?.addData(18, FeedAdWrap(1, list[2]))
                            }
                        }

                        override fun onQQAd(list: MutableList<NativeExpressADView>?) {

                        }

                    }
                )
            }
        // Third batch after 1200 ms: it requests 3 ads but places at most two of them, at 21 and
        // 24.
        lateObs = Observable.timer(1200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                AdSdk.getInstance().loadFeed(
                    activity, 3,
                    object : AdFeed.OnAdListInterface {
                        override fun onTTAd(list: MutableList<TTNativeExpressAd>?) {
                            if (list != null && list.size > 0) {
                                feedAdapter?.addData(21, FeedAdWrap(1, list[0]))
                            }
                            if (list != null && list.size > 1) {
                                feedAdapter?.addData(24, FeedAdWrap(1, list[1]))
                            }
                        }

                        override fun onQQAd(list: MutableList<NativeExpressADView>?) {

                        }

                    }
                )
            }
    }
    /**
     * Returns early if the fragment is detached. Each option dismisses the sheet before starting
     * its flow.
     */
    private fun showImageSelectionBottomSheet() {
        val context = context ?: return
        val dialog = QMUIBottomSheet(context)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_image_selection, null)
        dialog.addContentView(view)
        view.findViewById<View>(R.id.btn_gallery).setOnClickListener {
            dialog.dismiss()
            openAlbum()
        }
        view.findViewById<View>(R.id.btn_camera).setOnClickListener {
            dialog.dismiss()
            checkCameraPermissionAndOpen()
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The camera path needs the camera permission plus a storage permission: READ_MEDIA_IMAGES on
     * API 33 and up, WRITE_EXTERNAL_STORAGE below. Only the missing ones are collected.
     */
    private fun checkCameraPermissionAndOpen() {
        val permissionStorage =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                android.Manifest.permission.READ_MEDIA_IMAGES
            } else {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
        val permissionArray = mutableListOf<String>()

        val hasCameraPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            android.Manifest.permission.CAMERA
        )


        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionArray.add(android.Manifest.permission.CAMERA)
        }


        val hasStoragePermission = ContextCompat.checkSelfPermission(
            requireContext(), permissionStorage
        )
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissionArray.add(permissionStorage)
        }
        // With nothing missing, the capture starts directly and no dialog is shown.
        if (permissionArray.isEmpty()) {
            openCamera()
        } else {
            val context = context ?: return
            QMUIDialog.MessageDialogBuilder(context)
                .setMessage("拍照需要获取相机和存储权限，是否允许？")
                .setCanceledOnTouchOutside(false)
                .addAction(QMUIDialogAction("不允许") { dialog, _ -> dialog.dismiss() })
                .addAction(QMUIDialogAction("允许") { dialog, _ ->
                    dialog.dismiss()
                    // Requests every missing permission in one call. The answer comes back under
                    // CAMERA_PERMISSION_REQUEST_CODE.
                    requestPermissions(permissionArray.toTypedArray(), CAMERA_PERMISSION_REQUEST_CODE)
                })
                .create()
                .show()
        }
    }


    /**
     * Creates a new cache file for the capture and exposes it through FileProvider. The authority
     * "<package>.fileprovider" must match a provider declared in the manifest, or getUriForFile
     * throws. Any failure, including a missing camera app, is caught and shown as a toast.
     */
    private fun openCamera() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The timestamp in the name gives each shot its own file, so a new capture never
            // overwrites an earlier one.
            cameraImageFile = File(requireContext().externalCacheDir, "camera_${System.currentTimeMillis()}.jpg")
            cameraImageUri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                cameraImageFile!!
            )
            // The camera app writes the full image to this URI, so it needs the read and write
            // grants added next.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("打开相机失败: ${e.message}")
        }
    }

    /**
     * The gallery path needs only read access: READ_MEDIA_IMAGES on API 33 and up,
     * READ_EXTERNAL_STORAGE below. The dialog message changes with the API level.
     */
    private fun openAlbum() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (ContextCompat.checkSelfPermission(requireContext(), permission) ==
            PackageManager.PERMISSION_GRANTED) {
            openGallery()
        } else {
            var message = "选择图片需要获取您存储权限是否允许？"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                message = "选择图片需要获取您的读取相册权限是否允许？"
            }
            val context = context ?: return
            QMUIDialog.MessageDialogBuilder(context)
                .setMessage(message)
                .setCanceledOnTouchOutside(false)
                .addAction(QMUIDialogAction("不允许") { dialog, _ -> dialog.dismiss() })
                .addAction(QMUIDialogAction("允许") { dialog, _ ->
                    dialog.dismiss()
                    requestPermission(permission)
                })
                .create()
                .show()
        }
    }

    /**
     * Uses PERMISSION_REQUEST_CODE, so the result resumes in the gallery flow.
     */
    private fun requestPermission(permission: String) {
        requestPermissions(arrayOf(permission), PERMISSION_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only one permission was requested, so checking the first result is enough.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            } else {
                ToastUtils.showLong("请允许获取相关授权")
            }
        } else if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Every requested permission must be granted. A single denial cancels the capture.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                openCamera()
            } else {
                ToastUtils.showLong("请允许相机和存储权限")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled captures and results from other requests.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            val file = cameraImageFile ?: return
            // Checks that the camera actually wrote the file before running detection on it.
            if (file.exists()) {
                val activity = activity ?: return
                AIDetectUtils.detectWithType(activity, file.absolutePath, 11)
            } else {
                ToastUtils.showLong("拍照失败，请重试")
            }
        }
    }

    /**
     * Allows a single image and hides the camera tile, so the result holds one item whose realPath
     * goes to detection.
     */
    private fun openGallery() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .isDisplayCamera(false)
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    val activity = activity ?: return
                    AIDetectUtils.detectWithType(activity, result[0].realPath, 11)
                }

                override fun onCancel() {
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the pending timers so their ad loads do not run after the view is gone.
        obs?.dispose()
        lateObs?.dispose()
    }

}
