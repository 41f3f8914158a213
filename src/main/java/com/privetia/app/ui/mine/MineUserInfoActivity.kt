/*
 * Shows the signed-in user's profile (avatar, nickname, username, bound phone and email, inviter)
 * and opens the screens that edit each field. Profile data comes from CacheUtil's cached JSON or
 * from the view model's userInfoData LiveData; every emission is written back to the cache and
 * rebound into the views. A custom avatar is picked through PictureSelector with Glide, Luban
 * compression, a sandbox copy and a square UCrop crop plugged in; the cropped file reaches
 * handleCutResult, which uploads it only if it is at most 1 MiB. While that upload runs,
 * avatarUploading blocks back navigation until the avatarBean observer clears it, and preset
 * avatars go through AvatarDialog instead.
 */
package com.privetia.app.ui.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.destroyImmersionBar
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.ext.toJson
import com.jsj.library.util.MMKVUtil
import com.jsj.library.util.image.GlideUtil
import com.jsj.library.util.showToast
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropEngine
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.luck.picture.lib.utils.DateUtils
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.luck.picture.lib.utils.StyleUtils
import com.privetia.app.R
import com.privetia.app.databinding.ActivityMineUserInfoBinding
import com.privetia.app.ext.fadeIn
import com.privetia.app.ext.fadeOut
import com.privetia.app.model.ReviewVO
import com.privetia.app.model.UserInfoBean
import com.privetia.app.ui.mine.dialog.AvatarDialog
import com.privetia.app.ui.newlogin.InvitationActivity
import com.privetia.app.utils.CacheUtil
import com.privetia.app.utils.GlideEngine
import com.privetia.app.utils.config.IS_DONE
import com.privetia.app.viewmodel.UserInfoViewModel
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

/**
 * The view model and binding types are fixed through BaseVMActivity's generics; mViewModel and
 * mBinding come from that base class, and the binding is assigned in getRootLayout.
 */
class MineUserInfoActivity :
    BaseVMActivity<UserInfoViewModel, ActivityMineUserInfoBinding>() {

    /**
     * Set either from the cache in initData or by the userInfoData observer; until then, reading
     * it throws, so every click handler that reads it first checks isInitialized and does nothing
     * if it is unset.
     */
    private lateinit var userInfoBean: UserInfoBean
    /**
     * True from the moment handleCutResult starts an upload until avatarBean emits; while true,
     * both the system back and the on-screen back are ignored.
     */
    private var avatarUploading = false
    /**
     * Created on the first head-image click and reused afterwards, so its list and callbacks
     * survive repeated opens; onDestroy hands it to destroyImmersionBar.
     */
    private var avatarDialog: AvatarDialog? = null
    private var pendingText: String = ""
    private var reviewVO: ReviewVO? = null
    private lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Cropped file of the upload in flight, kept so the avatarBean observer can delete that local
     * copy once the server accepts it.
     */
    var avatarPath: String = ""

    override fun createObserver() {
        super.createObserver()
        // After an avatar is removed, the review state is rechecked and the profile reloaded with
        // false, the same pair of calls used after a preset avatar is chosen.
        mViewModel.removeAvatar.observe(this) {
            it?.let {
                mViewModel.checkReview()
                mViewModel.requestUserInfoData(false)
            }
        }
        mViewModel.reviewVO.observe(this) {
            it?.let {
                reviewVO = it
            }
        }
        // Each profile emission replaces the in-memory bean, refreshes the views and overwrites
        // the cached JSON, so a later initData can bind from the cache without a request.
        mViewModel.userInfoData.observe(this) {
            it?.let {
                userInfoBean = it
                bindUserInfo(it)
                it.toJson().also { json ->
                    CacheUtil.setUserBean(json)
                }
            }
        }
        // Fills the dialog opened by onHeadImgClick; if the dialog was never created, the list is
        // dropped.
        mViewModel.avatarList.observe(this) {
            it?.let {
                avatarDialog?.setList(it)
            }
        }
        // Runs for null emissions too: the toast, stored URL, image load and file delete need a
        // value, but the flag reset and hideLoading below do not, so a null still unlocks back
        // navigation.
        mViewModel.avatarBean.observe(this) {
            it?.let {
                showToast("头像修改成功")
                MMKVUtil.setAvatar(it.url)
                GlideUtil.loadUrlCircle(this, mBinding.headImg, it.url)
                // The uploaded crop is deleted only after a successful upload; avatarPath still
                // holds the path set in handleCutResult.
                File(avatarPath).delete()
            }
            avatarUploading = false
            hideLoading()
        }
        // Refreshes only on true, but the dialog is closed either way so a failed preset change
        // does not leave it open.
        mViewModel.isAvatarSuccess.observe(this) {
            if (it) {
                mViewModel.checkReview()
                mViewModel.requestUserInfoData(false)
            }
            avatarDialog?.close()
        }
    }

    override fun getRootLayout(): View {
        mBinding = ActivityMineUserInfoBinding.inflate(layoutInflater)
        return mBinding.root
    }

    /**
     * A logged-in user with a cached bean is shown immediately with no request; a missing cache or
     * a logged-out state requests the profile with true.
     */
    override fun initData() {
        super.initData()
        if (MMKVUtil.isLogin()) {
            val infoBean = CacheUtil.getUserBean()
            if (infoBean != null) {
                userInfoBean = infoBean
                bindUserInfo(infoBean)
            } else {
                mViewModel.requestUserInfoData(true)
            }
        } else {
            mViewModel.requestUserInfoData(true)
        }

        // Runs after any binding above; for the cached path, bindUserInfo has already written the
        // bean's nickname to MMKV, so this normally shows the same text.
        val nickname = MMKVUtil.getNickname()

        if (!nickname.isNullOrBlank()) {
            mBinding.nickNameTv.text = MMKVUtil.getNickname()
        }
    }

    override fun isCustomBack(): Boolean {
        return true
    }

    /**
     * Back is swallowed while an avatar upload is pending, matching onBackClick.
     */
    override fun onBackPressed() {
        if (avatarUploading)
            return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //不显示原始头部栏
        mRootView.hideTitleBar()
        // The status bar is made transparent, on top of hiding the base title bar above.
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init()
    }

    override fun onDestroy() {
        super.onDestroy()
        avatarDialog?.let { destroyImmersionBar(it) }
    }

    /**
     * IS_DONE is a shared flag: when it is set, one refresh is requested and the flag is cleared,
     * so the next resume does not refresh again. A user who is no longer logged in closes this
     * screen.
     */
    override fun onResume() {
        super.onResume()
        if (MMKVUtil.isLogin()) {
            if (IS_DONE) {
                mViewModel.requestUserInfoData(false)
                IS_DONE = false
            }
        } else {
            finish()
        }
    }

    override fun setListener() {
        super.setListener()
        mBinding.run {
            rlBack.setOnClickListener(::onBackClick)
            rlModifyImg.setOnClickListener(::onModifyImgClick)
            headImg.setOnClickListener(::onHeadImgClick)
            rlReferal.setOnClickListener(::onReferalClick)
            rlModifyNickName.setOnClickListener(::onModifyNickNameClick)
            rlModifyUserName.setOnClickListener(::onModifyUserNameClick)
            bindPhone.setOnClickListener(::onBindPhoneClick)
            bindEmail.setOnClickListener(::onBindEmailClick)
            quickBind.setOnClickListener(::onQuickBindClick)
            rlModifyPassWord.setOnClickListener(::onModifyPasswordClick)
        }
    }

    /**
     * Returns an app-specific external "Sandbox" directory, creating it if needed, with a trailing
     * separator so callers can append a file name directly.
     */
    private fun getSandboxDir(): String {
        val file =
            File(getExternalFilesDir("")?.absolutePath, "Sandbox")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath + File.separator
    }

    /**
     * Builds UCrop options for a fixed 1:1 crop without free-style resizing or bottom controls,
     * written into the sandbox directory. Toolbar colours come from a freshly built
     * PictureSelectorStyle: a non-zero, valid status-bar colour is kept; otherwise grey is used.
     * For example, statusBarColor 0 takes the else branch, giving a grey status bar and toolbar
     * with white widgets.
     */
    private fun createCropOptions(): UCrop.Options {
        val options = UCrop.Options()
        options.setHideBottomControls(true)
        options.setFreeStyleCropEnabled(false)
        options.setShowCropFrame(true)
        options.setShowCropGrid(true)
        options.setCircleDimmedLayer(false)
        options.withAspectRatio(1f, 1f)
        options.setCropOutputPathDir(getSandboxDir())
        options.isCropDragSmoothToCenter(false)
        options.isForbidCropGifWebp(true)
        options.isForbidSkipMultipleCrop(true)
        options.setMaxScaleMultiplier(100f)
        val selectorStyle = PictureSelectorStyle()
        val selectMainStyle: SelectMainStyle = selectorStyle.selectMainStyle
        var statusBarColor: Int
        val titleTextColor: Int
        if (selectMainStyle.statusBarColor != 0) {
            val isDarkStatusBarBlack = selectMainStyle.isDarkStatusBarBlack
            statusBarColor = selectMainStyle.statusBarColor
            options.isDarkStatusBarBlack(isDarkStatusBarBlack)
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                options.setStatusBarColor(statusBarColor)
            } else {
                options.setStatusBarColor(
                    ContextCompat.getColor(
                        this,
                        R.color.ps_color_grey
                    )
                )
                statusBarColor = ContextCompat.getColor(
                    this,
                    R.color.ps_color_grey
                )
            }
            val titleBarStyle: TitleBarStyle = selectorStyle.titleBarStyle
            titleTextColor = if (StyleUtils.checkStyleValidity(
                    titleBarStyle.titleTextColor
                )
            ) {
                titleBarStyle.titleTextColor
            } else {
                ContextCompat.getColor(this, R.color.ps_color_white)
            }
        } else {
            options.setStatusBarColor(
                ContextCompat.getColor(
                    this,
                    R.color.ps_color_grey
                )
            )
            statusBarColor =
                ContextCompat.getColor(this, R.color.ps_color_grey)
            titleTextColor = ContextCompat.getColor(
                this,
                R.color.ps_color_white
            )
        }
        // The toolbar reuses the status-bar colour chosen above, so both always match.
        options.setToolbarColor(statusBarColor)
        options.setToolbarWidgetColor(titleTextColor)
        return options
    }

    private fun hideLoading() {
        mBinding.loadingView.visibility = View.GONE
    }

    /**
     * Same upload guard as onBackPressed, but this button calls finish directly.
     */
    private fun onBackClick(view: View) {
        if (avatarUploading)
            return
        finish()
    }

    /**
     * Picking a preset sends its id as a string to changeAvatar; the second callback removes the
     * avatar. The avatar list is requested on every open, and its observer fills the dialog.
     */
    private fun onHeadImgClick(view: View) {
        val dialog = avatarDialog ?: AvatarDialog(this, { mViewModel.changeAvatar(it.id.toString()) }) { mViewModel.removeAvatar() }
        avatarDialog = dialog
        dialog.show()
        mViewModel.requestAvatarList()
    }

    /**
     * Single image selection that returns right after one pick, with preview, Glide loading,
     * compression, cropping and a sandbox copy; results go to MeOnResultCallbackListener.
     */
    private fun onModifyImgClick(view: View) {
        val model: PictureSelectionModel = PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(ImageFileCompressEngine())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isDirectReturnSingle(true)
            .isPreviewImage(true)
            .isPreviewFullScreenMode(true)
            .isPreviewZoomEffect(true)
            .setCropEngine(ImageCropEngine()) // 裁剪引擎
            .setSandboxFileEngine(MeSandboxFileEngine()) // 沙盒内拷贝模式
            .setLanguage(LanguageConfig.CHINESE) // 设置选择器语言
        model.forResult(MeOnResultCallbackListener())
    }

    /**
     * inviter_id 0 means no inviter yet, so the invitation screen opens; otherwise the alert is
     * shown unless it is already visible, which avoids restarting its fade.
     */
    private fun onReferalClick(view: View) {
        if (!::userInfoBean.isInitialized) return
        if (userInfoBean.inviter_id == 0) {
            startActivity(InvitationActivity.newIntent(this))
        } else {
            if (mBinding.referalAlertTv.visibility != View.VISIBLE) {
                showReferalAlert()
            }
        }
    }

    /**
     * Opens the shared edit screen with mode 0; the username handler uses the same screen with 1.
     */
    private fun onModifyNickNameClick(view: View) {
        if (!::userInfoBean.isInitialized) return
        UpdateNikeNameActivity.startActivity(
            this,
            userInfoBean.nickname,
            0
        )
    }

    /**
     * A null username is replaced with an empty string on the bean itself before launch, so the
     * field stays empty rather than null afterwards.
     */
    private fun onModifyUserNameClick(view: View) {
        if (!::userInfoBean.isInitialized) return
        if (userInfoBean.username == null) {
            userInfoBean.username = ""
        }
        UpdateNikeNameActivity.startActivity(
            this,
            userInfoBean.username,
            1
        )
    }

    /**
     * Same null-to-empty replacement as the username handler, here for the phone, with mode 0 of
     * the bind screen.
     */
    private fun onBindPhoneClick(view: View) {
        if (!::userInfoBean.isInitialized) return
        if (userInfoBean.phone == null) {
            userInfoBean.phone = ""
        }
        ModifyBindChannelActivity.startActivity(
            this,
            userInfoBean.phone,
            0
        )
    }

    /**
     * Email uses mode 1 of the same bind screen as the phone.
     */
    private fun onBindEmailClick(view: View) {
        if (!::userInfoBean.isInitialized) return
        if (userInfoBean.email == null) {
            userInfoBean.email = ""
        }
        ModifyBindChannelActivity.startActivity(
            this,
            userInfoBean.email,
            1
        )
    }

    private fun onQuickBindClick(view: View) {
        if (!::userInfoBean.isInitialized) return
        AccountConnectActivity.startActivity(this)
    }

    /**
     * No initialization check, because this handler never reads userInfoBean.
     */
    private fun onModifyPasswordClick(view: View) {
        ModifyPwdActivity.startActivity(this)
    }

    /**
     * 绑定用户信息
     * */
    @SuppressLint("SetTextI18n")
    private fun bindUserInfo(infoBean: UserInfoBean) {
        infoBean.avatar?.let {
            GlideUtil.loadUrlCircle(
                this,
                mBinding.headImg,
                if (infoBean.avatar.isEmpty()) "https://gg" else infoBean.avatar
            )
        }
        infoBean.nickname?.apply {
            MMKVUtil.setNickname(infoBean.nickname)
            mBinding.nickNameTv.text = infoBean.nickname
        }
        infoBean.username?.apply {
            mBinding.userName.text = infoBean.username
        }
        // Both a null phone and the string "0" count as unbound and show the placeholder text.
        if (infoBean.phone != null && infoBean.phone != "0") {
            mBinding.phoneNum.text = infoBean.phone
        } else {
            mBinding.phoneNum.text = "暂未绑定"
        }

        infoBean.email?.apply {
            mBinding.email.text = infoBean.email
        }

        // Without an inviter, a 12sp gold prompt is shown; with one, the inviter id appears in
        // 14sp grey.
        if (infoBean.inviter_id == 0) {
            mBinding.referalCodeTv.text = "输入邀请码得积分"
            mBinding.referalCodeTv.setTextColor(Color.parseColor("#D1B889"))
            mBinding.referalCodeTv.textSize = 12f
        } else {
            mBinding.referalCodeTv.text = infoBean.inviter_id.toString()
            mBinding.referalCodeTv.setTextColor(Color.parseColor("#888888"))
            mBinding.referalCodeTv.textSize = 14f
        }
    }

    /**
     * The alert fades in, then fades out after 1000 ms; launching in lifecycleScope cancels the
     * pending fade-out if the activity is destroyed first.
     */
    private fun showReferalAlert() {
        mBinding.referalAlertTv.visibility = View.VISIBLE
        mBinding.referalAlertTv.fadeIn()
        lifecycleScope.launch {
            delay(1000)
            mBinding.referalAlertTv.fadeOut()
        }
    }

    private fun showLoading() {
        mBinding.loadingView.visibility = View.VISIBLE
    }

    /**
     * Content and http paths are parsed as URIs, while plain file paths are wrapped with fromFile.
     * The crop is written to a new CROP_ jpg in the sandbox, and all selected paths are passed to
     * UCrop along with the current one.
     */
    private inner class ImageCropEngine : CropEngine {
        override fun onStartCrop(
            fragment: Fragment,
            currentLocalMedia: LocalMedia,
            dataSource: ArrayList<LocalMedia>,
            requestCode: Int
        ) {
            val currentCropPath = currentLocalMedia.availablePath
            val inputUri: Uri =
                if (PictureMimeType.isContent(currentCropPath) || PictureMimeType.isHasHttp(
                        currentCropPath
                    )
                ) Uri.parse(
                    currentCropPath
                ) else Uri.fromFile(File(currentCropPath))
            val fileName = DateUtils.getCreateFileName("CROP_") + ".jpg"
            val destinationUri = Uri.fromFile(File(getSandboxDir(), fileName))
            val options = createCropOptions()
            val list = ArrayList<String>()
            for (index in dataSource.indices) {
                list.add(dataSource[index].availablePath)
            }
            val dialogUCrop = UCrop.of(inputUri, destinationUri, list)
            dialogUCrop.withOptions(options)
            dialogUCrop.setImageEngine(object : UCropImageEngine {
                override fun loadImage(context: Context, url: String, imageView: ImageView) {
                    Glide.with(context).load(url).into(imageView)
                }

                override fun loadImage(
                    context: Context,
                    url: Uri,
                    maxWidth: Int,
                    maxHeight: Int,
                    call: UCropImageEngine.OnCallbackListener<Bitmap>
                ) {
                    // Decodes at most maxWidth by maxHeight; if the load is cleared before a
                    // bitmap arrives, UCrop receives null instead.
                    Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                call.onCall(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                call.onCall(null)
                            }
                        })
                }
            })
            dialogUCrop.start(fragment.requireActivity(), fragment, requestCode)
        }
    }

    /**
     * Copies each picked file into the app sandbox and reports the source path mapped to the
     * copy's path.
     */
    private class MeSandboxFileEngine : UriToFileTransformEngine {
        override fun onUriToFileAsyncTransform(
            context: Context,
            srcPath: String,
            mineType: String,
            call: OnKeyValueResultCallbackListener
        ) {
            call.onCallback(
                srcPath,
                SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType)
            )
        }
    }

    private inner class MeOnResultCallbackListener : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>) {
            analyticalSelectResults(result)
        }

        /**
         * Cancelling the picker does nothing, so the current avatar stays as it is.
         */
        override fun onCancel() {
        }
    }

    /**
     * Fills in a width or height that is 0 by reading the image or video file, then posts
     * handleCutResult for each item to the UI thread, since it touches views.
     */
    fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        for (media in result) {
            if (media != null && (media.width == 0 || media.height == 0)) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(this, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(this, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
            runOnUiThread { handleCutResult(media) }
        }
    }

    /**
     * Luban skips files at or below 100 KB. The rename keeps the original extension, for example
     * "a/b.png" gives a CMP_ name ending ".png", and falls back to ".jpg" when there is no dot. A
     * failed compression reports null for that source.
     */
    private inner class ImageFileCompressEngine : CompressFileEngine {
        override fun onStartCompress(
            context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener
        ) {
            Luban.with(context).load(source)
                .ignoreBy(100)
                .setRenameListener { filePath ->
                    val indexOf = filePath.lastIndexOf(".")
                    val postfix = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
                    DateUtils.getCreateFileName("CMP_") + postfix
                }
                .filter { path -> PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path) || !PictureMimeType.isUrlHasGif(path) }
                .setCompressListener(object : OnNewCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(source: String, compressFile: File) {
                        call.onCallback(source, compressFile.absolutePath)
                    }

                    override fun onError(source: String, e: Throwable) {
                        call.onCallback(source, null)
                    }
                }).launch()
        }
    }

    /**
     * Acts only when a crop produced a file. The limit is 1024 × 1024 = 1,048,576 bytes: a 900 KB
     * crop is uploaded, while a 1.2 MB crop is rejected with a toast and deleted at once.
     */
    private fun handleCutResult(media: LocalMedia) {
        if (media != null && !media.cutPath.isNullOrEmpty()) {
            val file = File(media.cutPath)
            if (file.length() <= 1024 * 1024 * 1) {
                showLoading()
                avatarUploading = true
                // Stored before the request so that the avatarBean observer can delete the same
                // file after a successful upload.
                this.avatarPath = media.cutPath?:""
                mViewModel.requestSetAvatarData(avatarPath)
            } else {
                showToast("请选择小于1MB的图片")
                File(media.cutPath).delete()
            }
        }
    }

    companion object {
        fun startActivity(context: Context?) {
            val intent = Intent(context, MineUserInfoActivity::class.java)
            // The flag is cleared before launch, so the first onResume of the new screen does not
            // request a second refresh; a null context starts nothing.
            IS_DONE = false
            context?.startActivity(intent)
        }
    }

}
