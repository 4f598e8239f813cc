/*
 * Shows a picker over either device images or the app's saved sticker library, depending on
 * whether the inherited title equals "Library". Each resume runs loadPictures on a background
 * task, which scans files, builds feed items and posts applyResults to refresh the picture grid
 * and the folder list. In the library it also asks for online stickers, which are appended below
 * the local items. Picking a folder runs loadFolder, which stores folderPath so the next resume
 * rescans that same folder. In multi-select mode, the adapter's selection map drives createPack,
 * which copies each picked file into one new pack and opens that pack in the editor.
 */
package app.picker;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.analytics.EventLogger;
import app.sticker.api.OnlineStickerApi;
import callback.OnlineTagCallback;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import config.ConfigArrays;
import core.AppContext;
import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.SelectableListItem;
import files.FileCopier;
import files.FileHandle;
import app.ads.GooglePlayHelper;
import app.ads.LocalStickerHelper;
import app.ads.PackHelper;
import app.viewmodel.StringCallback;
import feed.item.FeedItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dialog.LoadingDialog;
import logging.Logger;
import app.nav.ContentOpener;
import app.store.Prefs;
import task.BackgroundTask;
import task.UiTask;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;

/**
 * View fields stay null until onViewCreated runs initViews, so loadPictures checks the adapters
 * first and setChecked checks the lists before touching them.
 */
public class ImagePickerFragment extends SelectableListItem {
    /**
     * Root for device scans and the target of the "All photos" folder entry; it is compared by
     * string equality with folderPath to tell the root from a subfolder.
     */
    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory() + File.separator + "Pictures";
    private final String TAG = "ImagePickerFragment";
    /**
     * Shared by reference with folderAdapter, so it is cleared and refilled in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private final List<FolderItem> folders = new ArrayList<>();
    /**
     * Cache of online sticker feed items; once it holds anything, loadOnlineStickers shows it
     * again instead of calling the API.
     */
    private final List<FeedItem> onlineStickers = new ArrayList<>();
    private ImagePickerAdapter picturesAdapter;
    private FolderAdapter folderAdapter;
    private RecyclerView picturesRv;
    private RecyclerView folderRv;
    private TextView folderNameView;
    private ImageView arrowView;
    /**
     * Folder shown outside the library; set from the arguments in onCreate and overwritten by
     * loadFolder from its background task.
     */
    private String folderPath;
    private OnAddListener onAddListener;
    private TextView nextBtn;
    private FrameLayout nextContainer;
    private LinearLayout titleContainer;
    private TextView cancelBtn;
    private TextView multipleBtn;
    /**
     * Remembers whether the folder list was open, so setChecked can restore the same list when the
     * page becomes visible again.
     */
    private boolean folderExpanded = false;

    /**
     * Scan a folder and its subdirectories
     * @param path file system path
     * @return all image files found in the folder and its non-hidden subdirectories
     */
    private List<File> listImageFiles(String path) {
        // Recurses depth-first, collecting names that pass isImageFile and descending into
        // subdirectories whose names do not start with a dot. Each call has its own catch, so an
        // error in one directory drops only that directory's remaining entries while the parent
        // keeps scanning. A missing path yields an empty list.
        List<File> result = new ArrayList<File>();

        try {
            File directory = new File(path);

            // Get all files from a directory.
            if (directory.exists()) {
                // listFiles returns null when the path cannot be listed as a directory, hence the
                // guard.
                File[] fList = directory.listFiles();
                if (fList != null)
                    for (File file : fList) {
                        if (file.isFile() && isImageFile(file.getName())) {
                            result.add(file);
                        } else if (file.isDirectory() && !file.getName().startsWith(".")) {
                            List<File> singleLib = listImageFiles(file.getAbsolutePath());
                            result.addAll(singleLib);
                        }
                    }
            }
        } catch (Throwable ignore) {
        }
        return result;
    }

    /**
     * Scan a folder and its subdirectories
     * @param path file system path
     * @return list of all folders containing one or more images
     */
    private List<FolderItem> scanFolders(String path) {
        Logger.debug(TAG, "getAllPictureFolder: ");
        // Each non-hidden subdirectory becomes a FolderItem when it or any folder below it holds
        // images, and is then recursed into itself. Nested images therefore count toward every
        // ancestor: if A holds 2 images and A/B holds 3, A is listed with 5 and B with 3. The root
        // folder itself is never listed here.
        List<FolderItem> result = new ArrayList<>();

        try {
            File directory = new File(path);

            // Get all files from a directory.
            if (!directory.exists()) {
                return result;
            }

            File[] fList = directory.listFiles();
            if (fList != null)
                for (File file : fList) {
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        List<File> list = listImageFiles(file.getAbsolutePath());
                        String img = null;
                        boolean isImg = false;
                        // listImageFiles returns only image files, so this loop ends with img set
                        // to the last file, which becomes the cover. isImg is true whenever the
                        // list is non-empty.
                        for (File f : list) {
                            isImg = isImageFile(f.getName());
                            if (isImg) {
                                img = f.getAbsolutePath();
                            }
                        }
                        if (isImg && !StringUtils.isEmpty(img)) {
                            FolderItem item = new FolderItem(list.size(), file.getName(), img, file.getPath());
                            result.add(item);
                        }
                        List<FolderItem> singleLib = scanFolders(file.getAbsolutePath());
                        result.addAll(singleLib);
                    }
                }
        } catch (Throwable ignore) {
        }
        return result;
    }

    /**
     * Stores the folder path under "path". onCreate reads it back through getArguments(), so the
     * fragment expects its arguments to be set; a null path falls back to DEFAULT_PATH.
     */
    public static ImagePickerFragment newInstance(String path) {
        ImagePickerFragment fragment = new ImagePickerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        picturesRv = view.findViewById(R.id.picture_rv);
        nextContainer = view.findViewById(R.id.next_container);
        cancelBtn = view.findViewById(R.id.cancel_btn);
        nextBtn = view.findViewById(R.id.next_btn);
        titleContainer = view.findViewById(R.id.title_container);
        multipleBtn = view.findViewById(R.id.multiple_btn);

        // The second argument is true outside the library. The footer callback is installed only
        // in the library, where action 1 opens the store link, 2 loads more online stickers and 3
        // logs that the footer was shown.
        picturesAdapter = new ImagePickerAdapter(getLayoutInflater(), !StringUtils.equalsString(getTitle(), "Library"));
        if (StringUtils.equalsString(getTitle(), "Library")) {
            picturesAdapter.setListener(new BaseViewHolder.ViewHolderCallback() {
                @Override
                public void onFooterAction(int action) {
                    switch (action) {
                        case 1:
                            GooglePlayHelper.openUrlDefault(getActivity(), GooglePlayHelper.getFooterGpLink(), true);
                            EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "ImagePicker_Stickers"), "GP");
                            break;
                        case 2:
                            loadOnlineStickers("loadMore");
                            break;
                        case 3:
                            EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "ImagePicker_Stickers"), "GP", "Show");
                    }
                }

                @Override
                public void onRetry() {
                    loadOnlineStickers("loadMore");
                }
            });
        }
        // onPickerReset forwards to the OnAddListener, if one was set. A picture tap opens library
        // stickers in the maker, animated gallery images in the maker as well, and still images in
        // PhotoCutActivity.
        picturesAdapter.setPickerListener(new ImagePickerAdapter.ImagePickerListener() {
            @Override
            public void onPickerReset() {
                EventLogger.logEvent(requireContext(), "ImagePicker", "Item", "OnAdd");
                if (onAddListener != null) {
                    onAddListener.onAdd();
                }
            }

            @Override
            public void onPictureClick(String path) {
                EventLogger.logEvent(AppContext.get(), "ImagePicker", "Photo", "Item", "Click");
                Uri photoUri = Uri.fromFile(new File(path));
                if (StringUtils.equalsString(getTitle(), "Library")) {
                    ToolsMakerProcess.create().addFlag(2).openVirtualSticker(requireContext(), null, photoUri.toString(), "pe", "PE", null);
                } else {
                    boolean isAnim = BitmapUtils.isAnimated(path);
                    Logger.debug(TAG, "isAnimSticker:" + isAnim);
                    if (isAnim) {
                        ToolsMakerProcess.create().openVirtualSticker(requireContext(), null, photoUri.toString(), "gallery", "Gallery", null);
                    } else {
                        PhotoCutActivity.start(requireActivity(), photoUri);
                    }
                }
            }

            @Override
            public void onSelectionChanged(int position, boolean selected) {
                EventLogger.logEvent(requireContext(), "StickerChoose", "Item", "Click");
                picturesAdapter.toggleSelection(position, selected);
                // Next is enabled only from three selections up: with 2 picked the size check
                // fails, with 3 it passes.
                updateNextButton(!picturesAdapter.getSelectionOrder().isEmpty() && picturesAdapter.getSelectionOrder().size() > 2);
            }

            @Override
            public void onOnlineStickerClick(OnlineSticker sticker) {
                EventLogger.logEvent(AppContext.get(), "ImagePicker", "Related", "Item", "Click");
                ContentOpener.openStickerById(requireContext(), sticker.getId(), "online");
            }
        });
        picturesRv.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        picturesRv.setAdapter(picturesAdapter);

        folderRv = view.findViewById(R.id.folder_rv);
        folderAdapter = new FolderAdapter(getLayoutInflater(), folders);
        folderRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        folderRv.setAdapter(folderAdapter);
        // Folder taps reload the grid through onFolderSelected, which reuses the shared folders
        // list shown here.
        folderAdapter.setOnFolderClickListener(this::onFolderSelected);

        folderNameView = view.findViewById(R.id.folder_name);
        folderNameView.setOnClickListener(this::toggleFolderList);
        if (!StringUtils.equalsString(getTitle(), "Library")) {
            folderNameView.setText(R.string.all_photos);
        } else {
            folderNameView.setText(R.string.library_title);
        }

        view.findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        arrowView = view.findViewById(R.id.arrow);
        arrowView.setOnClickListener(this::toggleFolderList);

        // The library has no folder list, so the arrow is hidden and the title no longer opens the
        // list.
        if (StringUtils.equalsString(getTitle(), "Library")) {
            arrowView.setVisibility(View.GONE);
            folderNameView.setOnClickListener(null);
        }

        // The header's inner container is hidden at zero height, but the header still takes
        // adapter position 0; this is why createPack subtracts one from each selection key.
        View headerView = LayoutInflater.from(requireContext()).inflate(R.layout.header_image_picker, picturesRv, false);
        headerView.setOnClickListener(this::onHeaderClicked);
        FrameLayout container = headerView.findViewById(com.appsflyer.R.id.container);
        container.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = 0;
        container.setLayoutParams(params);
        picturesAdapter.setHeaderView(headerView);

        nextBtn.setOnClickListener(this::onNextClicked);
        // The tag holds the multi-select flag that onMultipleClicked unboxes directly, so it must
        // be a Boolean before the first click. Cancel shares that handler and so toggles the mode
        // back.
        multipleBtn.setTag(false);
        multipleBtn.setOnClickListener(this::onMultipleClicked);
        cancelBtn.setOnClickListener(this::onMultipleClicked);

        picturesAdapter.updateFooterState(1);
        picturesAdapter.updateFooterState(2);
    }

    private boolean isImageFile(String filePath) {
        // Matching uses the lower-cased extension only, so "A.PNG" counts; file contents are never
        // checked.
        filePath = filePath.toLowerCase();
        return filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".webp") || filePath.endsWith(".png");
    }

    private void onFolderSelected(String path) {
        EventLogger.logEvent(requireContext(), "ImagePicker", "Folder", "Select");
        loadFolder(path);
        // The list itself is hidden later by loadFolder's posted step. The flag is cleared right
        // away so that setChecked does not reopen the list.
        folderExpanded = false;
    }

    private void toggleFolderList(View source) {
        EventLogger.logEvent(requireContext(), "ImagePicker", "Title", "Click");
        // The toggle is driven by the list's current visibility rather than by folderExpanded, and
        // it shows either the folder list or the grid, never both.
        folderExpanded = folderRv.getVisibility() != View.VISIBLE;
        folderRv.setVisibility(folderExpanded ? View.VISIBLE : View.GONE);
        picturesRv.setVisibility(folderExpanded ? View.GONE : View.VISIBLE);
        arrowView.setImageDrawable(ContextCompat.getDrawable(requireContext(), folderExpanded ? R.drawable.picker_arrow_up : R.drawable.picker_arrow_down));
    }

    private void onBackClicked(View source) {
        EventLogger.logEvent(requireContext(), "ImagePicker", "Back", "Click");
        requireActivity().onBackPressed();
    }

    private void onHeaderClicked(View source) {
        EventLogger.logEvent(AppContext.get(), "ImagePicker", "Header", "Click");
        if (getParentFragment() instanceof StringCallback) {
            ((StringCallback) getParentFragment()).onResult("template");
        }
    }

    private void onNextClicked(View source) {
        // Repeated fast taps are dropped so that only one pack is created. The loading dialog
        // stays up until createPack's background task posts dismiss.
        if (ViewUtils.isFastClick(source)) {
            return;
        }
        LoadingDialog.show(requireActivity(), false);
        createPack();
    }

    private void onMultipleClicked(View source) {
        EventLogger.logEvent(AppContext.get(), "ImagePicker", "Select", "Click");
        // Reads the current mode and flips it. Entering multi-select hides the title bar and shows
        // the next bar; leaving does the reverse. In the library the button is hidden while
        // selecting and shown again on exit only with at least three pictures. Next is disabled
        // and the selection is cleared in both directions.
        boolean isMultiple = (boolean) multipleBtn.getTag();
        multipleBtn.setTag(!isMultiple);
        if (StringUtils.equalsString(getTitle(), "Library")) {
            multipleBtn.setVisibility(isMultiple && picturesAdapter.countPictures() >= 3 ? View.VISIBLE : View.GONE);
        }
        picturesAdapter.setSelectMode(!isMultiple);
        titleContainer.setVisibility(!isMultiple ? View.GONE : View.VISIBLE);
        nextContainer.setVisibility(!isMultiple ? View.VISIBLE : View.GONE);
        updateNextButton(false);
        picturesAdapter.getSelectionOrder().clear();
    }

    private void updateNextButton(boolean enable) {
        nextBtn.setClickable(enable);
        nextBtn.setTextColor(ContextCompat.getColor(requireContext(), enable ? R.color.colorAccent : R.color.grey1));
    }

    private void importPicture(StickerPack pack, String sourceFile) {
        // Copies the source to the path built by FileCopier.getFileName and registers it before
        // adding it to the pack. An empty source or a failed copy skips this picture silently, so
        // a pack can hold fewer stickers than were selected.
        if (StringUtils.isEmpty(sourceFile)) {
            return;
        }
        String target = FileCopier.getFileName(sourceFile);
        if (!FileUtils.copyFile(sourceFile, target)) {
            return;
        }
        LocalStickerHelper.addLocalSticker(target);

        addStickerToPack(pack, target, sourceFile);
        LocalStickerHelper.addCreatedSticker(target);
    }

    private void addStickerToPack(StickerPack pack, String addPath, String photoPath) {
        if (StringUtils.isEmpty(addPath) || pack == null) {
            return;
        }
        // Works on a copy of the sticker list, sets it back and saves the whole pack on every
        // call, so each picture is persisted as it is added. The size is read from the original
        // photo, not from the copy.
        final List<Sticker> stickers = new ArrayList<>(pack.getStickers());
        final Sticker sticker = new Sticker(addPath, Collections.emptyList());
        final FileHandle fileHandle = FileHandle.of(photoPath);
        sticker.setSize(fileHandle.getLength());
        stickers.add(sticker);
        pack.setStickers(stickers);
        // A tray path containing "empty_sticker" marks the placeholder tray, which the first
        // sticker added replaces with a PNG copy of itself.
        if (StringUtils.contains(pack.getTrayImageFile(), "empty_sticker")) {
            pack.setTrayImageFile(LocalStickerHelper.savePngCopy(addPath));
        }
        StickerUriHelper.savePack(AppContext.get(), pack);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which holds for instances built with newInstance.
        String path = getArguments().getString("path");
        folderPath = path == null ? DEFAULT_PATH : path;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so returning from the cutter, the maker or the editor shows the
        // current files.
        loadPictures();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapters exist only after this call; a background load that starts before it returns
        // early.
        initViews(view);
    }

    private void showStickers(List<FeedItem> stickerPacks) {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void execute() {
                // Footer state 4 is set first. Items are appended, not replaced, so each call adds
                // its list after whatever is already shown.
                picturesAdapter.updateFooterState(4);
                picturesAdapter.appendItems(stickerPacks);
                picturesAdapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    private void showOnlineError() {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void execute() {
                picturesAdapter.updateFooterState(3);
            }
        }, 0L, 0L);
    }

    private void loadOnlineStickers(String source) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                // With a non-empty cache no request is made, and the cached items are appended
                // again after the current ones.
                if (!CollectionUtils.isNullOrEmpty(onlineStickers)) {
                    showStickers(onlineStickers);
                    return;
                }
                // hashCode() here belongs to the anonymous BackgroundTask, not to the fragment.
                // The remaining arguments are passed through unchanged.
                OnlineStickerApi.loadOnlineStickerList(String.valueOf(hashCode()), source, 4, "default", null, 1, false, true, false, new OnlineTagCallback<OnlineSticker>() {
                    @Override
                    public void onLoaded(boolean isBackground, boolean isNew, List<OnlineSticker> onlineStickerPacks) {
                        // Results are wrapped as OnlineStickerVariantItem on another background
                        // task. The cache is replaced through ThreadUtils.post, while the same
                        // list goes straight to showStickers.
                        ThreadUtils.runInBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                List<FeedItem> favoritePacks = new ArrayList<>();
                                for (OnlineSticker onlineStickerPack : onlineStickerPacks) {
                                    favoritePacks.add(new OnlineStickerVariantItem(onlineStickerPack));
                                }
                                ThreadUtils.post(() -> {
                                    onlineStickers.clear();
                                    onlineStickers.addAll(favoritePacks);
                                });
                                showStickers(favoritePacks);
                            }
                        }, 0L);
                    }

                    @Override
                    public void onFailed(List<OnlineSticker> result, String source) {
                        // A failure only logs the source and sets footer state 3. The cache stays
                        // empty, so a later retry or load-more calls the API again.
                        ThreadUtils.runInBackground(new BackgroundTask() {
                            @Override
                            public void run() {
                                Logger.debug(TAG, source);
                                showOnlineError();
                            }
                        }, 0L);
                    }
                });
            }
        }, 0L);
    }

    private void createPack() {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                StickerPack p = null;
                try {
                    if (!CollectionUtils.isNullOrEmpty(picturesAdapter.getSelectionOrder().keySet())) {
                        EventLogger.logEvent(AppContext.get(), "ImagePicker", "Next", "Click");
                        // The name uses the stored counter before it is bumped, giving "My Pack 1"
                        // when nothing is stored yet.
                        String name = "My Pack " + Prefs.getInstance().getString("ugc_pack_count", "1");
                        Prefs.getInstance().increment("ugc_pack_count");
                        // Pictures are visited in the key order of the adapter's selection map.
                        for (Integer key : picturesAdapter.getSelectionOrder().keySet()) {
                            // adapter positions are shifted by one because of the header view
                            File pictureFile = (File) ((PictureItem) picturesAdapter.getItems2().get(key - 1)).getValue();
                            // The pack is created lazily from the first picture, and that
                            // picture's animated flag sets the pack type for all pictures. The
                            // template's default stickers are cleared before importing.
                            if (p == null) {
                                boolean animated = BitmapUtils.isAnimatedFile(pictureFile);
                                p = PackHelper.createPack(name, getResources().getString(R.string.app_name), animated);
                                p.getStickers().clear();
                            }
                            importPicture(p, pictureFile.getAbsolutePath());
                        }
                        Logger.debug(TAG, "add2Box: " + p);
                    }
                } catch (Throwable ignored) {

                }
                // Dismiss is always posted. The editor opens only when a pack was built, so an
                // empty selection just closes the dialog.
                ThreadUtils.post(LoadingDialog::dismiss);
                if (p != null) {
                    ContentOpener.openPackObject(requireActivity(), p, "editor");
                }
            }
        }, 0L);
    }

    /**
     * Scan the library files or the current folder, plus the picture folders, and show them
     */
    private void loadPictures() {
        ThreadUtils.runInBackground(new BackgroundTask() {
            // Sorts newest first: for f1 modified at 100 and f2 at 200, Long.compare(200, 100) is
            // 1, so f2 comes first.
            private static int compareByLastModified(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }

            private void applyResults(boolean inLibrary, List<File> files, List<FeedItem> pictures, List<FolderItem> newFolders) {
                // Library mode leaves the folder list untouched. Otherwise the list is rebuilt in
                // place: an "All photos" entry for DEFAULT_PATH, using the newest file as cover
                // and the total as count, followed by every scanned folder.
                if (!inLibrary) {
                    folders.clear();
                    if (!CollectionUtils.isNullOrEmpty(files)) {
                        FolderItem all = new FolderItem(files.size(), getString(R.string.all_photos), files.get(0).getAbsolutePath(), DEFAULT_PATH);
                        folders.add(all);
                    }
                    folders.addAll(newFolders);
                    folderAdapter.notifyDataSetChanged();
                }
                picturesAdapter.clearItems();
                picturesAdapter.appendItems(pictures);
                picturesAdapter.notifyDataSetChanged();

                // The multi-select button appears only in the library and only from three pictures
                // up. Online stickers are requested only in the library, after the local items are
                // in place.
                multipleBtn.setVisibility(picturesAdapter.countPictures() >= 3 && inLibrary ? View.VISIBLE : View.GONE);
                if (inLibrary) {
                    loadOnlineStickers("OnLoadData");
                }
            }

            @Override
            public void run() {
                if (picturesAdapter == null || folderAdapter == null) return;
                List<File> files = new ArrayList<>();
                List<File> lastFiles = new ArrayList<>();
                boolean inLibrary = StringUtils.equalsString(getTitle(), "Library");
                if (inLibrary) {
                    // Ids are reversed so that the last-returned id is shown first.
                    List<String> names = Arrays.asList(LocalStickerHelper.getLocalStickerIds());
                    if (!CollectionUtils.isNullOrEmpty(names)) {
                        Collections.reverse(names);
                        for (String name : names) {
                            // Names containing "sticker_photo_" are skipped. Preset files go to
                            // lastFiles, which is used only when nothing else is found.
                            if (StringUtils.contains(name, "sticker_photo_")) {
                                continue;
                            }
                            File file = new File(AppContext.get().getFilesDir(), name);
                            if (Arrays.asList(ConfigArrays.PRESET_FILES).contains(name)) {
                                lastFiles.add(file);
                            } else {
                                files.add(file);
                            }
                        }
                    }
                } else {
                    files.addAll(listImageFiles(folderPath));
                }

                List<FeedItem> pictures = new ArrayList<>();
                if (inLibrary) {
                    // The library grid starts with the add entry, which feeds onPickerReset.
                    pictures.add(new AddItemType(0));
                }

                if (!inLibrary) {
                    Collections.sort(files, (file1, file2) -> compareByLastModified(file1, file2));
                }
                // lastFiles is filled only in the library, so preset files appear only when the
                // library has no other sticker.
                if (CollectionUtils.isNullOrEmpty(files)) {
                    files.addAll(lastFiles);
                }
                for (File file : files) {
                    pictures.add(new PictureItem(file));
                }

                // In the library the add entry already fills the list, so NoContentItem appears
                // only for an empty device folder.
                if (CollectionUtils.isNullOrEmpty(pictures)) {
                    pictures.add(new NoContentItem(null));
                }
                if (inLibrary) {
                    pictures.add(new RecommendDivider(null));
                }

                List<FolderItem> newFolders = !inLibrary ? scanFolders(DEFAULT_PATH) : new ArrayList<FolderItem>();
                Logger.debug(TAG, "scanPicturesFolder file count" + files.size() + "folder count" + newFolders.size());
                // The "All photos" entry always reflects DEFAULT_PATH, even when a subfolder is shown.
                List<File> allFiles = !inLibrary && !StringUtils.equalsString(folderPath, DEFAULT_PATH) ? listImageFiles(DEFAULT_PATH) : files;
                // This is a reference comparison: a freshly scanned root list is sorted here,
                // while a reused files list was already sorted above.
                if (allFiles != files) {
                    Collections.sort(allFiles, (file1, file2) -> compareByLastModified(file1, file2));
                }
                // Only list building happens in the background; every view change is posted.
                ThreadUtils.post(() -> applyResults(inLibrary, allFiles, pictures, newFolders));
            }
        }, 0L);
    }

    /**
     * Scan a single directory
     * @param path file system path
     */
    private void loadFolder(String path) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            private static int compareByLastModified(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }

            private void applyFolder(String path, List<FeedItem> pictures) {
                if (!StringUtils.equalsString(path, DEFAULT_PATH)) {
                    // Subfolders show the name from FileCopier.getFileName, and the root shows the
                    // "All photos" string.
                    folderNameView.setText(FileCopier.getFileName(path));
                } else {
                    folderNameView.setText(R.string.all_photos);
                }
                // The arrow is chosen from folderRv's visibility before the list is hidden, so an
                // open list leads to the down arrow.
                arrowView.setImageDrawable(ContextCompat.getDrawable(requireContext(), folderRv.getVisibility() != View.VISIBLE ? R.drawable.picker_arrow_up : R.drawable.picker_arrow_down));
                folderRv.setVisibility(View.GONE);
                picturesRv.setVisibility(View.VISIBLE);
                picturesAdapter.clearItems();
                picturesAdapter.appendItems(pictures);
                picturesAdapter.notifyDataSetChanged();
            }

            @Override
            public void run() {
                Logger.debug(TAG, "scanSingleFolder");
                // Written from the background task, so a later resume rescans this folder rather
                // than the starting one.
                folderPath = path;
                List<File> files = listImageFiles(path);
                List<FeedItem> pictures = new ArrayList<>();

                //sort files
                Collections.sort(files, (file1, file2) -> compareByLastModified(file1, file2));

                for (File file : files) {
                    pictures.add(new PictureItem(file));
                }
                if (CollectionUtils.isNullOrEmpty(pictures)) {
                    pictures.add(new NoContentItem(null));
                }
                // The library gets the divider here but no AddItemType entry.
                if (StringUtils.equalsString(getTitle(), "Library")) {
                    pictures.add(new RecommendDivider(null));
                }
                ThreadUtils.post(() -> applyFolder(path, pictures));
            }
        }, 0L);
    }

    public void setOnAddListener(OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
    }

    /**
     * Hiding collapses both lists, and showing restores whichever list folderExpanded says was
     * open. Nothing happens until the views exist.
     */
    @Override
    public void setChecked(boolean visible) {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void execute() {
                if (folderRv == null || picturesRv == null) {
                    return;
                }
                if (visible) {
                    folderRv.setVisibility(folderExpanded ? View.VISIBLE : View.GONE);
                    picturesRv.setVisibility(folderExpanded ? View.GONE : View.VISIBLE);
                } else {
                    folderRv.setVisibility(View.GONE);
                    picturesRv.setVisibility(View.GONE);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Callback for the picker's add entry, invoked from onPickerReset.
     */
    public interface OnAddListener {
        void onAdd();
    }
}
