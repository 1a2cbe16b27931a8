/*
 * Scans QR codes from the live camera preview, or decodes one from an image picked from the
 * gallery, and finishes with the decoded text. A non-empty result is parsed into a Uri, set as
 * this activity's intent data and returned with RESULT_OK. The album button first runs
 * checkPermissions, and the picker opens only once the needed permissions are granted, either at
 * once or in the permission launcher's callback. The flashOn field mirrors the flashlight state so
 * that the back button, the flashlight toggle and onStop stay consistent. Both launchers are
 * registered in init, before the activity starts.
 */
package com.hx.hxcloud.activitys.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.hx.hxcloud.R
import com.hx.hxcloud.interf.CommonDialogListener
import com.hx.hxcloud.utils.DialogUtil
import app.util.UserInfoStore
import app.util.PermissionSettingUtils
import app.util.StatusBarUtils as ScreenUtils
import app.util.ToastUtils
import app.util.UriUtils
import java.io.File
import java.util.Locale
import com.hx.hxcloud.databinding.ActivityZxingScanBinding
import com.hx.hxcloud.base.BaseActivity

class ZxingScanActivity : BaseActivity<ActivityZxingScanBinding>(), View.OnClickListener,
    QRCodeView.Delegate {
    /**
     * Tracks whether openFlashlight was last called; every path that turns the light off or stops
     * the camera resets it.
     */
    var flashOn = false
    /**
     * Requested on devices below Android 13 (TIRAMISU) before the gallery picker is opened.
     */
    private var cameraPermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Only read inside a TIRAMISU version check in onClick.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private var mediaPermissions: Array<String> = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES
    )

    // 请求列表
    private var deniedPermissions: MutableList<String> = mutableListOf()
    private lateinit var pickImageLauncher: ActivityResultLauncher<String>

    /**
     * Both launchers are registered while the activity is being constructed, because AndroidX
     * requires registerForActivityResult to be called before the activity reaches STARTED.
     */
    init {
        val getContent: ActivityResultLauncher<String> =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                if (uri != null) {
                    // 用户选择了图片
                    val imageRealPath = UriUtils.getRealPathFromUri(this, uri)
                    // When UriUtils yields a file path that exists, it is decoded; otherwise the
                    // raw Uri path is tried. Each failure shows its own numbered toast, so the
                    // failing step can be told apart.
                    if (imageRealPath != null) {
                        if (File(imageRealPath).exists()) {
                            binding.zxingview.decodeQRCode(imageRealPath)
                        } else {
                            ToastUtils.showToast("图片选择出错了1")
                        }
                    } else {
                        if (File(uri.path!!).exists()) {
                            binding.zxingview.decodeQRCode(uri.path)
                        } else {
                            ToastUtils.showToast("选择图片出错了2")
                        }
                    }

                } else {
                    // 用户取消了选择
                    ToastUtils.showToast("选择图片出错了3")
                }
            }

        pickImageLauncher = getContent

        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            // 处理权限请求结果
            val msg = StringBuilder("")
            // Builds one message from the denied entries, with a full-width comma between parts;
            // only READ_MEDIA_IMAGES adds its own text.
            for (entry in permissions.entries) {
                val permission = entry.key
                if (!entry.value) {
                    if (msg.isNotEmpty()) {
                        msg.append("，")
                    }
                    if (permission == Manifest.permission.READ_MEDIA_IMAGES) {
                        msg.append("您拒绝了访问图库的权限")
                    }
                }
            }
            // A non-empty message sends the user to the settings dialog; otherwise the picker
            // opens right away, so a granted request continues without a second tap.
            if (msg.isNotEmpty()) {
                msg.append(", 暂无法使用图片选择功能，若要使用此功能请点击确认至权限管理页面开启此权限")
                showPermissionDialog(msg.toString())
            } else {
                openImagePicker()
            }
        }
    }

    override fun inflateBinding(): ActivityZxingScanBinding =
        ActivityZxingScanBinding.inflate(LayoutInflater.from(this))

    override fun initView() {
        ScreenUtils.initStatusBar(this, false, false)
        // Sizes the placeholder view to the real status bar height, so the black title bar sits
        // below the system status bar.
        val layoutParams = binding.titleLayout.statusBarView.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = ScreenUtils.getStatusBarHeight(this)
        binding.titleLayout.statusBarView.layoutParams = layoutParams
        binding.titleLayout.backIv.visibility = View.VISIBLE
        binding.titleLayout.titleTv.visibility = View.VISIBLE
        binding.titleLayout.statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_black))
        binding.titleLayout.root.setBackgroundColor(ContextCompat.getColor(this, R.color.color_black))
        binding.titleLayout.backIv.setImageResource(R.mipmap.close_icon)
        binding.titleLayout.backIv.setOnClickListener(this)
        binding.titleLayout.titleTv.setTextColor(ContextCompat.getColor(this, R.color.color_white))
        binding.titleLayout.titleTv.text = "扫码"
        binding.zxingview.setDelegate(this)
        binding.albumBtn.setOnClickListener(this)
        binding.flashlightBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The flashlight is switched off before finishing, so it is not left on after the scanner
        // closes.
        if (v == binding.titleLayout.backIv) {
            if (flashOn) {
                binding.zxingview.closeFlashlight()
                flashOn = false
            }
            finish()
        } else if (v === binding.albumBtn) {
            // Android 13 and later need READ_MEDIA_IMAGES; older versions ask for the storage
            // pair. A false return means a request or dialog is under way, and the picker is then
            // opened from the permission callback instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!checkPermissions(
                        mediaPermissions,
                        2
                    )
                ) {
                } else {
                    // 授权后调用方法
                    openImagePicker()
                }
            } else {
                if (!checkPermissions(
                        cameraPermissions,
                        2
                    )
                ) {
                } else {
                    openImagePicker()
                }
            }
        } else if (v === binding.flashlightBtn) {
            // Toggles the light and keeps flashOn in step with it.
            if (flashOn) {
                binding.zxingview.closeFlashlight()
                flashOn = false
            } else {
                binding.zxingview.openFlashlight()
                flashOn = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The camera starts again on every onStart, and spot detection resumes with the scan box
        // shown.
        binding.zxingview.startCamera()
        binding.zxingview.startSpotAndShowRect()
    }

    override fun onStop() {
        binding.zxingview.stopCamera()
        // Clearing the flag here means that after the camera restarts, the next tap on the
        // flashlight button opens the light rather than trying to close it.
        flashOn = false
        super.onStop()
    }

    override fun onDestroy() {
        binding.zxingview.onDestroy()
        super.onDestroy()
    }

    /**
     * Adds the dark-scene hint to the scan box tip at most once and removes it when light returns.
     * For example, "Align code" becomes "Align code\n环境过暗，请打开闪光灯" when dark and goes back to
     * "Align code" when bright. Removal cuts at the hint's index, so any text after it is dropped
     * too.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val msg = binding.zxingview.getScanBoxView().tipText
        if (isDark) {
            if (!msg.contains("\n环境过暗，请打开闪光灯")) {
                binding.zxingview.getScanBoxView().tipText = "$msg\n环境过暗，请打开闪光灯"
            }
        } else {
            if (msg.contains("\n环境过暗，请打开闪光灯")) {
                val index = msg.indexOf("\n环境过暗，请打开闪光灯")
                binding.zxingview.getScanBoxView().tipText = msg.substring(0, index)
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.showToast("打开相机出错了")
    }

    /**
     * Scanning pauses after a result, so the empty-result dialog must call startSpot to keep
     * scanning.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        Log.i(logTag, "扫描结果为:$result")
        // 获取结果
        if (result.isNullOrEmpty()) {
            DialogUtil.showCommonDialog3(
                this@ZxingScanActivity,
                "扫描结束",
                "未扫描到任何数据",
                "退出",
                "继续扫描", false,
                object : CommonDialogListener {
                    override fun onCommonComplete(action: Int) {
                        // Action 1 turns off the flashlight and closes the scanner; any other
                        // action resumes spotting.
                        if (action == 1) {
                            if (flashOn) {
                                binding.zxingview.closeFlashlight()
                                flashOn = false
                            }
                            finish()
                        } else {
                            binding.zxingview.startSpot()
                        }
                    }
                }).show()
        } else {
            // Reuses the activity's own launching intent as the result carrier, with the scanned
            // text as its data Uri.
            intent.data = Uri.parse(result)
            setResult(RESULT_OK, intent)
            finish()
        }
    }


    private fun showPermissionDialog(msg: String) {
        DialogUtil.showCommonDialog3(
            this,
            "温馨提示",
            msg,
            "取消",
            "去授权",
            false,
            object : CommonDialogListener {
                override fun onCommonComplete(action: Int) {
                    // Action 2 opens the permission settings: on Huawei devices through
                    // PermissionSettingUtils, elsewhere through this app's system details page.
                    // Any other action only resumes spotting.
                    if (action == 2) {
                        if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("huawei")) {
                            PermissionSettingUtils.getInstance().jumpPermissionPage(this@ZxingScanActivity)
                        } else {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }
                    } else {
                        binding.zxingview.startSpot()
                    }
                }
            }).show()
    }

    /**
     * Returns true only when every permission in pList is already granted. Otherwise it splits the
     * missing ones into deniedPermissions (still askable) and neverList (permanently refused), and
     * returns false. Only code 2 goes on to prompt the user; any other code just reports false.
     */
    private fun checkPermissions(
        pList: Array<String>,
        code: Int
    ): Boolean {
        // deniedPermissions is a shared field, so it is cleared first to drop entries left from an
        // earlier call.
        deniedPermissions.clear()
        val neverList: MutableList<String> = ArrayList()
        // 过滤请求列表和直接跳转列表
        for (permission in pList) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                val isChecked = UserInfoStore.getDefaultStore()
                    ?.decodeBool("isChecked_$permission", false)
                // A request is recorded under "isChecked_$permission" before launching, because
                // shouldShowRequestPermissionRationale is also false before the first ask. Only a
                // recorded permission that is still denied with no rationale counts as permanently
                // refused and goes to neverList.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isChecked == true &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        this@ZxingScanActivity,
                        permission
                    )
                ) {
                    neverList.add(permission)
                } else {
                    deniedPermissions.add(permission)
                }
            }
        }
        if (neverList.isEmpty() && deniedPermissions.isEmpty()) {
            // 如果直接授予和提示框授予列表为空
            return true
        }
        // If every missing permission is permanently refused, only the settings dialog can help.
        // If some can still be asked, only those are requested and the refused ones are skipped
        // for this round.
        if (code == 2) {
            if (neverList.isNotEmpty()) {
                if (deniedPermissions.isEmpty()) {
                    showPermissionDialog(
                        "此功能需要您授权相册访问权限,但您已经拒绝授权，请前往设备系统设置中打开权限"
                    )
                } else {
                    // Each permission is marked as asked before launching, which lets a later call
                    // tell a first request from a permanent refusal.
                    for (permission in deniedPermissions) {
                        UserInfoStore.getDefaultStore()
                            ?.encode("isChecked_$permission", true)
                    }
                    permissionLauncher.launch(deniedPermissions.toTypedArray())
                }
            } else {
                for (permission in deniedPermissions) {
                    UserInfoStore.getDefaultStore()?.encode("isChecked_$permission", true)
                }
                permissionLauncher.launch(deniedPermissions.toTypedArray())
            }
        }
        return false
    }

    /**
     * Must only be called once access to images is granted; the chosen image arrives in the
     * GetContent callback set up in init.
     */
    private fun openImagePicker() {
        pickImageLauncher.launch("image/*")
    }
}
