/*
 * Shows a list of plant care entries read from assets, splices up to six feed ads into it in two
 * batches, and lets the user pick or take a photo to send to AI detection. onViewCreated builds
 * the list and starts the first ad load at once and the second after an 800 ms timer, whose
 * subscription is kept in obs and disposed in onDestroyView. A photo request goes from the bottom
 * sheet to either the gallery or the camera branch. Each branch checks its permissions, asks
 * through a dialog if any are missing, and resumes in onRequestPermissionsResult. The camera
 * branch ends in onActivityResult by reading the file stored in cameraImageFile, and the gallery
 * branch ends in the picker callback.
 */
package com.evtera.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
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
import java.util.concurrent.TimeUnit

class PlantInfoFragment : Fragment() {

    /**
     * Holds the adapter so the asynchronous ad callbacks can insert into it; it stays null until
     * onViewCreated sets it, and the callbacks reach it only through safe calls.
     */
    var feedAdapter: CommonFeedAdapter? = null
    /**
     * Request codes that let onRequestPermissionsResult tell the gallery flow (101) from the
     * camera flow (103).
     */
    private val PERMISSION_REQUEST_CODE = 101
    private val CAMERA_PERMISSION_REQUEST_CODE = 103

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_plant_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back button finishes the whole host activity rather than popping this fragment.
        requireView().findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton().run {
            setImageResource(R.drawable.ic_black_nav_back)
            setOnClickListener {activity?.finish() }
        }
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("养护技巧").setTextColor(
            Color.parseColor("#333333")
        )

        // AI Recognize Button
        requireView().findViewById<QMUIRoundButton>(R.id.btn_ai_recognize).setOnClickListener {
            showImageSelectionBottomSheet()
        }

        requireView().findViewById<RecyclerView>(R.id.plant_info_list).run {
            layoutManager = LinearLayoutManager(this@PlantInfoFragment.context)
            // Each care entry is wrapped with type 2 and each ad below with type 1, so the adapter
            // holds both kinds in one list.
            val datas = AssetUtil.getPlantMaintain(activity).map {
                FeedAdWrap(2,it)
            }.toMutableList()
            feedAdapter = CommonFeedAdapter(datas)
            adapter = feedAdapter
        }
        // Each index is applied to the list as it stands after the previous insert. With three
        // ads, the start of the list becomes entry, ad, two entries, ad, three entries, ad, with
        // the ads at 1, 4 and 8.
        AdSdk.getInstance().loadFeed(activity, 3, object : AdFeed.OnAdListInterface {
            override fun onTTAd(ads: MutableList<TTNativeExpressAd>?) {
                if (ads?.isNotEmpty() == true) {
                    feedAdapter?.addData(1,FeedAdWrap(1, ads[0]))
                }
                // The size check treats a null list as 0, so the !! runs only when ads holds at
                // least two entries.
                if ((ads?.size ?: 0) > 1) {
                    feedAdapter?.addData(4, FeedAdWrap(1, ads!![1]))
                }
                if ((ads?.size ?: 0) > 2) {
                    feedAdapter?.addData(8, FeedAdWrap(1, ads!![2]))
                }
            }

            // Ads delivered through this callback are not added to the list.
            override fun onQQAd(ads: MutableList<NativeExpressADView>?) {
            }
        })
        // The second batch loads 800 ms later on the main thread and inserts at 12, 15 and 18.
        // Those indices count whatever the list holds when each insert runs, so where these ads
        // land depends on how many first-batch ads are already in.
        obs = Observable.timer(800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            AdSdk.getInstance().loadFeed(activity, 3, object : AdFeed.OnAdListInterface {
                override fun onTTAd(ads: MutableList<TTNativeExpressAd>?) {
                    if (ads?.isNotEmpty() == true) {
                        feedAdapter?.addData(12,FeedAdWrap(1, ads[0]))
                    }
                    if ((ads?.size ?: 0) > 1) {
                        feedAdapter?.addData(15, FeedAdWrap(1, ads!![1]))
                    }
                    if ((ads?.size ?: 0) > 2) {
                        feedAdapter?.addData(18, FeedAdWrap(1, ads!![2]))
                    }
                }

                override fun onQQAd(ads: MutableList<NativeExpressADView>?) {
                }
            })
        }
    }

    /**
     * Keeps the timer subscription so onDestroyView can cancel it.
     */
    var obs: Disposable? = null
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a pending 800 ms timer so its ad load does not start after the view is gone.
        obs?.dispose()
    }

    /**
     * Does nothing when the fragment has no context. Each button dismisses the sheet before it
     * starts its own flow.
     */
    private fun showImageSelectionBottomSheet() {
        context?.let { ctx ->
            val bottomSheet = QMUIBottomSheet(ctx)
            val contentView = LayoutInflater.from(ctx).inflate(R.layout.bottom_sheet_image_selection, null)
            bottomSheet.addContentView(contentView)

            // Gallery Button
            contentView.findViewById<View>(R.id.btn_gallery).setOnClickListener {
                bottomSheet.dismiss()
                openAlbum()
            }

            // Camera Button
            contentView.findViewById<View>(R.id.btn_camera).setOnClickListener {
                bottomSheet.dismiss()
                checkCameraPermissionAndOpen()
            }

            // Cancel Button
            contentView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
                bottomSheet.dismiss()
            }

            bottomSheet.show()
        }
    }

    private fun checkCameraPermissionAndOpen() {
        // The camera flow also checks a storage permission: READ_MEDIA_IMAGES on Android 13 (API
        // 33) and up, WRITE_EXTERNAL_STORAGE below that.
        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        
        // Only missing permissions are collected, so the request asks just for those. An empty
        // list opens the camera directly.
        val missingPermissions = mutableListOf<String>()
        
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.CAMERA)
        }
        if (ContextCompat.checkSelfPermission(requireContext(), storagePermission) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(storagePermission)
        }

        if (missingPermissions.isEmpty()) {
            openCamera()
        } else {
             context?.let { ctx ->
                QMUIDialog.MessageDialogBuilder(ctx)
                    .setMessage("拍照需要获取相机和存储权限，是否允许？")
                    .setCanceledOnTouchOutside(false)
                    .addAction(QMUIDialogAction("不允许") { dialog, _ ->
                        dialog.dismiss()
                    })
                    .addAction(QMUIDialogAction("允许") { dialog, _ ->
                        dialog.dismiss()
                        // The answer comes back with code 103, and the camera opens only if every
                        // requested permission was granted. Declining the dialog just closes it.
                        requestPermissions(missingPermissions.toTypedArray(), CAMERA_PERMISSION_REQUEST_CODE)
                    })
                    .create().show()
            }
        }
    }

    /**
     * Set in openCamera and read in onActivityResult. It lives only in this fragment instance.
     */
    private var cameraImageUri: android.net.Uri? = null
    private var cameraImageFile: File? = null
    /**
     * Request code that onActivityResult matches to recognise the capture result.
     */
    private val REQUEST_CAMERA = 201

    private fun openCamera() {
        try {
            // Capture goes to a new JPEG in the app's external cache, named with the current time,
            // and is shared with the camera app through a FileProvider. Its authority is the
            // package name plus .fileprovider and has to match a declared provider, or
            // getUriForFile throws into the catch below.
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            
            // Create temporary file for camera output
            cameraImageFile = File(requireContext().externalCacheDir, "camera_${System.currentTimeMillis()}.jpg")
            
            // Get URI for the file
            cameraImageUri = androidx.core.content.FileProvider.getUriForFile(
                requireContext(),
                requireContext().packageName + ".fileprovider",
                cameraImageFile!!
            )
            
            // With EXTRA_OUTPUT set, the image is written to the URI, so onActivityResult reads
            // the file instead of the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            // Lets the camera app read and write the provider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: Exception) {
            // Any failure in this block, such as no camera app being available, is reported in a
            // toast with the exception message.
            e.printStackTrace()
            ToastUtils.showLong("打开相机失败: ${e.message}")
        }
    }

    private fun openAlbum() {
        // The gallery needs READ_MEDIA_IMAGES on API 33 and up and READ_EXTERNAL_STORAGE below,
        // with the dialog text chosen to match.
        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        if (ContextCompat.checkSelfPermission(requireContext(), storagePermission) == PackageManager.PERMISSION_GRANTED) {
            openGallery()
        } else {
            val message = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                "选择图片需要获取您存储权限是否允许？"
            } else {
                "选择图片需要获取您的读取相册权限是否允许？"
            }
            
            context?.let { ctx ->
                QMUIDialog.MessageDialogBuilder(ctx)
                    .setMessage(message)
                    .setCanceledOnTouchOutside(false)
                    .addAction(QMUIDialogAction("不允许") { dialog, _ ->
                        dialog.dismiss()
                    })
                    .addAction(QMUIDialogAction("允许") { dialog, _ ->
                        dialog.dismiss()
                        // The result returns with code 101 to onRequestPermissionsResult.
                        requestPermission(storagePermission)
                    })
                    .create().show()
            }
        }
    }

    /**
     * Sends a single permission under the gallery request code.
     */
    private fun requestPermission(permission: String) {
        requestPermissions(arrayOf(permission), PERMISSION_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only one permission was requested, so only the first result is checked. An empty
            // array, as when the request is interrupted, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            } else {
                ToastUtils.showLong("请允许获取相关授权")
            }
        } else if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Every requested permission must be granted. An empty results array also counts as a
            // denial here.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                openCamera()
            } else {
                ToastUtils.showLong("请允许相机和存储权限")
            }
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled capture are ignored, and a null cameraImageFile does
        // nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == android.app.Activity.RESULT_OK) {
            val file = cameraImageFile
            if (file != null) {
                // A RESULT_OK with no file on disk shows a retry toast instead of running
                // detection.
                if (file.exists()) {
                    activity?.let { act ->
                        AIDetectUtils.detectWithType(act, file.absolutePath, 10)
                    }
                } else {
                    ToastUtils.showLong("拍照失败，请重试")
                }
            }
        }
    }

    /**
     * The picker allows one image and hides its camera tile, so result[0] in the callback is the
     * single pick. Cancelling does nothing.
     */
    private fun openGallery() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .isDisplayCamera(false)
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                    // The picked image's realPath is passed to detection with the same arguments
                    // as the camera path.
                    activity?.let { act ->
                         AIDetectUtils.detectWithType(act, result[0].realPath, 10)
                    }
                }

                override fun onCancel() {}
            })
    }
}
