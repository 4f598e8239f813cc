package com.bratelio.sticker.moudle.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ads.LocalStickerHelper
import app.ads.UserFollowHelper
import core.AppContext
import app.databinding.FragmentReportPageBinding
import app.databinding.ReportSectionBinding
import app.databinding.ReportSectionBoldBinding
import app.dialog.ActivityUtils
import report.ReportEmailSender
import report.ReportSectionData
import app.search.tenor.ReportedIdStore
import app.sticker.UgcPackHelper
import app.sticker.api.BookmarkApiHelper
import app.sticker.api.OnlinePackApi
import app.sticker.api.OnlineStickerApi
import app.store.Prefs
import app.ui.extensions.logPageEvent
import app.util2.ToastUtils
import app.util2.ViewUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportPageFragment : Fragment() {
    /**
     * Set only in onCreate and only when arguments exist, so a fragment not built through
     * newInstance throws when sections or onSubmit first reads it.
     */
    private lateinit var reportData: ReportData
    private var binding: FragmentReportPageBinding? = null
    private var selectedSection: ReportSectionData? = null

    /**
     * Holds the row views in the same order as sections, so the row at index i stands for
     * sections[i] in click handling and checkbox updates.
     */
    private val itemViews = arrayListOf<ViewGroup>()

    private val sections by lazy { when(reportData.reportType) {
        6 -> arrayOf(
            ReportSectionData(R.string.report_section_1, 0, "Porn"),
            ReportSectionData(R.string.report_section_2, 0, "Speech"),
            ReportSectionData(R.string.report_section_3, 0, "Terrorist"),
            ReportSectionData(R.string.report_section_4, 0, "Danger"),
            ReportSectionData(R.string.report_section_5, 0, "Sensitive"),
            ReportSectionData(R.string.report_section_6, 0, "Harass"),
            ReportSectionData(R.string.report_section_7, 0, "Arms"),
            ReportSectionData(R.string.report_section_8, 0, "Marijuana"),
            ReportSectionData(R.string.report_section_9, 0, "ATOD"),
        )
        5 -> arrayOf(
            ReportSectionData(R.string.report_user_section_1, 0, "Porn"),
            ReportSectionData(R.string.report_user_section_2, 0, "Speech"),
            ReportSectionData(R.string.report_user_section_3, 0, "Spamming"),
            ReportSectionData(R.string.report_user_section_4, 0, "Meeting"),
            ReportSectionData(R.string.report_user_section_5, 0, "Lewd"),
            ReportSectionData(R.string.report_user_section_6, 0, "Sexual"),
            ReportSectionData(R.string.report_user_section_7, 0, "Suicide"),
            ReportSectionData(R.string.report_user_section_8, 0, "Violation"),
            ReportSectionData(R.string.report_user_section_9, 0, "Violating"),
            ReportSectionData(R.string.report_user_section_10, 0, "Criticizing"),
            ReportSectionData(R.string.report_user_section_11, 0, "Intellectual", true),
        )
        else -> arrayOf(
            ReportSectionData(R.string.report_section_1, 0, "Porn"),
            ReportSectionData(R.string.report_section_2, 0, "Speech"),
            ReportSectionData(R.string.report_section_3, 0, "Terrorist"),
            ReportSectionData(R.string.report_section_4, 0, "Danger"),
            ReportSectionData(R.string.report_section_5, 0, "Sensitive"),
            ReportSectionData(R.string.report_section_6, 0, "Harass"),
            ReportSectionData(R.string.report_section_7, 0, "Arms"),
            ReportSectionData(R.string.report_section_8, 0, "Marijuana"),
            ReportSectionData(R.string.report_section_9, 0, "ATOD"),
            ReportSectionData(R.string.report_section_10, R.string.report_section_10_desc,"Copyright", true),
        )
    } }

    companion object {
        fun newInstance(reportData: ReportData): ReportPageFragment {
            val fragment = ReportPageFragment()
            // The key must match the one read in onCreate.
            fragment.arguments = Bundle().apply { putParcelable("report_data", reportData) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Throws if the bundle holds no ReportData under this key.
            reportData = it.getParcelable("report_data")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentReportPageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding turns every later binding?.let block into a no-op once the view is
        // gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
    }

    private fun createItemView(section: ReportSectionData): ViewGroup {
        // Bold rows use a separate layout with a description field. The text is filled only for a
        // nonzero descId, and the field always starts hidden.
        return if (section.isBold) {
            val itemBinding = ReportSectionBoldBinding.inflate(layoutInflater)
            itemBinding.root.apply {
                itemBinding.title.setText(section.titleId)
                if (section.descId != 0) {
                    itemBinding.description.setText(section.descId)
                }
                itemBinding.description.visibility = View.GONE
            }
        } else {
            val itemBinding = ReportSectionBinding.inflate(layoutInflater)
            itemBinding.root.apply {
                itemBinding.title.setText(section.titleId)
            }
        }
    }

    private fun addItemViews() {
        binding?.let {
            sections.forEach { section ->
                val view = createItemView(section)
                it.optionContainer.addView(view)
                itemViews.add(view)
            }

            // Each listener captures its own index and maps it back to the sections entry at that
            // index.
            itemViews.forEachIndexed { index, viewGroup ->
                viewGroup.setOnClickListener {
                    selectSection(index, sections[index])
                }
            }
        }
    }

    private fun setupListeners() {
        binding?.let {
            it.backButton.setOnClickListener { requireActivity().finish() }
            it.submitButton.setOnClickListener { onSubmit() }
            addItemViews()
            // Starts with the disabled look because no reason is chosen yet.
            updateSubmitButton(false)
        }

    }

    /**
     * Changes only the background. The submit click listener stays active, and onSubmit itself
     * returns while nothing is selected.
     */
    private fun updateSubmitButton(enable: Boolean) {
        binding?.let{
            it.submitText.setBackgroundResource(
                if (enable) R.drawable.report_page_btn_bg else R.drawable.report_page_btn_bg_disable)
        }
    }

    private fun selectSection(position: Int, section: ReportSectionData) {
        selectedSection = section
        itemViews.forEachIndexed { viewIndex, view ->
            val checkBox = (view.getChildAt(0) as? ViewGroup)?.getChildAt(0) as? CheckBox
            // For example, clicking the third row passes position 2, so only itemViews[2] ends up
            // checked and all others are cleared.
            checkBox?.isChecked = position == viewIndex

            val desc = view.findViewById<TextView>(R.id.desc)
            // The visibility follows the chosen section's tag and is applied to every row that has
            // this view, not only the chosen row.
            desc?.visibility = if (section.tag == "Copyright") View.VISIBLE else View.GONE
        }

        updateSubmitButton(true)
    }

    private fun onSubmit() {
        // With no reason chosen, a tap does nothing.
        val section = selectedSection ?: return
        val param = hashMapOf(
            "type" to reportData.getTypeLabel()
        )
        logPageEvent("Report", param, "Page", "Submit")
        // Decides both which API operation is sent and how the screen closes after submitting.
        var isCopyright = section.tag == "Copyright"
        viewLifecycleOwner.lifecycleScope.launch {
            when(reportData.reportType) {
                1 -> {
                    val ids = Prefs.getInstance().getArray("report_sticker_ids")
                    if (!ids.contains(reportData.id)) {
                        if (!reportData.valid || isCopyright) {
                            val pojo = OnlineSticker().apply {
                                id = reportData.id
                            }
                            OnlineStickerApi.sendOperationWithContent(
                                pojo, if (isCopyright) OnlineStickerApi.StickerOperation.REPORT_COPYRIGHT else  OnlineStickerApi.StickerOperation.REPORT,
                                listOf(section.tag), null)
                        }
                        LocalStickerHelper.reportSticker(reportData.id)
                    }
                }
                2 -> {
                    // Same pattern as stickers, using the stored pack id array.
                    val ids = Prefs.getInstance().getArray("report_pack_ids")
                    if (!ids.contains(reportData.id)) {
                        if (!reportData.valid || isCopyright) {
                            OnlinePackApi.operatePack(reportData.id, if (isCopyright) OnlinePackApi.PackOperation.REPORT_COPYRIGHT else OnlinePackApi.PackOperation.REPORT, listOf(section.tag), null, 0)
                        }
                        UgcPackHelper.updatePackIds(reportData.id, 3)
                    }
                }
                4 -> {
                    BookmarkApiHelper.operateOnlineBookmark(reportData.id, BookmarkApiHelper.CollectionAction.REPORT)
                }
                5 -> {
                    UserFollowHelper.reportUser(reportData.id)
                }
                6 -> {
                    // Stores the id without its prefix, for example "sticker_tenor_abc" becomes
                    // "abc". Ids without the prefix are stored unchanged. Any other reportType,
                    // such as 3, sends nothing but still reaches the result and finish below.
                    ReportedIdStore.saveReportedId(reportData.id.replace("sticker_tenor_", ""))
                }
            }

            // Result code 222 is set for every report type, including those that sent nothing.
            activity?.setResult(222)
            if (!isCopyright) {
                ToastUtils.showShortToastRes(AppContext.getContext(), R.string.report_submit_hint)
            } else {
                // Copyright reports go on with the share link of the reported content
                if(!ViewUtils.isContextInvalid(activity)) {
                    // Shows a blocking loading dialog on the main thread while the share link is
                    // resolved.
                    withContext(Dispatchers.Main) { ActivityUtils.showLoading(requireActivity(), "", false, 5000L) {  } }
                    // Resolved on the IO dispatcher so the lookup does not run on the main thread.
                    val resolveShareLink = withContext(Dispatchers.IO) { reportData.resolveShareLink() }
                    // Posted as its own coroutine, so the email step below does not wait for the
                    // dialog to close.
                    launch(Dispatchers.Main) {
                        ActivityUtils.hideLoading(requireActivity())
                    }
                    ReportEmailSender.sendReportEmail(requireActivity(), resolveShareLink)
                }
            }

            activity?.finish()
        }
    }
}
