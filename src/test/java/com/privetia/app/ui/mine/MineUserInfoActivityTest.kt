/*
 * Tests the profile screen: each test logs in, opens MineUserInfoActivity through profile(), which
 * waits until the email has loaded, and then drives one row or the avatar flow. Edits happen in
 * child activities built with next, and the profile shows them only after it is paused and
 * resumed, which back() does before it waits. The avatar tests either go through the picture
 * selector or call analyticalSelectResults directly with images written by ImageIO, and read the
 * result back from MMKVUtil.avatar and from loadingView.
 */
package com.privetia.app.ui.mine

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jsj.library.util.MMKVUtil
import com.luck.picture.lib.entity.LocalMedia
import com.privetia.app.R
import com.privetia.app.ui.AccountTestSupport
import com.privetia.app.ui.mine.dialog.AvatarDialog
import com.privetia.app.ui.newlogin.InvitationActivity
import com.privetia.app.viewmodel.LoginViewModel
import com.luck.picture.lib.basic.PictureCommonFragment
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineUserInfoActivityTest : AccountTestSupport() {

    /**
     * Returns the controller rather than the activity so callers can pause and resume it; a
     * non-empty email marks the user info as loaded.
     */
    private fun profile() = open(MineUserInfoActivity::class.java).also { p ->
        until("profile") { p.get().mBinding.email.text.isNotEmpty() }
    }

    /**
     * Walks the rows in turn: nickname, username, phone binding with captcha and code, invitation
     * code, linked accounts and password; at the end, clearing the login flag makes the screen
     * finish on resume.
     */
    @Test
    fun rowsOpenTheirScreensAndTheirEditsShowOnReturn() {
        logIn()
        val controller = profile()
        val p = controller.get()
        val b = p.mBinding
        assertEquals("Demo", b.nickNameTv.text.toString())
        assertEquals("暂未绑定", b.phoneNum.text.toString())

        // A child activity finishing does not drive the parent's lifecycle under Robolectric, so
        // the controller is paused and resumed by hand before polling for the new text.
        fun back(what: String, done: () -> Boolean) {
            controller.pause().resume()
            until(what, done)
        }

        b.rlModifyNickName.performClick()
        // Both the nickname row and the username row open UpdateNikeNameActivity, and each saves
        // through the same etValue and btnSubmit.
        next(p, UpdateNikeNameActivity::class.java).run {
            mBinding.etValue.setText("Neo")
            mBinding.btnSubmit.performClick()
            until("nickname saved") { isFinishing }
        }
        back("nickname shown") { b.nickNameTv.text.toString() == "Neo" }

        b.rlModifyUserName.performClick()
        next(p, UpdateNikeNameActivity::class.java).run {
            mBinding.etValue.setText("neo_user")
            mBinding.btnSubmit.performClick()
            until("username saved") { isFinishing }
        }
        back("username shown") { b.userName.text.toString() == "neo_user" }

        b.bindPhone.performClick()
        // Binding a phone: btnExtra requests a code, which first raises a captcha; the captcha key
        // is read from the LoginViewModel that ViewModelProvider(this) returns for this screen,
        // which is the instance the screen already holds.
        next(p, ModifyBindChannelActivity::class.java).run {
            mBinding.etValue.setText("13900000000")
            mBinding.btnExtra.performClick()
            until("captcha") { captchaPopup() != null }
            answerCaptcha(ViewModelProvider(this)[LoginViewModel::class.java].userCaptchaData.value!!.key)
            waitForToast(getString(R.string.acc_code_sent))
            // server.store.sentCode returns the code the server recorded for that number, so the
            // test types the real code.
            mBinding.etExtra.setText(server.store.sentCode("13900000000"))
            mBinding.btnSubmit.performClick()
            until("phone saved") { isFinishing }
        }
        back("phone shown") { b.phoneNum.text.toString() == "13900000000" }

        b.rlReferal.performClick()
        next(p, InvitationActivity::class.java).run {
            mBinding.etValue.setText("FRIEND")
            mBinding.btnSubmit.performClick()
            until("invitation sent") { isFinishing }
        }
        // Once the invitation code is accepted the profile shows "2" in referalCodeTv, and tapping
        // the row again then shows referalAlertTv.
        back("inviter shown") { b.referalCodeTv.text.toString() == "2" }
        b.rlReferal.performClick()
        assertEquals(View.VISIBLE, b.referalAlertTv.visibility)

        b.quickBind.performClick()
        next(p, AccountConnectActivity::class.java).run {
            // tvInfo joins the provider name and the linked address with a space.
            until("linked accounts") { mBinding.tvInfo.text.toString() == "Google demo@example.com" }
        }
        b.rlModifyPassWord.performClick()
        next(p, ModifyPwdActivity::class.java)

        // The login flag is cleared from outside the screen; on resume the profile checks it and
        // finishes.
        MMKVUtil.isLogin = false
        controller.pause().resume()
        assertTrue(p.isFinishing)
    }

    /**
     * Tapping the head image opens AvatarDialog; six preset avatars arrive asynchronously, picking
     * the third closes the dialog and sets an avatar URL ending in level_avatar_3.png, and the
     * dialog's second child clears the avatar to an empty string.
     */
    @Test
    fun headImageOpensPresetAvatarsToPickOrRemove() {
        logIn()
        val p = profile().get()
        p.mBinding.headImg.performClick()
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AvatarDialog>().single()
        // The dialog's content holds the layout; the first child of that layout's first child is
        // the row of presets, so this walk follows that exact nesting.
        val content = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val row = (content.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        until("preset avatars") { row.childCount == 6 }
        row.getChildAt(2).performClick()
        until("avatar 3 shown") { !dialog.isShowing && p.mViewModel.userInfoData.value!!.avatar.endsWith("/level_avatar_3.png") }
        p.mBinding.headImg.performClick()
        assertTrue(dialog.isShowing)
        content.getChildAt(1).performClick()
        until("default avatar") { !dialog.isShowing && p.mViewModel.userInfoData.value!!.avatar.isEmpty() }
    }

    /**
     * NATIVE graphics make Robolectric decode and draw real bitmaps, which cropping and reading
     * back the uploaded image need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun avatarIsPickedCroppedSquareAndUploaded() {
        logIn()
        val p = profile().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        p.mBinding.rlModifyImg.performClick()
        val picker = next(p, PictureSelectorSupporterActivity::class.java)
        val selector = picker.supportFragmentManager.fragments.filterIsInstance<PictureCommonFragment>().first()
        val photo = File(p.cacheDir, "photo.jpg")
        // 300 by 200 is not square, so a square upload shows that cropping took place.
        ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        // confirmSelect adds the photo to the selection and onOldCrop crops that selection, after
        // which the profile gets the cropped file and uploads it.
        selector.confirmSelect(LocalMedia.generateLocalMedia(p, photo.path), false)
        selector.onOldCrop(SelectorProviders.getInstance().selectorConfig.selectedResult)
        until("upload") { MMKVUtil.avatar.isNotEmpty() && p.mBinding.loadingView.visibility == View.GONE }
        // The uploaded image is fetched from its URL and decoded to compare its width and height.
        val uploaded = ImageIO.read(URL(MMKVUtil.avatar))
        assertEquals(uploaded.width, uploaded.height)
    }

    /**
     * Calls analyticalSelectResults directly: a file of 1024 × 1024 + 1 = 1048577 bytes, one over
     * a mebibyte, is refused with a toast; an 8 by 8 PNG is uploaded with loadingView shown and
     * back ignored, then the avatar URL contains /files/upload_1_ and the crop file has been
     * deleted.
     */
    @Test
    fun uploadsACropOfAtMostOneMebibyteAndBlocksBackMeanwhile() {
        logIn()
        val p = profile().get()
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // The bytes are not an image; the toast shows that the size check rejects the file.
        val big = File(dir, "big.jpg").apply { writeBytes(ByteArray(1024 * 1024 + 1)) }
        p.analyticalSelectResults(arrayListOf(LocalMedia().apply { cutPath = big.path; width = 1; height = 1 }))
        assertEquals("请选择小于1MB的图片", ShadowToast.getTextOfLatestToast())

        val crop = File(dir, "crop.png")
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", crop)
        p.analyticalSelectResults(arrayListOf(LocalMedia().apply { cutPath = crop.path; width = 8; height = 8 }))
        assertEquals(View.VISIBLE, p.mBinding.loadingView.visibility)
        // While loadingView is showing, back must not finish the screen.
        p.onBackPressed()
        assertFalse(p.isFinishing)
        until("upload") { p.mBinding.loadingView.visibility == View.GONE }
        assertTrue(MMKVUtil.avatar.contains("/files/upload_1_"))
        assertFalse(crop.exists())
    }
}
