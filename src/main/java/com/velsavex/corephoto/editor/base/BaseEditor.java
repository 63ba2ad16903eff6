package com.velsavex.corephoto.editor.base;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.RandomOpsUtil;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.surface.listener.RendererListener;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.operation.reso.ResoMenuItem;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;
import com.velsavex.corephoto.surface.render.BaseGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.LayoutUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The editor screen's UI on the activity's layout (activity_editor): toolbar, preview with the GL
 * surface, the main menu list, one operation panel at a time (grid or list of operations, one or
 * two seek bars, colour row) and the busy layer.
 * <p>
 * Panels report to the current UI listener (this editor, or the part helper set with
 * setUIListener). Renderer callbacks come from the GL thread; everything that touches views is
 * posted to the UI thread.
 * <p>
 * Start-up: the constructor only finds the views. The subclass constructor (or the one-argument
 * constructor here) creates the surface and calls addSurfaceViewDelayed(), whose posted task runs
 * initHelper(), attaches the surface (which creates the GL surface) and runs initUI().
 */
public class BaseEditor implements RendererListener, EditorUIListener {
    private static final String TAG = "BaseEditor";

    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688,
            0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800,
            0xFFFF5722, 0xFF795548};

    protected EditorActivity activity;
    protected BaseGLSurfaceView mSurfaceView;
    protected ViewGroup previewRl;
    protected View menusLl;
    protected ViewGroup toolbar;
    protected View toolbarView;
    protected String outputPath;
    /** The op type of the open panel; -1 when none is open. */
    protected int curOpType = -1;
    protected List<EditOperation> curOps;
    /** The highlighted cell of the operation panel; -1 for none. */
    protected int curOpIndex = -1;
    protected List<EditOperation> effects;
    protected List<EditOperation> frames;
    protected List<EditOperation> resos;
    protected EditOperation curEffect;
    protected EditOperation curFrame;
    protected EditOperation curReso;
    protected float whRatio = 1f;
    protected Set<String> randomOpsSet;
    protected int trimMemoryLevel;
    protected boolean showBackBtn;
    protected int menuBgColorId;
    protected int menuBgTopDrawableId;
    protected int menuBgBottomDrawableId;
    protected StringBuilder logInfo = new StringBuilder();

    private EditorUIListener uiListener = this;
    private RecyclerView menuRv;
    private RecyclerView operationRv;
    private OperationAdapter menuAdapter;
    private OperationAdapter operationAdapter;
    private View backBtn;
    private View sbLl;
    private TextView sbTitleTv;
    private SeekBar sb;
    private SeekBar sb2;
    private View colorSv;
    private View busyLayer;
    private boolean doubleSb;
    private boolean settingSb;
    private boolean panelOpen;
    private boolean toolbarInit;
    private boolean buttonsWired;
    private boolean menuShown;
    private boolean goingToFinish;
    private boolean doneToFinish;
    private List<EditOperation> baseMenus;

    /**
     * Finds the views under root (the root_rl of the editor layout). Creates neither the surface
     * nor the operation lists: see the class comment.
     */
    public BaseEditor(EditorActivity activity, View root) {
        this.activity = activity;
        previewRl = (ViewGroup) root.findViewById(R.id.preview_rl);
        menusLl = root.findViewById(R.id.menus_ll);
        toolbar = (ViewGroup) root.findViewById(R.id.editor_toolbar_ll);
        busyLayer = root.findViewById(R.id.editor_busy_fl);
        backBtn = root.findViewById(R.id.editor_menu_back_btn);
        menuRv = (RecyclerView) root.findViewById(R.id.editor_menu_rv);
        operationRv = (RecyclerView) root.findViewById(R.id.editor_operation_rv);
        sbLl = root.findViewById(R.id.editor_sb_ll);
        sbTitleTv = (TextView) root.findViewById(R.id.editor_sb_title_tv);
        sb = (SeekBar) root.findViewById(R.id.editor_sb);
        sb2 = (SeekBar) root.findViewById(R.id.editor_sb2);
        colorSv = root.findViewById(R.id.editor_color_sv);

        int selectedColor = ContextCompat.getColor(activity, R.color.editor_item_selected);
        menuAdapter = new OperationAdapter(R.layout.item_editor_menu, selectedColor,
                new OperationAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        uiListener.onMenuClick(position);
                    }
                });
        menuRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        menuRv.setAdapter(menuAdapter);
        operationAdapter = new OperationAdapter(R.layout.item_editor_operation, selectedColor,
                new OperationAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        uiListener.onOperationClick(position);
                    }
                });
        operationRv.setAdapter(operationAdapter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sb.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!settingSb) {
                    // One seek bar reports 0..1, the pair reports raw values.
                    uiListener.onProgressChanged(doubleSb ? progress : progress / 100f);
                }
            }
        });
        sb2.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!settingSb) {
                    uiListener.onProgress2Changed(progress);
                }
            }
        });
        buildColorRow((ViewGroup) root.findViewById(R.id.editor_color_ll));
    }

    /**
     * The generic editor: the photos of INTENT_PATHS on a BaseEditorGLSurfaceView, saved to
     * INTENT_OUT_PATH (default a timestamped .jpg in the app folder); with INTENT_DONE_TO_FINISH
     * the path is returned to the caller instead of opening the gallery.
     */
    public BaseEditor(EditorActivity activity) {
        this(activity, activity.findViewById(R.id.root_rl));
        Intent intent = activity.getIntent();
        outputPath = intent.getStringExtra("INTENT_OUT_PATH");
        if (outputPath == null) {
            outputPath = newOutputPath();
        }
        doneToFinish = intent.getBooleanExtra("INTENT_DONE_TO_FINISH", false);

        createSurfaceView();
        List<String> photos = new ArrayList<>();
        String[] paths = intent.getStringArrayExtra("INTENT_PATHS");
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    photos.add(path);
                }
            }
        }
        if (!photos.isEmpty() && mSurfaceView instanceof BaseEditorGLSurfaceView) {
            ((BaseEditorGLSurfaceView) mSurfaceView).addOverlays(photos.toArray(new String[photos.size()]));
        }
        addSurfaceViewDelayed();
    }

    protected static String newOutputPath() {
        return new File(AppUtils.getInstance().getRootFolder(), AppUtils.getTimestampFileName() + ".jpg").getAbsolutePath();
    }

    /* ---------------------------------------------------------------- set-up hooks */

    /** Fills effects (never empty), frames and resos when a subclass has not already. */
    protected void initHelper() {
        if (effects == null) {
            effects = createEffects();
        }
        if (frames == null) {
            frames = new ArrayList<>();
        }
        if (resos == null) {
            resos = createResos();
        }
        if (curReso == null) {
            for (EditOperation reso : resos) {
                if (reso instanceof ResoMenuItem && ((ResoMenuItem) reso).getWhRatio() == whRatio) {
                    curReso = reso;
                    break;
                }
            }
        }
    }

    protected void createSurfaceView() {
        mSurfaceView = new BaseEditorGLSurfaceView(activity, this, logInfo);
    }

    /**
     * Posts the rest of the start-up, so it runs after the subclass constructors: initHelper(),
     * then the surface goes into the preview (behind the drawing view and the handles), then
     * initUI().
     */
    protected void addSurfaceViewDelayed() {
        previewRl.post(new Runnable() {
            @Override
            public void run() {
                initHelper();
                attachSurfaceView();
                initUI();
            }
        });
    }

    private void attachSurfaceView() {
        if (mSurfaceView != null && mSurfaceView.getParent() == null) {
            // Top-centred: the overlay handles are placed from the surface's top-left corner.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            previewRl.addView(mSurfaceView, 0, params);
        }
    }

    /**
     * Marks the toolbar as set up. Subclasses put their toolbar view into {@code toolbar} after
     * calling this; initUI() inflates include_editor_toolbar only if none did.
     */
    protected void initToolbar() {
        toolbarInit = true;
    }

    /**
     * Runs on the UI thread at start-up and after every surface change: sets up the toolbar once
     * (its buttons go to onBtnClick), shows the generic menu if no subclass showed one, and makes
     * the editor visible again after onActivityPause.
     */
    protected void initUI() {
        if (!toolbarInit) {
            initToolbar();
        }
        if (toolbarView == null) {
            toolbarView = LayoutInflater.from(activity).inflate(R.layout.include_editor_toolbar, toolbar, false);
            toolbarView.findViewById(R.id.action_settings).setVisibility(View.VISIBLE);
            toolbar.addView(toolbarView);
        }
        if (!buttonsWired) {
            buttonsWired = true;
            wireToolbarButtons();
        }
        if (!menuShown) {
            showBaseMenu();
        }
        previewRl.setAlpha(1f);
        menusLl.setAlpha(1f);
        toolbar.setAlpha(1f);
    }

    private void wireToolbarButtons() {
        int[] ids = {R.id.action_cancel, R.id.action_done, R.id.action_reset, R.id.action_add,
                R.id.action_change, R.id.action_random, R.id.action_settings};
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick(v.getId());
            }
        };
        for (int id : ids) {
            View button = toolbar.findViewById(id);
            if (button != null) {
                button.setOnClickListener(listener);
            }
        }
    }

    /** The generic editor's menu: effects, frames (when there are any), sizes and random. */
    private void showBaseMenu() {
        if (baseMenus == null) {
            baseMenus = new ArrayList<>();
            baseMenus.add(new TextMenuItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", 1));
            if (frames != null && !frames.isEmpty()) {
                baseMenus.add(new TextMenuItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", 2));
            }
            baseMenus.add(new TextMenuItem(activity.getString(R.string.editor_common_reso), "thumbs/menus/menu_reso.png", 3));
            baseMenus.add(new TextMenuItem(activity.getString(R.string.editor_common_random), "thumbs/menus/menu_random.png", 11));
        }
        curOps = baseMenus;
        curOpIndex = -1;
        setUIListener(this);
        showBackBtn = false;
        showMenuList();
    }

    protected List<EditOperation> createEffects() {
        List<EditOperation> list = new ArrayList<>();
        list.add(new ShaderEffect(activity.getString(R.string.effect_original), null));
        list.add(new ShaderEffect(activity.getString(R.string.effect_grayscale),
                "texel = vec3(dot(texel, vec3(0.299, 0.587, 0.114)));"));
        list.add(new ShaderEffect(activity.getString(R.string.effect_sepia),
                "texel = clamp(vec3(dot(texel, vec3(0.393, 0.769, 0.189)), dot(texel, vec3(0.349, 0.686, 0.168)),"
                        + " dot(texel, vec3(0.272, 0.534, 0.131))), 0.0, 1.0);"));
        list.add(new ShaderEffect(activity.getString(R.string.effect_negative),
                "texel = vec3(1.0) - texel;"));
        list.add(new ShaderEffect(activity.getString(R.string.effect_vivid),
                "texel = clamp(mix(vec3(dot(texel, vec3(0.299, 0.587, 0.114))), texel, 1.5), 0.0, 1.0);"));
        list.add(new ShaderEffect(activity.getString(R.string.effect_warm),
                "texel = clamp(texel * vec3(1.1, 1.0, 0.85), 0.0, 1.0);"));
        list.add(new ShaderEffect(activity.getString(R.string.effect_cool),
                "texel = clamp(texel * vec3(0.88, 1.0, 1.12), 0.0, 1.0);"));
        list.add(new ShaderEffect(activity.getString(R.string.effect_fade),
                "texel = texel * 0.8 + vec3(0.12);"));
        list.add(new ShaderEffect(activity.getString(R.string.effect_noir),
                "texel = vec3(smoothstep(0.15, 0.85, dot(texel, vec3(0.299, 0.587, 0.114))));"));
        list.add(new ShaderEffect(activity.getString(R.string.effect_vintage),
                "texel = vec3(texel.r * 0.9 + 0.1, texel.g * 0.85 + 0.08, texel.b * 0.7 + 0.05);"));
        return list;
    }

    protected List<EditOperation> createResos() {
        List<EditOperation> list = new ArrayList<>();
        list.add(new ResoMenuItem("1:1", null, 3, 1f));
        list.add(new ResoMenuItem("4:5", null, 3, 4f / 5f));
        list.add(new ResoMenuItem("3:4", null, 3, 3f / 4f));
        list.add(new ResoMenuItem("2:3", null, 3, 2f / 3f));
        list.add(new ResoMenuItem("9:16", null, 3, 9f / 16f));
        list.add(new ResoMenuItem("4:3", null, 3, 4f / 3f));
        list.add(new ResoMenuItem("16:9", null, 3, 16f / 9f));
        return list;
    }

    /** Without an override: hands the saved path back to the caller and closes. */
    protected void goGallery() {
        Intent data = new Intent();
        data.putExtra("INTENT_OUT_PATH", outputPath);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    protected void pickPhoto(int requestId) {
        try {
            Class pickerActivity = Class.forName(activity.getString(R.string.activity_multi_photo_selector));
            Intent intent = new Intent(activity, pickerActivity);
            intent.setAction("ACTION_PICK");

            activity.startActivityForResult(intent, requestId);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Without an override there is no settings screen. */
    protected void goSettings() {
        AppLogger.log(TAG, "goSettings(): no settings screen");
    }

    /* ---------------------------------------------------------------- activity events */

    public void onActivityPause() {
        if (mSurfaceView != null) {
            mSurfaceView.onPause();
        }
    }

    public void onActivityResume() {
        randomOpsSet = RandomOpsUtil.getRandomOpsValueSet(11, activity);
        if (mSurfaceView != null && mSurfaceView.getParent() != null) {
            mSurfaceView.onResume();
        }
    }

    public void onTrimMemory(int level) {
        trimMemoryLevel = level;
    }

    /** Closes an open panel first; true when there was none (the activity may close). */
    public boolean onBackPressed() {
        return !dismissViewModal();
    }

    public boolean isScreenEmpty() {
        return false;
    }

    public void changeOrAddImage(String imgPath) {
        if (imgPath != null && mSurfaceView instanceof BaseEditorGLSurfaceView) {
            ((BaseEditorGLSurfaceView) mSurfaceView).setOverlayText(imgPath);
            mSurfaceView.requestRender();
        }
    }

    /** The crop screen's result (cache/.crop.jpg) replaces the photo. */
    public void updateCropPhoto() {
        File file = new File(activity.getCacheDir(), ".crop.jpg");
        if (file.exists()) {
            changeOrAddImage(file.getAbsolutePath());
        }
    }

    /** The tilt screen's result (cache/.tilt.jpg) replaces the photo. */
    public void updateTiltPhoto() {
        File file = new File(activity.getCacheDir(), ".tilt.jpg");
        if (file.exists()) {
            changeOrAddImage(file.getAbsolutePath());
        }
    }

    /* ---------------------------------------------------------------- toolbar and editing */

    public void onBtnClick(int id) {
        if (id == R.id.action_cancel) {
            activity.onBackPressed();
        } else if (id == R.id.action_done) {
            curOpType = -1;
            dismissViewModal();
            saveEdit(true);
        } else if (id == R.id.action_reset) {
            resetEdit();
        } else if (id == R.id.action_change) {
            pickPhoto(1002);
        } else if (id == R.id.action_random) {
            randomOperations();
        } else if (id == R.id.action_settings) {
            goSettings();
        }
    }

    /** Captures the surface; onImageReady saves the picture (and with finish, leaves). */
    public void saveEdit(boolean finish) {
        goingToFinish = finish;
        showBusyLayer();
        mSurfaceView.requestCapture(true);
    }

    protected void resetEdit() {
        curEffect = null;
        curFrame = null;
        updateOperations();
    }

    /** Picks a random effect when randomOpsSet is unset or holds "0", then applies. */
    public void randomOperations() {
        if (randomOpsSet == null || randomOpsSet.contains("0")) {
            curEffect = getRandomOperation(effects);
        }
        updateOperations();
    }

    protected static EditOperation getRandomOperation(List<? extends EditOperation> ops) {
        if (ops == null || ops.isEmpty()) {
            return null;
        }
        return ops.get(new Random().nextInt(ops.size()));
    }

    /** Gives the surface the current effect and frame. */
    protected void updateOperations() {
        if (mSurfaceView == null) {
            return;
        }
        List<EditOperation> ops = new ArrayList<>();
        if (curEffect != null) {
            ops.add(curEffect);
        }
        if (curFrame != null) {
            ops.add(curFrame);
        }
        mSurfaceView.setOperation(ops.toArray(new EditOperation[ops.size()]));
    }

    /* ---------------------------------------------------------------- panels */

    public void setUIListener(EditorUIListener listener) {
        uiListener = listener != null ? listener : this;
    }

    /** Shows curOps as the main menu, with the back button when showBackBtn. */
    public void showMenuList() {
        showMenuItems(curOps, showBackBtn);
        if (menuBgColorId != 0) {
            menusLl.setBackgroundColor(ContextCompat.getColor(activity, menuBgColorId));
        }
        if (menuBgTopDrawableId != 0) {
            toolbar.setBackgroundResource(menuBgTopDrawableId);
        }
        if (menuBgBottomDrawableId != 0) {
            menuRv.setBackgroundResource(menuBgBottomDrawableId);
        }
    }

    /** curOps as a grid; clicks go to onOperationClick. */
    public void showOperationGrid(int opType) {
        curOpType = opType;
        showOpsPanel(curOps, curOpIndex, true);
    }

    /** curOps as a one-row list; clicks go to onOperationClick. */
    public void showOperationList(int opType) {
        curOpType = opType;
        showOpsPanel(curOps, curOpIndex, false);
    }

    /** One seek bar showing value (0..1); changes go to onProgressChanged (0..1). */
    public void showOperationSb(int opType, int titleResId, float value) {
        curOpType = opType;
        showSeekBarPanel(titleResId, value);
    }

    /** Two seek bars (0..100) showing raw values; changes go to onProgressChanged / onProgress2Changed. */
    public void showDoubleSb(int opType, float value1, float value2) {
        curOpType = opType;
        hidePanels();
        doubleSb = true;
        sbTitleTv.setVisibility(View.GONE);
        setSeekBar(sb, Math.round(value1));
        setSeekBar(sb2, Math.round(value2));
        sb2.setVisibility(View.VISIBLE);
        sbLl.setVisibility(View.VISIBLE);
        panelOpen = true;
    }

    /** Highlights curOpIndex in the operation panel. */
    public void updateSelectedOp(boolean scroll) {
        selectPanelItem(curOpIndex, scroll);
    }

    /** Closes the open panel; true if one was open. */
    public boolean dismissViewModal() {
        boolean closed = closePanel();
        if (closed) {
            curOpType = -1;
        }
        return closed;
    }

    /**
     * Closes the open panel (if any), then calls listener.onAnimationEnd (with a null animator),
     * whatever was open.
     */
    public void dismissViewModal(Animator.AnimatorListener listener) {
        dismissViewModal();
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    /* Panel services for the part helpers (same package). */

    void showMenuItems(List<? extends EditOperation> items, boolean withBackButton) {
        menuAdapter.setItems(items, -1);
        menuRv.scrollToPosition(0);
        backBtn.setVisibility(withBackButton ? View.VISIBLE : View.GONE);
        menuShown = true;
    }

    void showOpsPanel(List<? extends EditOperation> ops, int selected, boolean grid) {
        hidePanels();
        operationRv.setLayoutManager(grid
                ? new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false)
                : new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        operationAdapter.setItems(ops, selected);
        operationRv.setVisibility(View.VISIBLE);
        if (selected >= 0) {
            operationRv.scrollToPosition(selected);
        }
        panelOpen = true;
    }

    void showSeekBarPanel(int titleResId, float value) {
        hidePanels();
        doubleSb = false;
        if (titleResId != 0) {
            sbTitleTv.setText(titleResId);
            sbTitleTv.setVisibility(View.VISIBLE);
        } else {
            sbTitleTv.setVisibility(View.GONE);
        }
        setSeekBar(sb, Math.round(value * 100));
        sb2.setVisibility(View.GONE);
        sbLl.setVisibility(View.VISIBLE);
        panelOpen = true;
    }

    void showColorPanel() {
        hidePanels();
        colorSv.setVisibility(View.VISIBLE);
        panelOpen = true;
    }

    void selectPanelItem(int index, boolean scroll) {
        operationAdapter.setSelected(index);
        if (scroll && index >= 0) {
            operationRv.smoothScrollToPosition(index);
        }
    }

    /** Hides the open panel; true if one was open. */
    boolean closePanel() {
        boolean wasOpen = panelOpen;
        hidePanels();
        return wasOpen;
    }

    private void hidePanels() {
        operationRv.setVisibility(View.GONE);
        sbLl.setVisibility(View.GONE);
        colorSv.setVisibility(View.GONE);
        panelOpen = false;
    }

    private void setSeekBar(SeekBar seekBar, int progress) {
        settingSb = true;
        seekBar.setProgress(progress);
        settingSb = false;
    }

    private void buildColorRow(ViewGroup row) {
        int size = activity.getResources().getDimensionPixelSize(R.dimen.editor_color_size);
        int margin = size / 8;
        for (final int color : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiListener.onColorChanged(color);
                }
            });
        }
    }

    /* ---------------------------------------------------------------- UI listener (generic editor) */

    @Override
    public void onMenuClick(int position) {
        List<? extends EditOperation> items = menuAdapter.getItems();
        if (position < 0 || position >= items.size() || !(items.get(position) instanceof MenuItemWithId)) {
            return;
        }
        switch (((MenuItemWithId) items.get(position)).getOpType()) {
            case 1:
                dismissViewModal();
                curOps = effects;
                curOpIndex = effects.indexOf(curEffect);
                showOperationGrid(1);
                break;
            case 2:
                dismissViewModal();
                curOps = frames;
                curOpIndex = frames.indexOf(curFrame);
                showOperationGrid(2);
                break;
            case 3:
                dismissViewModal();
                curOps = resos;
                curOpIndex = resos.indexOf(curReso);
                showOperationList(3);
                break;
            case 11:
                dismissViewModal();
                randomOperations();
                break;
            default:
                break;
        }
    }

    @Override
    public void onOperationClick(int position) {
        if (curOps == null || position < 0 || position >= curOps.size()) {
            return;
        }
        EditOperation op = curOps.get(position);
        curOpIndex = position;
        switch (curOpType) {
            case 1:
                curEffect = op;
                break;
            case 2:
                curFrame = op;
                break;
            case 3:
                if (op instanceof ResoMenuItem) {
                    curReso = op;
                    whRatio = ((ResoMenuItem) op).getWhRatio();
                    updateSelectedOp(false);
                    onViewReady();
                }
                return;
            default:
                return;
        }
        updateSelectedOp(false);
        updateOperations();
    }

    @Override
    public void onProgressChanged(float value) {
    }

    @Override
    public void onProgress2Changed(float value) {
    }

    @Override
    public void onColorChanged(int color) {
    }

    /* ---------------------------------------------------------------- renderer callbacks */

    /** Fits the surface to whRatio in the preview. */
    @Override
    public void onViewReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setWhRatio(whRatio);
                LayoutUtils.fitPreview(previewRl, whRatio, mSurfaceView, null);
                mSurfaceView.requestRender();
            }
        });
    }

    /** GL thread. */
    @Override
    public void onSurfaceCreated() {
    }

    /** GL thread: the surface is ready, so the UI is (again) and the busy layer goes. */
    @Override
    public void onSurfaceChanged() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initUI();
            }
        });
        hideBusyLayer();
    }

    /**
     * The captured picture (called on the GL thread). It is saved to outputPath; after a "done"
     * the path goes back to the caller (INTENT_DONE_TO_FINISH) or to goGallery(). A null bitmap
     * only hides the busy layer.
     */
    @Override
    public void onImageReady(Bitmap bmp) {
        if (bmp != null) {
            try {
                AppUtils.getInstance().saveBitmap(bmp, outputPath);
                if (goingToFinish) {
                    goingToFinish = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (doneToFinish) {
                                Intent data = new Intent();
                                data.putExtra("INTENT_OUT_PATH", outputPath);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.finish();
                            } else {
                                goGallery();
                                // The next save must not overwrite the picture just shown.
                                outputPath = newOutputPath();
                            }
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.error(TAG, "onImageReady() could not save " + outputPath + ": " + e.getMessage());
            }
        }
        hideBusyLayer();
    }

    @Override
    public void showBusyLayer() {
        setVisibility(activity, busyLayer, View.VISIBLE);
    }

    @Override
    public void hideBusyLayer() {
        setVisibility(activity, busyLayer, View.GONE);
    }

    /** Shows or hides the view (if any) on the UI thread. */
    static void setVisibility(Activity activity, final View view, final int visibility) {
        if (view == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onOverlaySelect(Overlay overlay) {
    }

    @Override
    public void onOverlayMove(Overlay overlay) {
    }

    @Override
    public void onOverlayRemoved(Overlay overlay) {
    }

    private static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
