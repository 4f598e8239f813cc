/*
 * Shows one photo with an editable tag list, both taken from the fragment arguments "photo_url"
 * and "photo_tags". The views are bound and filled in onViewCreated, the keyboard is shown for the
 * tag field on resume and hidden on pause, and the host reads the result through getTags or calls
 * commitTagOrExit to turn typed text into a tag or leave.
 */
package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.uikit.widget.TagsEditText;
import com.telegramsticker.tgsticker.R;

import app.util2.ImageLoader;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.feedback.BaseFragment;

public class PhotoTagFragment extends BaseFragment {

    private SimpleDraweeView photoView;
    private TagsEditText    tagsView;


    private String photoUrl;

    private void bindViews(View rootView) {
        photoView   = rootView.findViewById(R.id.photo_view);
        tagsView    = rootView.findViewById(R.id.tags_view);
    }

    private void loadPhoto() {
        if (getArguments() == null) return;
        photoUrl = getArguments().getString("photo_url");
        if (StringUtils.startsWith(photoUrl, "content://")) {
            ImageLoader.loadUrlImage(photoView, photoUrl);
        } else {
            Uri uri = new Uri.Builder().scheme("file").path(photoUrl).build();
            ImageLoader.loadUri(photoView, uri);
        }

    }

    private void loadTags() {
        if (getArguments() == null) return;
        ArrayList<String> tags = getArguments().getStringArrayList("photo_tags");
        if (tags == null) return;
        tagsView.setTags(tags.toArray(new String[tags.size()]));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_tag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadPhoto();
        loadTags();
    }

    /**
     * Does nothing before the view is bound; the tag count is read before the newline so that a
     * change in count shows a tag was added.
     */
    public void commitTagOrExit() {
        if (tagsView == null) return;
        int prevSize = tagsView.getTags().size();

        // a newline turns pending text into a tag; if no tag was added, leave the screen
        tagsView.append("\n");

        if (prevSize == tagsView.getTags().size()) {
            requireActivity().onBackPressed();
        }
    }

    /**
     * Before the view exists an empty, unmodifiable list is returned instead of null.
     */
    public List<String> getTags() {
        if(tagsView == null){
            return Collections.emptyList();
        }
        return  tagsView.getTags();
    }
    @Override
    public void onPause() {
        super.onPause();
        IoUtils.hideKeyboard(tagsView, tagsView.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested first so the keyboard that opens types into the tag field.
        tagsView.requestFocus();
        IoUtils.showKeyboard(tagsView, tagsView.getContext());
    }
}
