/*
 * Shows a bottom-sheet form for editing the current user's avatar, background, name and website,
 * filled from the view model's UI state, and on save it uploads any picked image files before
 * syncing changed fields to the server. Picked images come back from a child picker dialog as a
 * fragment result, which goes to whichever handler the last avatar or background click stored in
 * pickResultCallback. Saving first checks hasChanges, then starts up to two uploads that fill one
 * shared UploadInfo, and onUploadFinished submits once both steps are marked done. submitUserInfo
 * writes the changes into the UserManager user, syncs it and closes the sheet, and every dismissal
 * notifies the upload listener if one is set.
 */
package app.mine

import app.dialog.ActivityUtils
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.databinding.EditUserInfoBinding
import app.sticker.api.UserApi
import app.callback.StringCallback
import app.ui.extensions.logPageActions
import app.util2.KeyboardUtils
import app.util2.StringUtils
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import kotlinx.coroutines.launch
import logging.Logger
import mine.MineV2ViewModel
import profile.ProfileApi
import java.io.File

class EditUserInfoDialogFragment : ExpandableBottomSheetDialog() {

    /**
     * Null until onCreateView inflates the layout, so every view access goes through safe calls.
     */
    private var binding: EditUserInfoBinding? = null

    /**
     * Handler for the next picker result, replaced on each avatar or background click so the one
     * result listener serves both images.
     */
    private var pickResultCallback: ((key: String?, file: String?) -> Unit)? = null

    private val viewModel: MineV2ViewModel by viewModels()

    /**
     * First non-empty values seen from the server, the baseline that isNameChanged and
     * isWebsiteChanged compare against.
     */
    private var originalName: String? = null
    private var originalWebsite: String? = null

    /**
     * Local file paths from the picker; a non-empty path means there is a file to upload on save.
     */
    private var avatarPath: String? = null
    private var bgPath: String? = null

    /**
     * Set through setUploadListener and called from onDismiss.
     */
    private var uploadListener: StringCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EditUserInfoBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on each resume so the state collected in initData picks up the latest server
        // values.
        viewModel.fetchUserInfo()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        KeyboardUtils.hideKeyboard(context, listOf(binding?.nameInput, binding?.websiteInput))
        // Runs on every dismissal, whether or not a save took place.
        uploadListener?.onResult("UPDATE_USER_INFO")
    }

    private fun initViews() {
        binding?.apply {
            commonTitle.setTitleText(getString(R.string.tips_profile))
            commonTitle.getBackView().setOnClickListener { onBackClicked(it) }
            commonTitle.getRightView().setOnClickListener { onSaveClicked(it) }
            commonTitle.setRightText(getString(R.string.save))
            commonTitle.getRightView().setTextColor(resources.getColor(R.color.color_3E8EFF))
        }

        // The picker dialog is shown on childFragmentManager, so its result is delivered here; the
        // listener is tied to the view lifecycle.
        childFragmentManager.setFragmentResultListener("RESULT_KEY", viewLifecycleOwner) { key, result ->
            onResultReceived(key, result)
        }

        binding?.apply {
            avatar.setOnClickListener { v -> onAvatarClicked(v) }
            bg.setOnClickListener { v -> onBgClicked(v) }

            // LengthFilter caps input at 20 characters, so the counter shows values such as "7/20"
            // and the length guard below stays a backstop.
            nameInput.filters = arrayOf(InputFilter.LengthFilter(20))
            nameInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val length = s?.length ?: 0
                    if (length > 20) return
                    val value = "${s?.length}/20"
                    nameTipsUserHint.text = value
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

            // Same counter scheme as the name field, capped at 100 characters.
            websiteInput.filters = arrayOf(InputFilter.LengthFilter(100))
            websiteInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val length = s?.length ?: 0
                    if (length > 100) return
                    val value = "${s?.length}/100"
                    websiteTipsUserHint.text = value
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

        }
    }

    private fun onBackClicked(v: View) {
        dismiss()
    }

    private fun initData() {
        lifecycleScope.launch {
            // Each emitted state refreshes all four fields; the show methods decide whether to
            // overwrite what is on screen.
            viewModel.getUiState().collect {
                showAvatar(it.user.photoUrl)
                showBackground(it.user.pgcBackground)
                showName(it.user.name)
                showWebsite(it.user.website)
            }
        }
    }

    private fun showAvatar(photoUrl: String?) {
        photoUrl?.let { url ->
            Logger.debug("EditUserInfoDialogFragment", "is user login $url")
            // The tag keeps the last loaded URL, so repeated emissions with the same URL do not
            // reload the image; a null tag compares as an empty string.
            if (binding?.avatar?.tag ?: "" != url) {
                binding?.avatar?.tag = url
                binding?.avatar?.setImageURI(url)
            }
        }
    }

    private fun showBackground(photoUrl: String?) {
        photoUrl?.let { url ->
            Logger.debug("EditUserInfoDialogFragment", "is user login $url")
            if (binding?.bg?.tag ?: "" != url) {
                binding?.bg?.tag = url
                binding?.bg?.setImageURI(url)
            }
        }
    }

    private fun showName(name: String?) {
        name?.let {
            // The edit check runs before the baseline is set, so text the user has already changed
            // is kept. Example: original "Ann", input "Anna", new emission "Ann", edited is true
            // and "Anna" stays.
            val edited = isNameChanged()
            initOriginalName(it)
            if (!edited) binding?.nameInput?.setText(it, TextView.BufferType.EDITABLE)
        }
    }

    private fun showWebsite(website: String?) {
        website?.let {
            val edited = isWebsiteChanged()
            initOriginalWebsite(it)
            if (!edited) binding?.websiteInput?.setText(it, TextView.BufferType.EDITABLE)
        }
    }

    private fun initOriginalName(name: String) {
        // Only the first non-empty value is kept, so later emissions do not move the baseline.
        if (originalName.isNullOrEmpty()) {
            originalName = name
        }
    }

    private fun initOriginalWebsite(website: String) {
        if (originalWebsite.isNullOrEmpty()) {
            originalWebsite = website
        }
    }

    private fun onSaveClicked(v: View) {
        saveProfile()
        logPageActions("Profile", "Save", "Action", "Click")
    }

    private fun onResultReceived(key: String, bu: Bundle) {
        // The bundle carries a URI string used for the preview and a local file path used for the
        // upload.
        val requestKey = bu.getString("RESULT_KEY")
        val file = bu.getString("RESULT_FILE_KEY")
        // Does nothing until an avatar or background click has set a handler.
        pickResultCallback?.invoke(requestKey, file)
    }

    private fun onAvatarClicked(v: View) {
        // Ties the next result to the avatar: the path is stored for upload and the URI is
        // previewed; an empty URI leaves the preview as it was but still replaces the path.
        pickResultCallback = { requestKey, file ->
            this@EditUserInfoDialogFragment.avatarPath= file
            if (!StringUtils.isEmpty(requestKey)) {
                val uri = Uri.parse(requestKey)
                binding?.avatar?.setImageURI(uri,null)
            }
        }
        val avatarWayDialogFragment = AvatarWayDialog()
        avatarWayDialogFragment.show(childFragmentManager, "MineAvatarWayDialogFragment")
        logPageActions("Profile", "Avatar", "Action", "Click")
    }

    private fun onBgClicked(v: View) {
        pickResultCallback = { requestKey, file ->
            this@EditUserInfoDialogFragment.bgPath = file
            if (!StringUtils.isEmpty(requestKey)) {
                val uri = Uri.parse(requestKey)
                binding?.bg?.setImageURI(uri,null)
            }
        }
        val bgWayDialogFragment = AvatarWayDialog()
        // The background is cropped to 512 by 170, while the avatar uses the picker's own crop
        // size.
        bgWayDialogFragment.setCropSize(512, 170)
        bgWayDialogFragment.show(childFragmentManager, "MineAvatarWayDialogFragment")
        logPageActions("Profile", "Bg", "Action", "Click")
    }

    /**
     * Shared by both upload callbacks: the need flags are fixed at creation, each isUploaded flag
     * turns true once its step is done or not needed, and each URL holds the uploaded content or
     * stays empty.
     */
    class UploadInfo(
        val needUploadAvatar: Boolean,
        var isUploadedAvatar: Boolean,
        var avatarUrl: String?,
        val needUploadBg: Boolean,
        var isUploadedBg: Boolean,
        var bgUrl: String?,
    ) {
        /**
         * Compares all six fields, matching the hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UploadInfo) return false
            if (needUploadAvatar != other.needUploadAvatar) return false
            if (isUploadedAvatar != other.isUploadedAvatar) return false
            if (avatarUrl != other.avatarUrl) return false
            if (needUploadBg != other.needUploadBg) return false
            if (isUploadedBg != other.isUploadedBg) return false
            if (bgUrl != other.bgUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (needUploadAvatar) 1 else 0
            result = 31 * result + (if (isUploadedAvatar) 1 else 0)
            result = 31 * result + (avatarUrl?.hashCode() ?: 0)
            result = 31 * result + (if (needUploadBg) 1 else 0)
            result = 31 * result + (if (isUploadedBg) 1 else 0)
            result = 31 * result + (bgUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "UploadInfo(needUploadAvatar=$needUploadAvatar" +
                    ", isUploadedAvatar=$isUploadedAvatar" +
                    ", avatar=$avatarUrl" +
                    ", needUploadBg=$needUploadBg" +
                    ", isUploadedBg=$isUploadedBg" +
                    ", bg=$bgUrl)"
        }
    }

    /**
     * Empty input counts as unchanged, so clearing the name never submits an empty name.
     */
    private fun isNameChanged(): Boolean {
        val changeName = binding?.nameInput?.text?.toString()
        if (changeName.isNullOrEmpty()) {
            return false
        }
        if (changeName == originalName) {
            return false
        }
        return true
    }

    /**
     * Unlike the name, clearing the website counts as a change when an original exists. Example:
     * original "a.com", input "", result true.
     */
    private fun isWebsiteChanged(): Boolean {
        val changeWebsite = binding?.websiteInput?.text?.toString() ?: ""

        if (TextUtils.isEmpty(changeWebsite)) {
            return if (TextUtils.isEmpty(originalWebsite)) {
                false
            } else {
                true
            }
        }
        return !TextUtils.equals(changeWebsite, originalWebsite)
    }

    private fun hasAvatarFile(): Boolean {
        return !avatarPath.isNullOrEmpty()
    }

    private fun hasBgFile(): Boolean {
        return !bgPath.isNullOrEmpty()
    }


    /**
     * A picked file counts as a change even if no text was edited.
     */
    private fun hasChanges(): Boolean =
        isNameChanged() || hasAvatarFile() || isWebsiteChanged() || hasBgFile()

    private fun saveProfile() {
        if (!hasChanges()) {
            dismiss()
            return
        }
        ActivityUtils.showProgressDialog(context, resources.getString(R.string.tips_saving), false)

        // The file must also still exist; a missing file is treated as if none was picked, though
        // hasChanges already returned true.
        val needUploadAvatar = hasAvatarFile() && !TextUtils.isEmpty(avatarPath) && File(avatarPath!!).exists()
        val needUploadBg = hasBgFile() && !TextUtils.isEmpty(bgPath) && File(bgPath!!).exists()

        // URLs start empty, so submitUserInfo leaves the photo and background alone unless an
        // upload filled them in.
        val uploader = UploadInfo(needUploadAvatar, false, "", needUploadBg, false, "")

        if (uploader.needUploadAvatar) {
            ProfileApi.uploadAvatar(File(avatarPath!!), object : ResultCallback<Result> {
                // Only a successful upload marks the step as done, so the submit does not run
                // when the upload does not go through.
                override fun onFailure(result: Result?) {
                    Logger.error("EditUserInfoDialogFragment", result?.error)
                    ActivityUtils.dismissProgressDialog(context)
                }

                override fun onSuccess(result: Result?) {
                    // A response that arrives as success but carries an unsuccessful result goes
                    // through the failure path, which closes the progress dialog without
                    // submitting.
                    if (result?.isSuccess != true) {
                        onFailure(result)
                        return
                    }
                    uploader.isUploadedAvatar = true
                    uploader.avatarUrl = result?.content ?: ""
                    onUploadFinished(uploader)
                }
            })
        } else {
            // Marked done at once so onUploadFinished does not wait on a step that never runs.
            uploader.isUploadedAvatar = true
        }

        if (uploader.needUploadBg) {
            // Same success and failure handling as the avatar upload, filling the background half
            // of the shared UploadInfo.
            ProfileApi.uploadBackground(File(bgPath!!), object : ResultCallback<Result> {
                override fun onFailure(result: Result?) {
                    Logger.error("EditUserInfoDialogFragment", result?.error)
                    ActivityUtils.dismissProgressDialog(context)
                }

                override fun onSuccess(result: Result?) {
                    if (result?.isSuccess != true) {
                        onFailure(result)
                        return
                    }
                    uploader.isUploadedBg = true
                    uploader.bgUrl = result?.content ?: ""
                    onUploadFinished(uploader)
                }
            })
        } else {
            uploader.isUploadedBg = true
        }
        // Covers the case where neither upload is needed: both flags are already true and the
        // submit runs at once. With an upload pending, this call finds a flag still false and does
        // nothing.
        onUploadFinished(uploader)
    }

    // Submits the user info only once both the avatar and the background steps are done.
    @Synchronized
    private fun onUploadFinished(uploadInfo: UploadInfo) {
        // Example: avatar needed, background not. isUploadedBg is true at start, the call from
        // saveProfile does nothing, and the avatar success callback sets the second flag and
        // submits.
        if (uploadInfo.isUploadedBg && uploadInfo.isUploadedAvatar) {
            submitUserInfo(uploadInfo.avatarUrl, uploadInfo.bgUrl)
        }
    }

    private fun submitUserInfo(avatarUrl: String?, bgUrl: String?) {
        // Each change is written into the UserManager user in place before the sync sends it.
        var needUpdate = false
        if (isNameChanged()) {
            val user = UserManager.getInstance().userOrDefault
            user.name = binding?.nameInput?.text?.toString()
            needUpdate = true
        }
        if (isWebsiteChanged()) {
            val user = UserManager.getInstance().userOrDefault
            user.website = binding?.websiteInput?.text?.toString()
            needUpdate = true
        }
        if (!avatarUrl.isNullOrEmpty()) {
            UserManager.getInstance().userOrDefault.photoUrl = avatarUrl
            needUpdate = true
        }
         if (!bgUrl.isNullOrEmpty()) {
            UserManager.getInstance().userOrDefault.pgcBackground = bgUrl
            needUpdate = true
        }
        // With no text change and no uploaded URL there is nothing to sync, so the sheet just
        // closes.
        if (!needUpdate) {
            dismissAfterSave()
            return
        }

        // Runs before the sync request, so the sync starts after this UserManager step.
        UserManager.getInstance().checkNeedUseLocalInfo()
        UserApi.syncUserInfo(true, object : ResultCallback<Result> {
            override fun onFailure(result: Result?) {
                Logger.error("EditUserInfoDialogFragment", result?.error)
                ActivityUtils.dismissProgressDialog(context)
                // The sheet closes even when the sync fails; the error is only logged.
                dismissAfterSave()
            }

            override fun onSuccess(result: Result?) {
                Logger.debug("EditUserInfoDialogFragment", "updateUserInfo =  " + result?.content)
                // Applies the server's response to the local user before the sheet closes.
                ProfileApi.applyRemoteUser(result, true)
                logPageActions("Settings", "UserInfo", "Changed")
                ActivityUtils.dismissProgressDialog(context)
                dismissAfterSave()
            }
        })
    }

    /**
     * Hides the progress dialog before dismissing; the dismissal then triggers onDismiss and its
     * listener.
     */
    private fun dismissAfterSave() {
        ActivityUtils.dismissProgressDialog(context)
        dismiss()
    }

    /**
     * Stores the callback that onDismiss notifies with the update string.
     */
    fun setUploadListener(uploadListener: StringCallback?) {
        this.uploadListener = uploadListener
    }

}
