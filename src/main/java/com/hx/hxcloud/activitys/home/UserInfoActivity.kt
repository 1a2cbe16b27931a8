/*
 * Shows and edits a doctor's profile screen: avatar, name, ID number, hospital, title and subjects
 * of interest. Labels are filled from a doctor record cached in HxPrefs under "HxDocInfo" and from
 * a subject list cached under "HxNotLoginSelectHobby". Each row opens a child screen whose result,
 * routed by request code through onActivityResult, is sent to the server through the shared
 * profileUpdateCallback. A successful update re-fetches the doctor record into the cache. Avatar
 * changes go through a permission check, an image picker, optional compression, an image upload,
 * and then a second call that links the returned attachment id to the profile.
 */
package com.hx.hxcloud.activitys.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import app.util.ImageLoader
import app.util.AppUtils
import app.util.DialogFactory
import app.util.FileUtils
import app.util.HxPrefs
import app.util.ImageCompressor
import app.util.StatusBarUtils
import app.util.ToastUtils as ToastHelper
import app.util.UserInfoStore
import app.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.lists.HospitalListActivity
import com.hx.hxcloud.activitys.lists.OfficeListActivity
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.HospitalListBean
import com.hx.hxcloud.bean.ImgUploadResultBean
import com.hx.hxcloud.bean.OfficeListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.widget.SettingItemView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import navigation.ActivityNavigator
import app.listener.BooleanCallback
import listener.ConfirmCallback
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.callback.ResultCallback2

/**
 * Registers itself as the click listener for every row in initViews, so onClick tells the rows
 * apart by comparing the clicked view with each view looked up by id.
 */
class UserInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the last record read from prefs by refreshDisplay. It stays null until that read finds
     * a record, and the locked-field checks in onClick use it.
     */
    private var docInfo: docInfoBean? = null

    /**
     * Read only inside branches that have already checked SDK_INT >= TIRAMISU, which is what the
     * annotation requires.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private val mediaPermission = Manifest.permission.READ_MEDIA_IMAGES
    /**
     * Checked one by one before Android 13. Any that are not granted are collected into
     * missingPermissions.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Shared between onClick and the permission dialog's callback, which reads it through
     * getSelectedPermissions. It is cleared on every avatar tap so that a later tap does not reuse
     * stale entries.
     */
    private val missingPermissions = ArrayList<String>()
    /**
     * Requests the legacy storage and camera set. The Android 13 media permission uses this value
     * plus one (101), and onRequestPermissionsResult branches on the two codes.
     */
    private val permissionRequestCode = 100
    /**
     * The five codes from 99 down to 95 tag the child screens opened from onClick. They stay clear
     * of 188 (library picker) and 189 (system picker) used for avatar images.
     */
    private val nicknameRequestCode = 99
    private val hospitalRequestCode = 98
    private val hobbyRequestCode = 97
    private val officeRequestCode = 96
    private val idCardRequestCode = 95

    /**
     * Shared result handler for every profile write, both text fields from updateProfileField and
     * the avatar link from saveAvatarAttachment. A blank error message falls back to a generic
     * "setting failed" toast.
     */
    private val profileUpdateCallback = ProgressResultObserver<Result<Any>>(this, object: ResultCallback2<Result<Any>> {
        override fun onError(e: ResponeThrowable) {
            if (TextUtils.isEmpty(e.msg)) {
                ToastUtils.show(this@UserInfoActivity, "设置失败")
            } else {
                ToastUtils.show(this@UserInfoActivity, e.msg)
            }
        }

        // On success it clears the picker library's cache files and re-fetches the doctor record.
        // A null result, or one with no message, gets the generic failure toast.
        override fun onSuccess(t: Result<Any>?) {
            if (t != null && t.isResponseOk) {
                PictureFileUtils.deleteCacheDirFile(this@UserInfoActivity, 1)
                this@UserInfoActivity.refreshDocInfo()
            } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                ToastUtils.show(this@UserInfoActivity, t.msg)
            } else {
                ToastUtils.show(this@UserInfoActivity, "设置失败")
            }
        }
    }, false, true)

    /**
     * Handles the image upload response. Only the first returned item is used, and only when the
     * list is non-empty.
     */
    val avatarUploadCallback = ProgressResultObserver<Result<List<ImgUploadResultBean>>>(this, object: ResultCallback2<Result<List<ImgUploadResultBean>>> {
        override fun onError(e: ResponeThrowable) {

        }

        override fun onSuccess(t: Result<List<ImgUploadResultBean>>?) {
            if (t != null && t.isResponseOk) {
                if (t.data != null) {
                    if (!t.data.isEmpty()) {
                        // Shows the uploaded thumbnail at once from the server's miniUrl. The
                        // profile itself is updated only by the next call.
                        ImageLoader.loadCircleWithHolder(this@UserInfoActivity, ImageLoader.toFullUrl(t.data[0].miniUrl), R.mipmap.portrait, findViewById(R.id.headIcon))
                        // Second step of an avatar change: the uploaded file becomes the avatar
                        // only once its attachment id is saved to the profile. That call's result
                        // then goes through profileUpdateCallback.
                        saveAvatarAttachment(t.data[0].attachmentId)
                    }
                }
                // Runs on any OK response, even when the returned list is null or empty.
                PictureFileUtils.deleteCacheDirFile(this@UserInfoActivity, 1)
            } else if(t!=null && !TextUtils.isEmpty(t.msg)){
                ToastUtils.show(this@UserInfoActivity, t.msg)
            }
        }
    }, false, true)

    /**
     * Receives the doctor record fetched by refreshDocInfo and replaces the cached "HxDocInfo"
     * copy that refreshDisplay reads.
     */
    private val docInfoCallback = ProgressResultObserver<Result<docInfoBean>>(this, object : ResultCallback2<Result<docInfoBean>> {
        override fun onSuccess(t: Result<docInfoBean>?) {
            if (t != null && t.isResponseOk) {
                HxPrefs.putObject("HxDocInfo", t.getData())
                // The password is stored only when the record carries a non-empty one, so an empty
                // value never overwrites a saved one.
                if(t.getData()!=null && !TextUtils.isEmpty(t.getData().pwd)){
                    UserInfoStore.getDocInfoStore().putString("HxUserPwd", t.getData().pwd)
                }
            } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                ToastHelper.showError(t.msg)
            }
        }

        // Besides the toast, it re-enables a view with id LoginByVerify.
        override fun onError(e: ResponeThrowable) {
            ToastHelper.showMessage("获取医生详情失败")
            findViewById<TextView>(R.id.LoginByVerify).isEnabled=true
        }
    }, false, true)

    /**
     * Needs a stored login result, because the non-null assertion on it throws if there is none.
     * It sends the login's userId as doctorId together with its token.
     */
    private fun refreshDocInfo() {
        val login = UserInfoStore.getLoginResult()
        val param = mapOf(
            "doctorId" to login!!.userId,
            "token" to login.token
        )
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().getDoctorById(param),
            docInfoCallback
        )
    }

    /**
     * Reloads the user's subject list after the subject picker returns. It asks for page 1 with a
     * page size of 1000 so the whole list arrives in one response.
     */
    private fun loadData() {
        val observer = ProgressResultObserver<Result<Any>>(this, object : ResultCallback2<Result<Any>> {
            override fun onSuccess(t: Result<Any>?) {
                if (t != null && t.isResponseOk) {
                    // A null payload is stored as an empty string. refreshDisplay treats that as
                    // "nothing selected" and shows the prompt text.
                    if (t.getData() != null) {
                        HxPrefs.putObject("HxNotLoginSelectHobby", t.getData())
                    } else {
                        HxPrefs.putString("HxNotLoginSelectHobby", "")
                    }
                    // Broadcasts the plain string "hobbyChange" so other EventBus subscribers can
                    // reload their subject-based content.
                    EventBus.getDefault().post("hobbyChange")
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    ToastHelper.showMessage(t.msg)
                }
                // Runs after both the OK and the message branch. A failed response still redraws
                // from whatever the cache holds.
                refreshDisplay()
            }

            // A transport error only logs, so the labels are not redrawn.
            override fun onError(e: ResponeThrowable) {
                Log.d("devlog", "onError")
            }
        }, false, true)
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().findSavorUnits(
                mutableMapOf<String, Any>(
                    "token" to AppUtils.getUserToken(),
                    "pageSize" to 1000,
                    "pageNo" to 1
                )
            ), observer
        )
    }

    /**
     * Rebuilds every label from the cached record. If no record is cached, nothing is touched and
     * the layout's defaults stay.
     */
    private fun refreshDisplay() {
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        if (docInfo != null) {
            if (!TextUtils.isEmpty(docInfo!!.doctorName)) {
                findViewById<SettingItemView>(R.id.SettingNickName).setRightText(docInfo!!.doctorName!!)
            }
            if (!TextUtils.isEmpty(docInfo!!.identity)) {
                findViewById<SettingItemView>(R.id.SettingIDNum).setRightText(docInfo!!.identity!!)
            }
            if (!TextUtils.isEmpty(docInfo!!.avatarUrl)) {
                ImageLoader.loadCircleWithHolder(this,
                    ImageLoader.toFullUrl(docInfo!!.avatarUrl),
                    R.mipmap.portrait,
                    findViewById(R.id.headIcon))
            } else {
                ImageLoader.loadCircle(this, R.mipmap.portrait, findViewById(R.id.headIcon))
            }
            // An empty hospital name shows the "please choose a hospital" prompt instead of a
            // blank row.
            findViewById<SettingItemView>(R.id.SettingHospital).mTv_right.text =
                if (TextUtils.isEmpty(docInfo!!.hospitalName)) "请选择所属医院" else docInfo!!.hospitalName

            // The cached value is treated as unset when it is empty or the literal text "null".
            // Either case shows the "choose subjects" prompt.
            val unitStr = HxPrefs.getString("HxNotLoginSelectHobby")
            if (!TextUtils.isEmpty(unitStr) && !TextUtils.equals("null", unitStr) && !TextUtils.equals(
                    "",
                    unitStr
                )
            ) {
                // Parses the cached text as a JSON list of HobbysBean.
                val unitList = MyApplication.getInstance().getGson().fromJson<MutableList<HobbysBean>>(
                    unitStr,
                    object : TypeToken<List<HobbysBean>>() {}.type
                )
                // Joins the unitsName values with commas, then drops the trailing comma. For
                // example, two subjects A and B build "A,B," and are trimmed to "A,B". An empty
                // parsed list leaves the label unchanged.
                if (unitList.isNotEmpty()) {
                    val builder = StringBuilder()
                    for (i in unitList) {
                        builder.append(i.unitsName)
                        builder.append(",")
                    }
                    if (builder.length > 0) {
                        builder.setLength(builder.length - 1)
                    }
                    findViewById<SettingItemView>(R.id.SettingUnits).mTv_right.setText(builder.toString())
                }
            } else {
                findViewById<SettingItemView>(R.id.SettingUnits).mTv_right.setText("请选择感兴趣学科")
            }
            // An empty office name shows the "please choose a title" prompt.
            findViewById<SettingItemView>(R.id.SettingTitles).mTv_right.text =
                if (TextUtils.isEmpty(docInfo!!.officeName)) "请选择职称" else docInfo!!.officeName
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo
    }

    /**
     * Wires all row clicks to onClick, then fills the labels from the cache. No network fetch
     * happens here.
     */
    override fun initViews() {
        StatusBarUtils.applyStatusBar(this, false, false)
        findViewById<TextView>(R.id.tv_title).text = "个人资料"
        findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<View>(R.id.headIcon).setOnClickListener(this)
        findViewById<View>(R.id.SettingNickName).setOnClickListener(this)
        findViewById<View>(R.id.SettingHospital).setOnClickListener(this)
        findViewById<View>(R.id.SettingUnits).setOnClickListener(this)
        findViewById<View>(R.id.SettingTitles).setOnClickListener(this)
        findViewById<View>(R.id.SettingIDNum).setOnClickListener(this)
        refreshDisplay()
    }

    /**
     * Opens the picture library for a single image, cropped at 1:1 and compressed. Camera shots
     * and compressed output go to the app cache path. When iscamera is false, the camera entry is
     * hidden, which is how the "album only" choice is honoured. Results come back to
     * onActivityResult with code 188.
     */
    private fun openPictureSelector(iscamera:Boolean) {
        val cacheFilePath = FileUtils.getCacheFilePath(this)
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageSpanCount(4)
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true)
            .isCamera(iscamera)
            .imageFormat(".JPEG")
            .isZoomAnim(true)
            .sizeMultiplier(0.5f)
            .setOutputCameraPath(cacheFilePath) // 自定义拍照保存路径
            .enableCrop(true)
            .compress(true)
            .withAspectRatio(1, 1)
            .isGif(false)
            .compressSavePath(cacheFilePath)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)
            .showCropFrame(true)
            .showCropGrid(true)
            .openClickSound(false)
            .previewEggs(true)
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .synOrAsy(true)
            .rotateEnabled(false)
            .scaleEnabled(true)
            .isDragFrame(true)
            .forResult(188)
    }

    /**
     * Uses the system photo picker on Android 13 and later, and ACTION_PICK on older versions.
     * Both return to onActivityResult with code 189, so one handler serves both.
     */
    private fun openImagePicker(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // 使用 Photo Picker (Android 13+)
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                type = "image/*" // 选择图片
            }
            startActivityForResult(intent, 189)
        } else {
            // 为低于 Android 13 的设备使用旧版图库
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
            }
            startActivityForResult(intent, 189)
        }
    }

    /**
     * type selects the field: 1 is name, 2 is hospital (name plus id), 3 is office (name plus id)
     * and 4 is ID number. secondary is used only for 2 and 3. Every request carries the user
     * token.
     */
    private fun updateProfileField(type: Int, value: String, secondary: String) {
        if (type == 4) {
            // Accepts 15 digits, 18 digits, or 17 digits followed by a digit or X/x.
            // "12345678901234567X" passes, while a 16-digit value fails and returns before
            // anything is sent.
            if (!Regex("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)").matches(value)) {
                ToastHelper.showError("请输入正确的身份证号")
                return
            }
            // The label is updated before the request is sent. A server rejection shows a toast
            // but leaves the new text on screen.
            findViewById<SettingItemView>(R.id.SettingIDNum).mTv_right.text = value
        }
        val fieldPair = mutableMapOf<String, Any>(
            "token" to AppUtils.getUserToken()
        )
        when (type) {
            1 -> fieldPair["doctorName"] = value
            2 -> {
                fieldPair["hospitalName"] = value
                fieldPair["hospitalId"] = secondary
            }

            3 -> {
                fieldPair["officeName"] = value
                fieldPair["office"] = secondary
            }

            4 -> fieldPair["identity"] = value
        }
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().updateDoctorInfo(fieldPair),
            profileUpdateCallback
        )
    }

    /**
     * Links an already-uploaded attachment id to the profile using the user token. It is called
     * only from avatarUploadCallback.
     */
    private fun saveAvatarAttachment(attachmentId: String) {
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().updateAvatar(
                AppUtils.getUserToken(), attachmentId
            ),
            profileUpdateCallback
        )
    }

    /**
     * Uploads a local file as the multipart part named "image" with type image/jpeg. This is the
     * path for images from the picture library.
     */
    private fun uploadAvatarImage(imagePath: String) {
        val imageFile = File(imagePath)
        val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), imageFile)
        val imagePart = MultipartBody.Part.createFormData("image", imageFile.name, requestFile)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().uploadImage(imagePart), avatarUploadCallback)
    }

    /**
     * Any non-OK result, such as a cancelled picker or child screen, is ignored before the request
     * code is examined.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        } else {
            if (requestCode == 188) {
                // Chooses which file to upload. A crop that was also compressed uses the
                // compressed file, a plain crop uses the crop, a compressed-only image uses the
                // compressed file, and anything else uses the original path.
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList != null && !selectList.isEmpty()) {
                    val selectedItem = selectList[0]
                    var resultPath = selectedItem.getPath()
                    if (selectedItem.isCut) {
                        resultPath =
                            if (selectedItem.isCompressed) selectedItem.getCompressPath() else selectedItem.getCutPath()
                    } else if (selectedItem.isCompressed) {
                        resultPath = selectedItem.getCompressPath()
                    }
                    uploadAvatarImage(resultPath)
                    Log.d("UserInfoActivity", "获得的图片地址：${resultPath}")
                }
            } else if(requestCode==189){
                // Exits when the picker returned no URI.
                val imageUri: Uri? = data?.data ?: return
                // fileName, mimeType and originalBody hold the display name, the MIME type and a
                // body over the original file. They live outside the cursor block so the
                // compression error path can still upload the original.
                var fileName:String?=null;var mimeType:String?=null;var originalBody:RequestBody?=null
                // 读取图片 URI 并获取 MIME 类型
                if (imageUri != null) {
                    val contentResolver = this.getContentResolver()
                    // Reads the display name, MIME type and file path of the picked image from the
                    // content resolver's row for that URI.
                    val cursor = contentResolver.query(imageUri, null, null, null, null)
                    try {

                    // 检查游标
                    if (cursor != null && cursor.moveToFirst()) {
                        val nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                        val mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                        val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                         fileName = cursor.getString(nameIndex)
                         mimeType = cursor.getString(mimeTypeIndex)
                        // 获取文件路径
                        val filePath = cursor.getString(dataIndex)
                        val file = File(filePath)
                         // Builds the fallback body over the original file before compression
                         // starts, so the error callback can still upload it.
                         originalBody = RequestBody.create(MediaType.get(mimeType), file)
                        cursor.close()

                        // Compresses the picked file and uploads the result with the original MIME
                        // type. If the callback hands back a null file, nothing is uploaded.
                        ImageCompressor.compress(this, file, object : ImageCompressor.CompressCallback {
                            override fun onSuccess(file: File?) {
                                // 压缩后的文件回调
                                if (file != null) {
                                    Log.e(this@UserInfoActivity.getClassName(), "压缩成功" + file.length() + "B")
                                    // 准备上传文件
                                    val requestFile = RequestBody.create(MediaType.get(mimeType), file)

                                    // The multipart name falls back to the current time in
                                    // milliseconds plus "_.jpg".
                                    val imagePart =
                                        MultipartBody.Part.createFormData("image", if (file.name!=null) file.name else System.currentTimeMillis().toString()+"_.jpg", requestFile)

                                    // 上传文件
                                    ApiClient.getInstance().subscribe2(
                                        ApiClient.getInstance().getApiService().uploadImage(imagePart), this@UserInfoActivity.avatarUploadCallback
                                    )
                                }
                            }

                            // On a compression failure, the original file is uploaded under its
                            // display name using the body prepared earlier.
                            override fun onError(throwable: Throwable) {
                                // 压缩失败时使用原始文件
                                Log.e(this@UserInfoActivity.getClassName(), "压缩失败")
                                val imagePart =
                                    MultipartBody.Part.createFormData("image", fileName, originalBody)
                                ApiClient.getInstance().subscribe2(
                                    ApiClient.getInstance().getApiService().uploadImage(imagePart), this@UserInfoActivity.avatarUploadCallback
                                )
                            }
                        })
                    }
                    } finally {
                        // Closes the cursor on every exit from the block, including when
                        // moveToFirst finds no row.
                        cursor?.close()
                    }
                }
            }else if (requestCode == nicknameRequestCode) {
                // A missing extra becomes an empty name, which is still shown and sent.
                val nickname = data?.getStringExtra("result") ?: ""
                findViewById<SettingItemView>(R.id.SettingNickName).mTv_right.text = nickname
                updateProfileField(1, nickname, "")
            } else if (requestCode == officeRequestCode) {
                // Expects the office list screen to return JSON for an OfficeListBean in the
                // "result" extra. Its officeId is sent as the "office" field.
                val result = data!!.getStringExtra("result")
                if (!TextUtils.isEmpty(result)) {
                    val title = MyApplication.getInstance().getGson().fromJson(result, OfficeListBean::class.java)
                    findViewById<SettingItemView>(R.id.SettingTitles).mTv_right.text = title.officeName
                    updateProfileField(3, title.officeName, title.officeId)
                }
            } else if (requestCode == hobbyRequestCode) {
                // The subject screen's result data is not read. The selection is re-fetched from
                // the server instead.
                loadData()
            } else if (requestCode == hospitalRequestCode) {
                // Expects the hospital list screen to return JSON for a HospitalListBean in
                // "result". The name and id are sent together.
                val result = data!!.getStringExtra("result")
                if (!TextUtils.isEmpty(result)) {
                    val hospital = MyApplication.getInstance().getGson().fromJson(result, HospitalListBean::class.java)
                    findViewById<SettingItemView>(R.id.SettingHospital).mTv_right.text = hospital.hospitalName
                    updateProfileField(2, hospital.hospitalName, hospital.hospitalId)
                }
            } else if (requestCode == idCardRequestCode) {
                val idNumber = data?.getStringExtra("result") ?: ""
                if (!TextUtils.isEmpty(idNumber)) {
                    // Checks the number asynchronously first. Only a valid number is trimmed and
                    // handed to updateProfileField, which checks it again with its own regex.
                    AppUtils.validateIdCardAsync(idNumber,
                        object : BooleanCallback {
                            override fun onResult(valid: Boolean) {
                                if (valid) {
                                    updateProfileField(4, idNumber.trim(), "")
                                } else {
                                    ToastHelper.showError("请输入正确的身份证号")
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Lets the permission dialog's callback read the permissions collected during the same tap.
     */
    fun getSelectedPermissions(): List<String> {
        return missingPermissions
    }

    override fun onClick(v: View) {
        // Each branch looks the view up again by id and compares it with the clicked view.
        if (v == findViewById<View>(R.id.back_img)) {
            // Closing always reports RESULT_OK and hands back the launching intent, whether or not
            // anything changed. The hardware back key in onKeyDown does the same.
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (v == findViewById<View>(R.id.headIcon)) {
            missingPermissions.clear()
            // Android 13 and later need only the media-images permission and use the system
            // picker. Older versions need camera and storage permissions and use the picture
            // library.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        this@UserInfoActivity, mediaPermission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    DialogFactory.createFourButtonDialog(
                        this@UserInfoActivity,
                        "授权提醒",
                        "我们需要从您的手机中获取图片，您需要授权我们获取相册权限,是否授权？",
                        "拒绝",
                        "授权",
                        true,
                        object : ConfirmCallback{
                            override fun onButtonClick(which: Int) {
                                // Only button 2 ("authorise") requests the permission. The other
                                // button just closes the dialog.
                                if (which == 2) {
                                    ActivityCompat.requestPermissions(
                                        this@UserInfoActivity,
                                        arrayOf(mediaPermission),
                                        permissionRequestCode + 1
                                    )
                                }
                            }

                        }
                    ).showNow()
                }else{
                    openImagePicker()
                }
            }else{
                for (permission in storagePermissions) {
                    if (ContextCompat.checkSelfPermission(
                            this@UserInfoActivity,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        missingPermissions.add(permission)
                    }
                }

                // 没有缺失的权限，直接打开图片选择
                if (missingPermissions.isEmpty()) {
                    // All permissions are already granted, so the library opens with its camera
                    // entry.
                    openPictureSelector(true)
                } else {
                    // 处理权限缺失
                    DialogFactory.createFourButtonDialog(
                        this@UserInfoActivity,
                        "授权提醒",
                        "我们需要从您的手机中获取图片，如果需要使用相机拍摄头像您需要授权我们获取相机权限,请授权我们获取图片的方式？",
                        "仅相册",
                        "相册或相机",
                        true,
                        object : ConfirmCallback{
                            override fun onButtonClick(which: Int) {
                                if(which==2){
                                    // The "album or camera" choice requests exactly the missing
                                    // permissions. The outcome is handled under
                                    // permissionRequestCode.
                                    ActivityCompat.requestPermissions(this@UserInfoActivity,  getSelectedPermissions().toTypedArray(), permissionRequestCode)
                                }else{
                                    // Any other button opens the library without the camera, since
                                    // the album alone was chosen.
                                    openPictureSelector(false)
                                }
                            }

                        }
                    ).showNow()
                }
            }
        } else if (v == findViewById<View>(R.id.SettingNickName)) {
            // Name and ID become read-only once the record's first flag is "1" and both values are
            // set. In that case a dialog shows the service number from prefs instead of opening
            // the editor.
            if("1" ==docInfo?.first && !TextUtils.isEmpty(docInfo?.doctorName) && !TextUtils.isEmpty(docInfo?.identity)){
                val number = HxPrefs.getStringOr("mmkv_service_phone", "")
                DialogFactory.createFourButtonDialog(
                    this@UserInfoActivity,
                    "温馨提示",
                    "身份信息和姓名均不可修改，如需修改请联系：\n"+number,
                    "",
                    getResources().getString(R.string.call_service),
                    false,
                    CallServicePhoneListener(number,this@UserInfoActivity)
                ).showNow()
            }else{
                // Opens the editor pre-filled with the current label text. The edited value
                // returns under nicknameRequestCode.
                ActivityNavigator.navigateForResult(
                    this@UserInfoActivity, EditActivity::class.java,
                    nicknameRequestCode,
                    "title" to "昵称",
                    "content" to findViewById<SettingItemView>(R.id.SettingNickName).mTv_right.text.toString(),
                    "hint" to "请输入昵称"
                )
            }
        } else if (v == findViewById<View>(R.id.SettingHospital)) {
            ActivityNavigator.navigateForResult(
                this@UserInfoActivity, HospitalListActivity::class.java,
                hospitalRequestCode
            )
        } else if (v == findViewById<View?>(R.id.SettingUnits)) {
            // Passes "name" = "HomeFragment4" to the subject screen. Its result triggers loadData.
            ActivityNavigator.navigateForResult(
                this@UserInfoActivity, HobbySelectActivity::class.java,
                hobbyRequestCode,
                "name" to "HomeFragment4"
            )
        } else if (v == findViewById<View?>(R.id.SettingTitles)) {
            ActivityNavigator.navigateForResult(
                this@UserInfoActivity, OfficeListActivity::class.java,
                officeRequestCode
            )
        } else if (v == findViewById<View?>(R.id.SettingIDNum)) {
            // Uses the same lock rule as the name row, so ID edits are blocked under the same
            // conditions.
            if("1" ==docInfo?.first && !TextUtils.isEmpty(docInfo?.doctorName) && !TextUtils.isEmpty(docInfo?.identity)){
                val number = HxPrefs.getStringOr("mmkv_service_phone", "")
                DialogFactory.createFourButtonDialog(
                    this@UserInfoActivity,
                    "温馨提示",
                    "身份信息和姓名均不可修改，如需修改请联系：\n"+number,
                    "",
                    getResources().getString(R.string.call_service),
                    false, CallServiceIdentityListener(number,this@UserInfoActivity)
                ).showNow()
            }else{
                // Opens the editor for the ID number. The result is validated under
                // idCardRequestCode before it is saved.
                ActivityNavigator.navigateForResult(
                    this@UserInfoActivity, EditActivity::class.java,
                    idCardRequestCode,
                    "title" to "身份证号",
                    "content" to findViewById<SettingItemView>(R.id.SettingIDNum).mTv_right.text.toString(),
                    "hint" to "请输入18位身份证号"
                )
            }
        }
    }

    /**
     * Intercepts the back key so that it closes with RESULT_OK, the same as the back arrow. Other
     * keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            setResult(Activity.RESULT_OK, intent)
            finish()
            return true
        }else{
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // Only the last denied permission in the loop decides the flag, because each denial
            // overwrites the previous value.
            var showExplanation = false
            for (i in grantResults.indices) {
                val grantResult = grantResults[i]
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    showExplanation = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                }
            }
            // When the rationale can still be shown, the library opens without the camera.
            // Otherwise it opens with the camera entry.
            if (showExplanation) {
                // 如果显示权限解释的对话框
                openPictureSelector(false)
            } else {
                openPictureSelector(true)
            }
        }else if(requestCode==permissionRequestCode+1){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later, the picker opens only if the single media permission
                // was granted. A denial does nothing further.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker()
                }
            }else{
                var showExplanation = false
                for (i in grantResults.indices) {
                    val grantResult = grantResults[i]
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        showExplanation = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                    }
                }
                // On older versions, the picker opens unless the last denied permission still
                // allows a rationale.
                if (!showExplanation) {
                    openImagePicker()
                }
            }
        }
    }
    /**
     * Dials the service number given to it when button 0 is pressed, for the locked-name dialog.
     */
    class CallServicePhoneListener(private val phone: String,private val activity:UserInfoActivity) :
        ConfirmCallback {
        override fun onButtonClick(which: Int) {
            if (which == 0) {
                // 打电话
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                // Starts the dialer in a new task, using the activity passed in as the context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            }
        }
    }
    /**
     * Behaves the same as CallServicePhoneListener, dialling the given number on button 0. It is
     * used by the locked ID-number dialog.
     */
    class CallServiceIdentityListener(private val phone: String,private val activity:UserInfoActivity) :
        ConfirmCallback {
        override fun onButtonClick(which: Int) {
            if (which == 0) {
                // 打电话
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            }
        }
    }
}
