/*
 * Lets the user pick a source image, either from local sticker packs or from the device's JPEG/PNG
 * gallery, preview it in a zoomable view, and hand a captured copy of that preview to
 * StickerEditorActivity. Both grids share one click handler and one preview, and currentPage
 * decides which grid is shown, which grid's first item gets previewed and which portal is logged.
 * onViewCreated reads the arguments and builds the views, and onResume's refreshData fills each
 * grid once and syncs visibility. The Next button stays disabled until loadPhoto has set an image.
 * exportAndEdit then processes the snapshot off the UI thread, parks it in AppContext and passes
 * only its key to the editor.
 */
package app.maker.chooser;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventLogger;
import app.analytics.PortalParams;
import app.ads.LocalStickerHelper;
import app.config.ConfigLoader;
import app.gallery.PermissionRequester;

import titlebar.TitleBar;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorActivity;
import com.bratelio.sticker.moudle.maker.sticker.widget.CustomPhotoDraweeView;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ViewPagerIndicator;
import com.bratelio.sticker.widgets.coordinator.CoordinatorLinearLayout;
import com.bratelio.sticker.widgets.coordinator.CoordinatorRecyclerView;

import app.util2.BitmapUtils;
import app.util2.GridSpacingItemDecoration;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;

import logging.Logger;

import core.AppContext;

import task.UiTask;

import app.feedback.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StickerEditorChooserFragment extends BaseFragment {

    private CoordinatorLinearLayout parentLayout;

    private CoordinatorRecyclerView photoRecycler;

    private CoordinatorRecyclerView stickerRecycler;

    private CustomPhotoDraweeView photoView;

    private TitleBar.TitleButton nextAction;

    private ViewPagerIndicator pageIndicator;

    /**
     * Tab indices compared against currentPage; they match the order in which initIndicator adds
     * the tabs: sticker first (0), gallery second (1).
     */
    private static int stickerPage = 0;

    private static int photoPage = 1;

    /**
     * Read from the arguments; 0 logs the Next click under "MEME" and any other value under
     * "Mask", and the value is forwarded unchanged to the editor.
     */
    private int type = 0;

    private String portal = "Unknown";

    /**
     * Starting tab comes from ConfigLoader; afterwards only indicator clicks change it.
     */
    private int currentPage = ConfigLoader.getInstance().getStickerChooseIndex();


    /**
     * Built from method references, so context, activity and fragment manager are resolved when a
     * permission is requested, not in the constructor before the fragment is attached.
     */
    private PermissionRequester fragmentHelper;

    private TemplateGridAdapter photoAdapter;

    private TemplateGridAdapter stickerAdapter;

    private ToolsMakerProcess process;

    public StickerEditorChooserFragment() {
        process = null;
        fragmentHelper = new PermissionRequester(this::requireContext, this::requireActivity, this::getChildFragmentManager, this);
    }

    /**
     * A single listener serves both adapters, so onStickerItemClick tells the grids apart only
     * through currentPage.
     */
    private TemplateGridAdapter.OnItemClickListener itemClickListener = this::onStickerItemClick;


    private void initRecyclerViews() {
        int spaceDimen = getResources().getDimensionPixelSize(R.dimen.common_3);
        int spanCount = 3;
        // Three columns leave four gaps, two inner and two outer, so the width is split after
        // removing four spacings; e.g. a 1080 px screen with 9 px spacing gives (1080 - 27 - 9) /
        // 3 = 348 px.
        int itemWidth = (IoUtils.getScreenWidth(AppContext.getContext()) - spanCount * spaceDimen - spaceDimen) / spanCount;
        photoAdapter = new TemplateGridAdapter(itemClickListener, itemWidth);
        GridLayoutManager layoutManager = new GridLayoutManager(AppContext.getContext(), spanCount);
        layoutManager.setSmoothScrollbarEnabled(true);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(spaceDimen, spanCount));
        photoRecycler.setAdapter(photoAdapter);

        stickerAdapter = new TemplateGridAdapter(itemClickListener, itemWidth);
        layoutManager = new GridLayoutManager(AppContext.getContext(), spanCount);
        layoutManager.setSmoothScrollbarEnabled(true);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.addItemDecoration(new GridSpacingItemDecoration(spaceDimen, spanCount));
        stickerRecycler.setAdapter(stickerAdapter);
    }

    private void initIndicator() {
        pageIndicator.setIndicatorClickListener(indicatorClickListener);
        pageIndicator.addTab(getResources().getString(R.string.maker_sticker));
        pageIndicator.addTab(getResources().getString(R.string.maker_gallery));
        // Selects the configured starting tab; the 300 ms delayed call asks for permission only if
        // that tab is the gallery.
        pageIndicator.setCurrentItem(currentPage);
        pageIndicator.postDelayed(this::restorePhotoPage, 300);
        updatePageVisibility();
    }

    private void initTitleBar(View parent) {
        CustomTitleBar mTitleBar = parent.findViewById(R.id.main_title);
        nextAction = new TitleBar.TitleButton(parent.getContext(), getString(R.string.next));
        nextAction.setTextColor(getResources().getColor(R.color.colorAccent));
        nextAction.getView().getPaint().setFakeBoldText(true);
        // Disabled until loadPhoto shows an image, so Next cannot export an empty preview.
        nextAction.getView().setEnabled(false);
        nextAction.setOnClickListener(this::onNextClick);
        mTitleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(this::onBackClick)
                .setRightButton(nextAction)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true).build());
        mTitleBar.setTitle(getString(R.string.choose_image));
    }

    private void initViews(View parent) {
        initTitleBar(parent);
        parentLayout = parent.findViewById(R.id.parent_layout);
        photoRecycler = parent.findViewById(R.id.photo_recycler_view);
        stickerRecycler = parent.findViewById(R.id.sticker_recycler_view);
        photoView = parent.findViewById(R.id.photo_view);
        pageIndicator = parent.findViewById(R.id.sticker_indicator);
        // setupPhotoLayout needs parentLayout, photoView and both recyclers, so it must follow the
        // lookups above, and initIndicator's visibility update needs the recyclers as well.
        setupPhotoLayout(parent);
        initRecyclerViews();
        initIndicator();
        parentLayout.setOnStateChanged(this::onCoordinatorStateChanged);
    }


    private void restorePhotoPage() {
        // Only needed when the fragment opens on the gallery tab; later switches to it request
        // permission from the indicator listener.
        if (currentPage == photoPage) {
            fragmentHelper.requestPermission(1);
        }
    }

    private void onBackClick(View v) {
        // Does nothing once detached; otherwise logs and closes the host activity.
        if (getActivity() == null) {
            return;
        }
        EventLogger.logEvent(getActivity(), "StickerChoose", "Back", "Click");
        getActivity().finish();
    }

    private void onStickerItemClick(View v, String path, int position) {
        // Previews the item first, then scrolls the tapped cell into place in whichever grid is
        // visible and hands parentLayout.expand() to ThreadUtils.schedule rather than calling it
        // directly.
        loadPhoto(path);
        try {
            scrollToItem(this.currentPage == photoPage ? photoRecycler : stickerRecycler, position);
            EventLogger.logEvent(getContext(), "StickerChoose", "Item", "Click");
            ThreadUtils.schedule(new ThreadUtils.Callback() {
                @Override
                public void callback(Exception e) {
                    parentLayout.expand();
                }
            }, 0, 500);
        } catch (Exception e) {
            // nothing
        }
    }

    private void onRescaleClick(View v) {
        // Acts as a toggle: any zoom other than 1 resets to 1, while scale 1 zooms to the crop
        // scale; the layout is then expanded so the preview stays visible.
        if (photoView.getScale() != 1) {
            photoView.setScale(1, true);
        } else {
            photoView.setScale(photoView.getCropScale(), true);
        }
        parentLayout.expand();
        EventLogger.logEvent(getContext(), "StickerChoose", "Scale", "Click");
    }


    private void loadGalleryImages() {
        try {
            // Runs once per fragment: a non-empty adapter means the query already ran, so later
            // onResume calls do not query MediaStore again.
            if (photoAdapter.getItemCount() > 0) {
                return;
            }
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
            String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
            // Newest-modified images come first, so index 0 is the most recent JPEG or PNG.
            String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
            Cursor cursor = resolver.query(imageUri, projection, selection, selectionArgs, orderBy);
            List<String> data = new ArrayList<>();
            // A null cursor leaves data empty, and the adapter still receives the empty list.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    // Keeps widths from 100 to 3000 inclusive; a 100 px image is kept, while a 99
                    // px or 4000 px one is skipped.
                    if (width < 100 || width > 3000) {
                        continue;
                    }
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    data.add(path);
                }
                cursor.close();
            }
            photoAdapter.setDatas(data);
            // The first image is previewed only while the gallery tab is current, so loading in
            // the background does not replace a sticker preview.
            if (!data.isEmpty() && currentPage == photoPage) {
                loadPhoto(data.get(0));
            }
        } catch (Exception e) {
            // nothing
        }

    }

    private void loadStickers() {
        try {
            // Same once-only guard as the gallery grid.
            if (stickerAdapter.getItemCount() > 0) {
                return;
            }
            String[] packIds = LocalStickerHelper.getLocalStickerIds();
            List<String> data = new ArrayList<>(Arrays.asList(packIds));
            // Reversed so the last id returned by LocalStickerHelper becomes the first cell and
            // the first item previewed.
            Collections.reverse(data);
            stickerAdapter.setDatas(data);
            if (!data.isEmpty() && currentPage == stickerPage) {
                loadPhoto(data.get(0));
            }
        } catch (Exception e) {
            // nothing
        }
    }

    private void scrollToItem(RecyclerView recyclerView, int i) {
        try {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            // At or above the first visible cell, and below the last visible one,
            // smoothScrollToPosition brings the cell into view.
            if (i <= firstItem) {
                recyclerView.smoothScrollToPosition(i);
            } else if (i <= lastItem) {
                int top = recyclerView.getChildAt(i - firstItem).getTop();
                recyclerView.smoothScrollBy(0, top);
            } else {
                recyclerView.smoothScrollToPosition(i);
            }
        } catch (Exception e) {
            // nothing
        }
    }


    private void setupPhotoLayout(View parent) {
        // The header band is one screen-width square plus 48 dp, and 48 dp is also the collapsed
        // height; on a 1080 x 1920 px screen at 3x density this is 1080 + 144 = 1224 px.
        int unitHeight = IoUtils.getScreenWidth(AppContext.getContext()) + IoUtils.dpToPx(48.0F);
        int stickerRecyclerFinalHeight = IoUtils.dpToPx(48.0F);
        parentLayout.setupHeights(unitHeight, stickerRecyclerFinalHeight);
        photoView.getLayoutParams().width = IoUtils.getScreenWidth(AppContext.getContext());
        photoView.getLayoutParams().height = IoUtils.getScreenWidth(AppContext.getContext());
        parent.findViewById(R.id.photo_view_parent).getLayoutParams().height = IoUtils.getScreenWidth(AppContext.getContext());
        // The container is the header plus a full screen height, so each full-height grid fits
        // below the header; in that example it is 1224 + 1920 = 3144 px.
        parentLayout.getLayoutParams().height = unitHeight + IoUtils.getScreenHeight(AppContext.getContext());
        photoView.requestLayout();

        photoRecycler.getLayoutParams().height = IoUtils.getScreenHeight(AppContext.getContext());
        // Both grids report their scrolling to parentLayout, which drives expand and collapse.
        photoRecycler.setCoordinatorListener(parentLayout);

        stickerRecycler.getLayoutParams().height = IoUtils.getScreenHeight(AppContext.getContext());
        stickerRecycler.setCoordinatorListener(parentLayout);

        parent.findViewById(R.id.rescale_btn).setOnClickListener(this::onRescaleClick);

    }

    private void exportAndEdit() {
        if (photoView == null) {
            return;
        }
        // Copies the cache into a new bitmap of the view's size before destroying the cache, so
        // the background job works on its own copy.
        photoView.setDrawingCacheEnabled(true);
        photoView.buildDrawingCache();
        final Bitmap cache = photoView.getDrawingCache();
        final Bitmap captured = cache == null ? null : Bitmap.createBitmap(cache, 0, 0, photoView.getWidth(), photoView.getHeight());
        photoView.setDrawingCacheEnabled(false);
        photoView.destroyDrawingCache();
        ThreadUtils.runAsync(new ThreadUtils.AsyncJob() {

            // Written by execute on the worker and read by callback afterwards; null there shows
            // the choose_failed toast instead of opening the editor.
            Bitmap bitmap;

            @Override
            public void callback(Exception e) {
                if (getActivity() == null) {
                    return;
                }
                if (bitmap == null) {
                    ToastUtils.showShortToastRes(getActivity(), R.string.choose_failed);
                } else {
                    if (type == 0) {
                        EventLogger.logWithParams(getActivity(), "MEME", new PortalParams().setPortal(
                                currentPage != photoPage ? "Sticker" : "Gallery"), "Choose", "Next", "Click");
                    } else {
                        EventLogger.logWithParams(getActivity(), "Mask", new PortalParams().setPortal(
                                currentPage != photoPage ? "Sticker" : "Gallery"), "Choose", "Next", "Click");
                    }
                    // Only the key travels in the intent; the editor looks the bitmap up in
                    // AppContext under "bitmap_key", and the chooser finishes after launching it.
                    final String key = "maker_bitmap";
                    AppContext.put(key, bitmap);
                    Intent intent = new Intent(getActivity(), StickerEditorActivity.class);
                    intent.putExtra("bitmap_key", key);
                    intent.putExtra("portal", portal);
                    intent.putExtra("type", type);
                    intent.putExtra("process", process);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void execute() throws Exception {
                bitmap = BitmapUtils.process(captured);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_maker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments are read before initViews; with no arguments the defaults are type 0, portal
        // "Unknown" and a null process, and a bundle without "portal" yields null.
        type = getArguments() == null ? 0 : getArguments().getInt("type", 0);
        portal = getArguments() == null ? "Unknown" : getArguments().getString("portal");
        process = getArguments() == null ? null : getArguments().getParcelable("process");
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadPhoto(String path) {
        // Runs as a UiTask because it touches photoView and the Next button.
        ThreadUtils.schedule(new UiTask() {
            @Override
            public void run() {
                // The preview's tag holds the path last shown, so tapping the same item again does
                // not reload it.
                if (StringUtils.equalsObjects(path, photoView.getTag())) {
                    return;
                }
                // Storage paths become file Uris; any other string is treated as a sticker id and
                // resolved by StickerUriHelper.
                Uri uri = UriUtils.isSdcardPath(path) ? Uri.fromFile(new File(path)) : StickerUriHelper.getUri(path);
                photoView.setPhotoUri(uri);
                photoView.setTag(path);
                // Reached only after an image is set, which is what makes Next usable.
                nextAction.getView().setEnabled(true);
            }
        }, 0, 0);
    }

    private void onNextClick(View v) {
        exportAndEdit();
    }

    private void onCoordinatorStateChanged(int s) {
        if (photoView != null) {
            // The preview takes touches only in coordinator state 0 and is disabled in every other
            // state.
            photoView.setEnabled(s == 0);
        }
    }

    private void refreshData() {
        // Posted rather than run inline, so the grid fills and the visibility switch happen in a
        // later UI pass after resume.
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                loadStickers();
                loadGalleryImages();
                updatePageVisibility();
            }
        }, 0);
    }

    private ViewPagerIndicator.IndicatorClickListener indicatorClickListener = new ViewPagerIndicator.IndicatorClickListener() {
        @Override
        public void onIndicatorClick(View v, final int p) {
            try {
                // The indicator's tag stores the last tab applied, with null read as 0; tapping
                // the tab already shown does nothing.
                int last = pageIndicator.getTag() == null ? 0 : (int) pageIndicator.getTag();
                if (p == last) {
                    return;
                }
                EventLogger.logWithParams(getContext(), "StickerChoose", EventLogger.newParamsBuilder()
                        .put("page", String.valueOf(p))
                        .build(), "Page", "Click");
                pageIndicator.setCurrentItem(p);
                currentPage = p;
                pageIndicator.setTag(currentPage);
                updatePageVisibility();
                // Switching to the gallery requests permission every time it is selected, not just
                // the first time.
                if (currentPage == photoPage) {
                    fragmentHelper.requestPermission(1);
                }
            } catch (Exception e) {
                Logger.error("StickerEditorChooserFragment", e);
            }
        }

        @Override
        public void onIndicatorSelect(View v, int p) {
        }
    };

    private void updatePageVisibility() {
        ThreadUtils.schedule(new UiTask() {
            @Override
            public void run() {
                // Also writing the tag here means the tab chosen from config counts as "last", so
                // the listener's same-tab check matches the tab actually shown.
                pageIndicator.setTag(currentPage);
                // Only one grid is visible at a time; the hidden one is GONE, so it takes no space
                // in the coordinator layout.
                if (currentPage == photoPage) {
                    photoRecycler.setVisibility(View.VISIBLE);
                    stickerRecycler.setVisibility(View.GONE);
                } else {
                    photoRecycler.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.VISIBLE);
                }
            }
        }, 0, 0);
    }
}
