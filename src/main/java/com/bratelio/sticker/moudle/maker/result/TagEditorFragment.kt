/*
 * Shows a tag editor for one photo. The url and tags arrive as arguments and are handed to a child
 * PhotoTagFragment, and the done button asks that child to commit. On every onStop the child's
 * current tags are pushed into a PackStickerViewModel shared at activity scope.
 */
package com.bratelio.sticker.moudle.maker.result

import app.analytics.EventLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.appsflyer.R
import core.AppContext
import app.databinding.EditorSaveTagBinding
import editor.PackStickerViewModel
import app.ui.PhotoTagFragment

class TagEditorFragment : Fragment() {
    private var url: String? = null
    private var tags: ArrayList<String>? = null
    private var binding: EditorSaveTagBinding? = null
    private var photoTagFragment: PhotoTagFragment? = null
    /**
     * Scoped to the activity, so other fragments of the same activity get this instance.
     */
    private val viewModel: PackStickerViewModel by activityViewModels()

    private fun setupPhotoTagFragment() {
        // The child uses its own keys, "photo_url" and "photo_tags", not the "url" and "tags" this
        // fragment receives.
        photoTagFragment = PhotoTagFragment().apply {
            arguments = Bundle().apply {
                putString("photo_url", url)
                // The qualified this is needed because a bare tags inside PhotoTagFragment().apply
                // could resolve to that fragment's members.
                putStringArrayList("photo_tags", this@TagEditorFragment.tags)
            }
        }
        // The child is not added to a back stack, so back presses fall through to the activity's
        // stack.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container, photoTagFragment!!)
        }.commit()
        requireBinding().doneBtn.setOnClickListener {
            photoTagFragment?.commitTagOrExit()

            EventLogger.logEvent(AppContext.getContext(), "EditorSave", "Tag", "Done")
        }

        requireBinding().backBtn.setOnClickListener {
            // Runs the activity's back handling, the same path as a system back press.
            requireActivity().onBackPressed()
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView. It throws at any other time.
     */
    private fun requireBinding() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            url = getString("url")
            tags = getStringArrayList("tags")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EditorSaveTagBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onStop() {
        super.onStop()
        // This is null if onViewCreated never ran. Otherwise the tags are saved on every stop,
        // whether or not done was pressed.
        photoTagFragment?.also {
            viewModel.updateData(it.getTags())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPhotoTagFragment()

        EventLogger.logEvent(AppContext.getContext(), "EditorSave", "Tag", "Open")
    }

    companion object {
        /**
         * Both are read back in onCreate.
         */
        fun create(url: String, tags: ArrayList<String>): TagEditorFragment {
            return TagEditorFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                    putStringArrayList("tags", tags)
                }
            }
        }
    }
}
