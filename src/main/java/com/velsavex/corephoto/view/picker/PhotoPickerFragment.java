/*
 * Lists device photos, grouped into albums, and collects a selection for the hosting activity.
 * onCreateView reads the arguments, wires the buttons and the adapter, and then loadAlbums fills
 * albums on a background thread. The result is posted back through uiHandler, and onAlbumsLoaded
 * swaps in both the new albums and the id-to-path map that the image loader consults. Taps reach
 * onClick, which opens an album, previews a photo, picks a single photo or appends to selected.
 * Confirming, or a collage button, disables the buttons; prepareSelection then resolves missing
 * paths on a worker thread between ActionDispatcher.hold and a posted done, reporting each photo
 * through onProgress.
 */
package com.velsavex.corephoto.view.picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavex.corephoto.DeviceInfo;
import com.velsavex.corephoto.MultiPhotoSelectorActivity;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.image.ImageLoader;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.PathUtils;
import com.velsavex.corephoto.view.picker.model.ImageModel;
import com.velsavex.corephoto.view.selector.SelectorAdapter;
import com.velsavex.corephoto.view.selector.model.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The photo picker: the albums of MediaStore (or the pictures of one folder) and their photos.
 * With EXTRA_ACTION "ACTION_PICK" a tap picks one photo; otherwise taps add photos to the
 * selection (the same photo may be added again) up to EXTRA_MAX_COUNT, and OK or a collage button
 * (android:onClick to the activity's onCollageBtnClick) hands it over. Before the activity gets
 * the selection (through ActionDispatcher) the selected photos are prepared on a worker thread.
 * Its activity implements Listener.
 */
public class PhotoPickerFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PhotoPickerFragment";

    /**
     * Argument keys read in onCreateView: the selection limit (default 15), the action string, and
     * an optional folder path that replaces the MediaStore albums.
     */
    public static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_SPECIFIC_PATH = "EXTRA_SPECIFIC_PATH";

    /**
     * Photo grids use this many columns, while the album list uses one; itemSize is the screen
     * width divided by this.
     */
    private static final int COLUMNS = 3;
    /**
     * File name endings that listFolder accepts; isImage lowercases the name first, so "A.JPG"
     * matches.
     */
    private static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif" };

    /**
     * Callbacks to the hosting activity, used only when the activity implements this interface;
     * every call is made on the main thread.
     */
    public interface Listener {
        void onOkClick();

        void onShowPreview(Uri uri);

        void onProgress(int selectedPhotoNum);
    }

    /**
     * The loading and preparation threads post through this handler, because views and the
     * listener are touched only on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * This list is shared with the adapter, so onAlbumsLoaded refills it in place rather than
     * replacing it.
     */
    private final List<Album> albums = new ArrayList<Album>();
    /**
     * Ordered selection in which the same ImageModel object may appear several times;
     * addToSelection bumps that photo's selectedCount for each entry.
     */
    private final List<ImageModel> selected = new ArrayList<ImageModel>();
    /** id -> path of every listed photo, read by the image loader's threads */
    private volatile Map<Long, String> paths = new HashMap<Long, String>();

    private int maxCount;
    /**
     * True only when EXTRA_ACTION is exactly "ACTION_PICK"; a photo tap then confirms that one
     * photo at once, and the bottom bar is hidden.
     */
    private boolean pickOne;
    /**
     * When non-null, the picker shows this one folder as its only album, with the grid already
     * open.
     */
    private String specificPath;

    private SelectorAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView countTv;
    private TextView emptyTv;
    private View okBtn;
    /**
     * The three collage buttons, which setButtonsEnabled toggles together with okBtn.
     */
    private View[] collageBtns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to an empty bundle, so the defaults apply: 15 photos,
        // multi-select, and MediaStore albums.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        maxCount = args.getInt(EXTRA_MAX_COUNT, 15);
        pickOne = "ACTION_PICK".equals(args.getString(EXTRA_ACTION));
        specificPath = args.getString(EXTRA_SPECIFIC_PATH);

        View root = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        recyclerView = root.findViewById(R.id.picker_rv);
        countTv = root.findViewById(R.id.picker_count_tv);
        emptyTv = root.findViewById(R.id.picker_empty_tv);
        okBtn = root.findViewById(R.id.picker_ok_btn);
        collageBtns = new View[] { root.findViewById(R.id.btn_grid_collage),
                root.findViewById(R.id.btn_curve_collage), root.findViewById(R.id.btn_free_collage) };
        okBtn.setOnClickListener(this);
        root.findViewById(R.id.picker_clear_btn).setOnClickListener(this);
        root.findViewById(R.id.picker_gallery_btn).setOnClickListener(this);

        // collages are made when nobody waits for the selection: no result, no forward screen
        Activity activity = getActivity();
        // An activity started for a result has a calling activity, so it gets OK instead of the
        // collage buttons.
        boolean collageMode = !pickOne && activity.getCallingActivity() == null
                && activity.getIntent().getSerializableExtra("ACTION_FORWARD_ACTIVITY") == null;
        // The bottom bar (count, clear, OK or collage) is hidden in single-pick mode, because a
        // tap already confirms.
        root.findViewById(R.id.picker_bottom_ll).setVisibility(pickOne ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.picker_collage_ll).setVisibility(collageMode ? View.VISIBLE : View.GONE);
        okBtn.setVisibility(collageMode ? View.GONE : View.VISIBLE);
        // countTv is found above, so this can show "0/15" with the default limit.
        updateCount();

        // Each cell is a third of the screen width, e.g. 1080 / 3 = 360 px; the same size goes to
        // both the loader and the adapter.
        int itemSize = DeviceInfo.getScreenWidth(activity) / COLUMNS;
        // For each id, the path from the last load wins, and unknown ids fall back to the loader's
        // own lookup; paths is volatile and swapped whole because the loader's threads read it.
        ImageLoader imageLoader = new ImageLoader(activity, itemSize) {
            @Override
            protected String getPath(long id) {
                String path = paths.get(id);
                return path != null ? path : super.getPath(id);
            }
        };
        adapter = new SelectorAdapter(imageLoader, activity, this, albums, itemSize, false);
        if (specificPath != null) {
            // the folder is the only album and the root of the picker
            adapter.selectIndex(0);
        }
        // One column for the album list and three for a photo grid; openAlbum and backToHome
        // switch the span count in the same way.
        layoutManager = new GridLayoutManager(activity, specificPath != null ? COLUMNS : 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The string is resolved now, while the fragment is attached, because the loading thread
        // receives only the application context and plain values.
        loadAlbums(activity.getApplicationContext(), getString(R.string.picker_all_photos));
        // Called last, so a subclass gets the fully built view.
        initAdv(root);
        return root;
    }

    /** Hook for an ad in adv_ll; called once the layout is inflated. */
    protected void initAdv(View rootView) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // home goes back to the album list (or closes the picker), through the activity
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons disabled by confirm or by a collage click become usable again each time the
        // fragment resumes.
        clearOKBtn();
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by id and list items by their tag; the adapter got this fragment
        // as its click listener.
        int id = v.getId();
        Object tag = v.getTag();
        if (id == R.id.picker_ok_btn) {
            confirm();
        } else if (id == R.id.picker_clear_btn) {
            clearSelection();
        } else if (id == R.id.picker_gallery_btn) {
            // Gallery import only works when the host is MultiPhotoSelectorActivity; under any
            // other host the tap does nothing.
            if (getActivity() instanceof MultiPhotoSelectorActivity) {
                MultiPhotoSelectorActivity activity = (MultiPhotoSelectorActivity) getActivity();
                if (pickOne) {
                    activity.pickGalleryPhoto();
                } else {
                    activity.pickGalleryPhotos();
                }
            }
        } else if (tag instanceof Album) {
            openAlbum((Album) tag);
        } else if (tag instanceof ImageModel) {
            ImageModel photo = (ImageModel) tag;
            // The zoom icon in a photo cell opens a preview; any other tap on the cell picks or
            // adds the photo.
            if (id == R.id.item_zoom_iv) {
                showPreview(photo);
            } else if (pickOne) {
                pickOnly(photo);
            } else {
                addToSelection(photo);
            }
        }
    }

    /**
     * Back one level.
     *
     * @return true when the picker already shows its root (album list, or the given folder)
     */
    public boolean backToHome() {
        // Before onCreateView there is no level to leave, so the caller may close.
        if (adapter == null) {
            return true;
        }
        // resetSelection reports whether the adapter was already at its root; selected index -1
        // means the album list (one column), and any other index means a photo grid (three
        // columns).
        boolean atRoot = adapter.resetSelection();
        layoutManager.setSpanCount(adapter.getSelectedIndex() == -1 ? 1 : COLUMNS);
        return atRoot;
    }

    public void onGalleryPhotoSelect(String path) {
        // A gallery photo has no MediaStore id, so -1 marks it as path-only, and prepareSelection
        // does not try to resolve it.
        ImageModel photo = new ImageModel(-1, path, 0);
        if (pickOne) {
            pickOnly(photo);
        } else {
            addToSelection(photo);
        }
    }

    public void onGalleryPhotosSelect(String[] paths) {
        for (String path : paths) {
            // Null paths are skipped, and the loop stops at the first photo that does not fit, so
            // at most one limit toast appears; e.g. with 14 of 15 selected and three paths, the
            // first is added and the second ends the loop.
            if (path != null && !addToSelection(new ImageModel(-1, path, 0))) {
                break;
            }
        }
    }

    /** The selection, in the order the photos were chosen; a photo chosen twice is in it twice. */
    public List<ImageModel> getSelectedImageModelList() {
        // Returns the live list rather than a copy, so callers see later changes.
        return selected;
    }

    /** Makes OK and the collage buttons usable again. */
    public void clearOKBtn() {
        setButtonsEnabled(true);
    }

    /** A collage button was pressed: the activity dispatches once the selection is prepared. */
    public void onCollageBtnClick() {
        // Unlike confirm, this neither checks okBtn's state nor calls onOkClick.
        setButtonsEnabled(false);
        prepareSelection();
    }

    private void confirm() {
        // A disabled OK means a confirmation is already under way, so repeated taps and second
        // single picks are ignored.
        if (!okBtn.isEnabled()) {
            return;
        }
        // The buttons stay disabled until clearOKBtn runs, which onResume does.
        setButtonsEnabled(false);
        prepareSelection();
        Listener listener = getListener();
        if (listener != null) {
            // onOkClick runs at once, while the worker thread may still be resolving paths.
            listener.onOkClick();
        }
    }

    private void pickOnly(ImageModel photo) {
        if (!okBtn.isEnabled()) {
            return;
        }
        // A single pick replaces the whole selection with this one photo and leaves selectedCount
        // alone.
        selected.clear();
        selected.add(photo);
        confirm();
    }

    /** @return false when the selection is full */
    private boolean addToSelection(ImageModel photo) {
        // A full selection refuses the photo and shows a toast naming the limit; e.g. at 15/15 the
        // sixteenth tap adds nothing and returns false.
        if (selected.size() >= maxCount) {
            AppUtils.showToast(getActivity(), getString(R.string.picker_max_selected, maxCount));
            return false;
        }
        selected.add(photo);
        // A photo tapped twice has selectedCount 2 and appears twice in selected; the whole
        // adapter is refreshed.
        photo.selectedCount++;
        adapter.notifyDataSetChanged();
        updateCount();
        return true;
    }

    private void clearSelection() {
        // Counts are reset through the list itself, so every listed photo returns to 0 before the
        // list empties.
        for (ImageModel photo : selected) {
            photo.selectedCount = 0;
        }
        selected.clear();
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        // E.g. "3/15".
        countTv.setText(selected.size() + "/" + maxCount);
    }

    private void setButtonsEnabled(boolean enabled) {
        // clearOKBtn can be called from outside before the views exist; in that case nothing
        // happens.
        if (okBtn == null) {
            return;
        }
        okBtn.setEnabled(enabled);
        for (View btn : collageBtns) {
            btn.setEnabled(enabled);
        }
    }

    private void openAlbum(Album album) {
        // The album's position in albums becomes the adapter's selected index; the view then
        // switches to that album's photos in three columns, scrolled to the top, with the album
        // name as the title.
        adapter.setSelectedIndex(albums.indexOf(album));
        layoutManager.setSpanCount(COLUMNS);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        getActivity().setTitle(album.name);
    }

    private void showPreview(ImageModel photo) {
        Listener listener = getListener();
        if (listener != null) {
            // A photo with a path previews as a file Uri; otherwise its id is appended to the
            // MediaStore images Uri, e.g. id 42 ends in "/42".
            listener.onShowPreview(photo.path != null ? Uri.fromFile(new File(photo.path))
                    : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.id));
        }
    }

    private Listener getListener() {
        // Null while detached or when the activity does not implement Listener, so each caller
        // checks before calling.
        return getActivity() instanceof Listener ? (Listener) getActivity() : null;
    }

    /**
     * Resolves missing paths of the selected photos on a worker thread, reporting each handled
     * photo; ActionDispatcher holds the activity's action until it is done.
     */
    private void prepareSelection() {
        // The worker loops over a snapshot, so later selection changes don't alter its count; the
        // ImageModel objects are still shared, and their path fields are written from the worker.
        final List<ImageModel> models = new ArrayList<ImageModel>(selected);
        final Context context = getActivity().getApplicationContext();
        // hold is called before the thread starts, so the done posted after the last progress
        // report always follows it.
        ActionDispatcher.hold();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < models.size(); i++) {
                    ImageModel model = models.get(i);
                    // Only MediaStore photos without a path are resolved; path-only photos
                    // (negative id) and already resolved ones pass unchanged.
                    if (model.path == null && model.id >= 0) {
                        model.path = PathUtils.getPath(context,
                                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, model.id));
                    }
                    // Progress is a 1-based count: for three photos the listener gets 1, 2 and 3,
                    // in that order.
                    final int handled = i + 1;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Listener listener = getListener();
                            if (listener != null) {
                                listener.onProgress(handled);
                            }
                        }
                    });
                }
                // Posted to the same main-thread queue after every progress message, so done runs
                // after the final onProgress.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActionDispatcher.done();
                    }
                });
            }
        }).start();
    }

    private void loadAlbums(final Context context, final String allPhotosName) {
        // Captured before the thread starts, so the thread uses the value current at start.
        final String folder = specificPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A folder path lists just that folder; otherwise MediaStore is queried.
                final List<Album> loaded = folder != null ? listFolder(folder) : queryMediaStore(context, allPhotosName);
                // The id-to-path map is built on the worker, so the main thread only swaps
                // references; a MediaStore photo shown in both "all" and its folder maps its one
                // id to one path.
                final Map<Long, String> loadedPaths = new HashMap<Long, String>();
                for (Album album : loaded) {
                    for (int i = 0; i < album.getPhotoCount(); i++) {
                        loadedPaths.put(album.getPhoto(i).id, album.getPhoto(i).path);
                    }
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAlbumsLoaded(loaded, loadedPaths);
                    }
                });
            }
        }).start();
    }

    private void onAlbumsLoaded(List<Album> loaded, Map<Long, String> loadedPaths) {
        // The thread may finish after the fragment has left its activity; its result is then
        // dropped.
        if (getActivity() == null || adapter == null) {
            return;
        }
        // paths is swapped before albums is refilled, so after the refresh the loader finds every
        // listed id.
        paths = loadedPaths;
        albums.clear();
        albums.addAll(loaded);
        adapter.notifyDataSetChanged();
        // The empty view shows when nothing was found, e.g. there are no existing image files or
        // the folder is empty.
        emptyTv.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        if (specificPath != null && !albums.isEmpty()) {
            // In folder mode, the title is the folder album's name.
            getActivity().setTitle(albums.get(0).name);
        }
    }

    /** Albums of MediaStore, newest first: all photos, then one per folder. */
    private static List<Album> queryMediaStore(Context context, String allPhotosName) {
        // all keeps the query's DATE_ADDED DESC order, and each folder album keeps the same order;
        // the LinkedHashMap orders folders by their newest photo.
        Album all = new Album(allPhotosName);
        Map<String, Album> byFolder = new LinkedHashMap<String, Album>();
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION };
        Cursor cursor = null;
        try {
            // The column indexes below follow the projection: 0 _ID, 1 DATA, 2 ORIENTATION.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // rows of deleted files are skipped
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                ImageModel photo = new ImageModel(cursor.getLong(0), path, cursor.getInt(2));
                all.addPhoto(photo);

                // Folders are keyed by full parent path, so two folders with the same name stay
                // separate, though both show that name.
                File parent = new File(path).getParentFile();
                String key = parent.getAbsolutePath();
                Album album = byFolder.get(key);
                if (album == null) {
                    album = new Album(parent.getName());
                    byFolder.put(key, album);
                }
                album.addPhoto(photo);
            }
        } catch (Exception e) {
            // A failure is logged, and the photos collected up to that point are still returned.
            AppLogger.error(TAG, "queryMediaStore() " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        List<Album> result = new ArrayList<Album>();
        // With no photos at all, the result is empty, so the empty view shows instead of an empty
        // "all" album.
        if (all.getPhotoCount() > 0) {
            result.add(all);
            result.addAll(byFolder.values());
        }
        return result;
    }

    /** The pictures of one folder, newest first, as a single album (none when it holds none). */
    private static List<Album> listFolder(String folder) {
        List<File> files = new ArrayList<File>();
        // listFiles returns null for a missing or unreadable folder, and that leads to no album.
        File[] all = new File(folder).listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && isImage(file.getName())) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a puts the newest modification time first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        // The album is named after the last segment of the folder path.
        Album album = new Album(new File(folder).getName());
        for (int i = 0; i < files.size(); i++) {
            // not from MediaStore: negative ids, the loader reads the file
            album.addPhoto(new ImageModel(-(i + 1), files.get(i).getAbsolutePath(), 0));
        }
        // onAlbumsLoaded only reads this list, copying its entries into albums.
        return album.getPhotoCount() > 0 ? Arrays.asList(album) : new ArrayList<Album>();
    }

    private static boolean isImage(String name) {
        // Locale.US keeps the lowercasing independent of the device language.
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
