/*
 * Runs an Android photo-editor screen. It reads input image paths and output settings from the
 * launching intent, connects a GL surface view to its overlays, and routes menu clicks, overlay
 * selection and back presses to a set of part helpers, of which at most one is held as
 * curPartHelper at a time. Text and sticker overlays get two floating handle views: one rotates
 * and scales the selected overlay as it is dragged around the overlay's centre, and the other
 * removes it. Handles are hidden by moving them to x = -3000. Crop and tilt run in separate
 * activities that write to fixed cache files, which updateCropPhoto and updateTiltPhoto later load
 * back as the first input path. Saving requests a capture from the surface, and onImageReady
 * writes the bitmap to outputPath, then either returns that path to the caller or opens the
 * gallery and picks a new timestamped output path.
 */
package com.velsavex.corephoto.editor.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.crash.FirebaseCrash;
import com.velsavex.corephoto.DeviceInfo;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.RandomOpsUtil;
import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.d.parts.DrawingHelper;
import com.velsavex.corephoto.d.parts.EditorPartHelper;
import com.velsavex.corephoto.d.parts.PatternBgHelper;
import com.velsavex.corephoto.d.parts.StickerPartHelper;
import com.velsavex.corephoto.d.parts.TextPartHelper;
import com.velsavex.corephoto.fragment.StickerFragment;
import com.velsavex.corephoto.fragment.TextFragment;
import com.velsavex.corephoto.log.AppLogger;
import com.velsavex.corephoto.render.RenderState;
import com.velsavex.corephoto.surface.drawing.DrawingView;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.operation.reso.ResoMenuItem;
import com.velsavex.corephoto.surface.overlay.StickerOverlay;
import com.velsavex.corephoto.surface.overlay.TextOverlay;
import com.velsavex.corephoto.surface.overlay.base.Overlay;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;
import com.velsavex.corephoto.util.AppUtils;
import com.velsavex.corephoto.util.LayoutUtils;
import com.velsavex.corephoto.util.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Keeps the editor's per-screen state on top of BaseEditor: the part helpers, the overlay the
 * handles act on, and a snapshot of the gesture taken while the rotate handle is dragged.
 */
public class BaseEditorHelper2 extends BaseEditor {
    protected final static String TAG = "BaseEditorHelper";
    /**
     * The part helper whose panel is showing, or null while the main menu is showing.
     * onBackPressed, onMenuClick and onOverlaySelect switch or clear it, and saveEdit compares it
     * with partDrawingHelper to decide whether the drawing canvas must be committed before
     * capture.
     */
    protected PartHelper curPartHelper;
    /**
     * Cast to EditorPartHelper in several places, so an override of createPartEditHelper must
     * still produce an EditorPartHelper.
     */
    protected PartHelper partEditorHelper;
    /**
     * Set only by createPartBgHelper. initHelper checks it for null before calling init.
     */
    protected PartHelper partBgHelper;
    private int curEffectIndex;


    /******* Drawing available *********/
    private DrawingView mDrawingView;
    /**
     * Built in initHelper together with mDrawingView, and later cast to DrawingHelper by saveEdit
     * to commit the canvas.
     */
    protected PartHelper partDrawingHelper;
    /******* Drawing available *********/

    /******* Text available *********/
    private PartHelper partTextHelper;
    /**
     * True only while the selected overlay is a text or sticker overlay. findNewPartHelper sets
     * it, and moveHandlers parks both handles off-screen whenever it is false.
     */
    protected boolean enableHandle;
    /**
     * The overlay the handles act on. onRemoveHandleTouch clears it after removal, after which
     * touches on either handle do nothing until another overlay is set.
     */
    private Overlay selectedOverlay;
    /******* Text available *********/

    /******* Sticker available *********/
    private PartHelper partStickerHelper;
    /******* Sticker available *********/

    private boolean isUIInit;
    /**
     * Taken from the RenderState. It stays false when the single-argument constructor is used.
     */
    protected boolean oneEditorMode;
    /**
     * EGL context shared with the surface view. It is null when no RenderState is given.
     */
    private EGLContext eglContext;
    /**
     * Cleared on pause, so the next onSurfaceChanged restores the editor effect once. It is then
     * set, so later size changes skip the restore.
     */
    private boolean isEffectRestored;

    /**
     * Main menu entries. onMenuClick casts each entry to MenuItemWithId and dispatches on its op
     * type.
     */
    protected List<EditOperation> menus;

    /**
     * The RenderState's layers, handed to the surface view in the constructor. It is null when no
     * RenderState is given.
     */
    protected List<Overlay> overlays;

    protected String orgInputPath;
    /**
     * Image paths from INTENT_PATHS. Index 0 is the image that crop and tilt work on and the one
     * replaced by changeOrAddImage, updateCropPhoto and updateTiltPhoto. Removing an overlay
     * removes its path here.
     */
    protected List<String> inputPaths;
    /**
     * When true, a finished save returns the output path to the caller with RESULT_OK and finishes
     * the activity instead of opening the gallery.
     */
    private boolean doneToFinish;
    /**
     * Passed to requestCapture. It is true when extras exist but the key is missing, and it keeps
     * the field default of false when the intent has no extras at all.
     */
    private boolean isPBORender;


    /**
     * Uses the activity's root_rl as root and no RenderState, so overlays and eglContext stay null
     * and oneEditorMode stays false.
     */
    public BaseEditorHelper2(EditorActivity activity) {
        this(activity, activity.findViewById(R.id.root_rl), null);
    }

    /**
     * Builds the editor in a fixed order. The render context comes first, so overlays and
     * eglContext are set before the surface view receives them. The part editor helper is created
     * before the surface view exists, so the surface view is handed to it again afterwards through
     * setSurfaceView.
     */
    @SuppressLint("ClickableViewAccessibility")
    public BaseEditorHelper2(EditorActivity activity, View root, RenderState rs) {
        super(activity, root);
        initRenderContext(rs);

        mDrawingView = (DrawingView) root.findViewById(R.id.drawingView);
        rotateHandler = (ImageView) root.findViewById(R.id.overlay_handle_rotate);
        removeHandler = (ImageView) root.findViewById(R.id.overlay_handle_remove);

        // After the rotate handle's first layout, its width is stored as handlerSize, which is
        // used to centre both handles on their target points. Both handles are then parked
        // off-screen until an overlay is selected.
        rotateHandler.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure you call it only once :
                        handlerSize = rotateHandler.getWidth();
                        rotateHandler.setX(-3000);
                        removeHandler.setX(-3000);


                        // removeOnGlobalLayoutListener exists only from API 16, so older versions
                        // use removeGlobalOnLayoutListener. Removing the listener stops later
                        // layouts from parking the handles off-screen again while an overlay is
                        // selected.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rotateHandler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rotateHandler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        // Drags on the rotate handle scale and rotate the selected overlay.
        rotateHandler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onHandleTouch(event);
            }
        });

        // Any touch on the remove handle deletes the selected overlay.
        removeHandler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return onRemoveHandleTouch(event);
            }
        });


        inputPaths = new ArrayList<String>();

        // If INTENT_PATHS is absent or empty, inputPaths stays empty and orgInputPath stays null.
        if (activity.getIntent().getExtras() != null && activity.getIntent().getStringArrayExtra("INTENT_PATHS") != null) {
            String[] paths = activity.getIntent().getStringArrayExtra("INTENT_PATHS");
            inputPaths.addAll(Arrays.asList(paths));
            if (inputPaths.size() > 0) {
                this.orgInputPath = inputPaths.get(0);
            }
        }

        // Without INTENT_OUT_PATH, the result goes to a timestamped .jpg in the app's root folder.
        this.outputPath = activity.getIntent().getStringExtra("INTENT_OUT_PATH");
        if (this.outputPath == null) {
            File file = new File(AppUtils.getInstance().getRootFolder(), AppUtils.getTimestampFileName() + ".jpg");
            this.outputPath = file.getAbsolutePath();
        }
        // Without any extras, doneToFinish and isPBORender keep their field defaults of false.
        if (activity.getIntent().getExtras() != null) {
            this.doneToFinish = activity.getIntent().getBooleanExtra("INTENT_DONE_TO_FINISH", false);
            this.isPBORender = activity.getIntent().getBooleanExtra("INTENT_PBO_RENDER", true);
        }
        createPartEditHelper();

        createSurfaceView();
        ((BaseEditorGLSurfaceView) mSurfaceView).setSharedEglContext(eglContext);
        ((BaseEditorGLSurfaceView) mSurfaceView).setOverlays(overlays);
        addSurfaceViewDelayed();

        // Tapping the preview area counts as a back press: it closes the active part helper or the
        // open modal.
        previewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((EditorPartHelper) partEditorHelper).setSurfaceView(((BaseEditorGLSurfaceView) mSurfaceView));
        // The text and sticker fragments are created once and reused. Their listeners pass results
        // straight to the surface view.
        textFrag = new TextFragment();
        textFrag.setTextListener(new TextFragment.TextListener() {
            @Override
            public void onTextDone(String originalText, String outputText) {
                ((BaseEditorGLSurfaceView) mSurfaceView).addText(originalText, outputText);
            }
        });
        stickerFrag = new StickerFragment();
        stickerFrag.setStickerListener(new StickerFragment.StickerListener() {
            @Override
            public void onStickersSelected(String[] pathValues) {
                ((BaseEditorGLSurfaceView) mSurfaceView).addStickers(pathValues);
            }
        });

    }

    private TextFragment textFrag;
    private StickerFragment stickerFrag;

    /**
     * Adds the fragment over full_fl and onto the back stack, so the back key removes it. An
     * already-added fragment is left alone, so repeated taps do not stack copies. Any exception
     * during the transaction is printed and reported to Firebase Crash, and the app does not
     * crash.
     */
    private void addFragment(Fragment frag, String tag) {
        try {
            if (!frag.isAdded()) {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.full_fl, frag, tag);
                ft.addToBackStack(tag);
                ft.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        }
    }

    /**
     * Cancels by handing the back press to the activity.
     */
    private void cancelEdit() {
        activity.onBackPressed();
    }

    /**
     * Returns the signed angle in radians from the start vector to the end vector as a difference
     * of two atan2 values, so the result can lie outside -π..π. For example, start (1,0) and end
     * (0,1) give π/2 - 0 = π/2.
     */
    private static double computeAngle(float startVecX, float startVecY, float endVecX, float endVecY) {
        return Math.atan2(endVecY, endVecX) - Math.atan2(startVecY, startVecX);
    }

    /**
     * Snapshot taken on ACTION_DOWN on the rotate handle: the overlay centre in surface pixels,
     * the vector from centre to finger, its length, and the scale and rotation at that moment.
     * Each ACTION_MOVE is computed against this snapshot, not against the previous move.
     */
    private float mLastScaleX;
    private float mLastScaleY;
    private float mCenterX;
    private float mCenterY;
    private float mLastVectorX;
    private float mLastVectorY;
    private float mLastDisc;
    private float mLastAngle;

    /**
     * Recursively enables or disables every descendant. The given group itself is left unchanged.
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Filled on ACTION_DOWN and reused for every move, so moves assume the surface has not shifted
     * on screen during the drag.
     */
    private int[] surfaceViewCoord = new int[2];

    /**
     * Launches the crop activity, whose class name comes from a string resource, with the first
     * input path and a fixed cache file as output, using request code 1004. updateCropPhoto later
     * reads that same file. If the class is not found, only the stack trace is printed.
     */
    private void goCrop() {
        if (activity != null) {
            try {
                Class cropActivity = Class.forName(activity.getString(R.string.activity_photo_crop));
                Intent intent = new Intent(activity, cropActivity);

                File file = new File(activity.getCacheDir(), ".crop.jpg");
                intent.putExtra("INTENT_IN_PATH", inputPaths.get(0));
                intent.putExtra("INTENT_OUT_PATH", file.getAbsolutePath());
                activity.startActivityForResult(intent, 1004);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Limits the picker to the room left under MAX_STICKER_COUNT. With 7 stickers on the surface,
     * canAdd = 10 - 7 = 3 is passed as the fragment's MAX_STICKER_COUNT argument. At 10 or more
     * stickers, a toast is shown instead.
     */
    private void goStickerEditor() {
        int canAdd = MAX_STICKER_COUNT - ((BaseEditorGLSurfaceView) mSurfaceView).getStickerCount();
        if (canAdd > 0) {
            // The same arguments bundle is reused and updated in place on each open, since
            // setArguments is only called when none exists yet.
            Bundle args = stickerFrag.getArguments();

            if (args == null) {
                args = new Bundle();
                stickerFrag.setArguments(args);
            }
            args.putInt("MAX_STICKER_COUNT", canAdd);


            addFragment(stickerFrag, "stickerFrag");
        } else {
            AppUtils.showToast(activity, activity.getString(R.string.str_max_sticker, MAX_STICKER_COUNT));
        }
    }

    private static final int MAX_STICKER_COUNT = 10;

    /**
     * Launches the tilt activity with request code 1006, passing the first input path, the fixed
     * .tilt.jpg cache file as output, and the same done-to-finish and PBO keys this constructor
     * reads. With these, a launched editor of this type returns its result and finishes after
     * saving, and captures without PBO. updateTiltPhoto reads the result file.
     */
    private void goTilt() {
        if (activity != null) {
            try {
                Class tiltActivity = Class.forName(activity.getString(R.string.activity_photo_tilt));
                Intent intent = new Intent(activity, tiltActivity);

                File file = new File(activity.getCacheDir(), ".tilt.jpg");
                intent.putExtra("INTENT_PATHS", new String[]{inputPaths.get(0)});
                intent.putExtra("INTENT_OUT_PATH", file.getAbsolutePath());
                intent.putExtra("INTENT_DONE_TO_FINISH", true);
                intent.putExtra("INTENT_PBO_RENDER", false);

                activity.startActivityForResult(intent, 1006);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null RenderState leaves overlays, oneEditorMode and eglContext at their defaults.
     */
    private void initRenderContext(RenderState rs) {
        if (rs != null) {
            overlays = rs.layers;
            oneEditorMode = rs.oneEditorMode;
            eglContext = rs.eglContext;
        }
    }

    private ImageView rotateHandler;
    private ImageView removeHandler;
    private int handlerSize;
    /**
     * Horizontal offset of the surface view on screen, set in onViewReady as half the unused
     * screen width. It is added to each handle's x so the handles line up with the centred
     * preview.
     */
    protected int handlerMarginLeft;

    /**
     * Places the rotate handle at the corner of the overlay's scaled box that lies at angle
     * atan2(h, w) + rotation from the box centre, and the remove handle at the opposite corner,
     * both half a diagonal away. Edit coordinates are relative to the surface centre, hence the
     * half-width and half-height terms, and handlerSize/2 centres each handle on its corner.
     * Example: a 200 x 100 box at edit (0,0) with rotation 0, on a 1000 x 800 surface with margin
     * 40 and 60 px handles, gives a half-diagonal of 111.8 and a corner delta of (100, 50), so the
     * rotate handle lands at (610, 420).
     */
    private void moveHandlers(final Overlay overlay) {
        // Moves views, so the work is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enableHandle && overlay != null) {
                    selectedOverlay = overlay;

                    float scalex = overlay.getScaleX();
                    float scaley = overlay.getScaleY();
                    float editX = overlay.getEditX();
                    float editY = overlay.getEditY();
                    float mSurfaceViewTop = 0;

                    float imageWidth = scalex * overlay.getImageWidth();
                    float imageHeight = scaley * overlay.getImageHeight();

                    double lampPostDiss = Math.sqrt(imageWidth * imageWidth / 4f + imageHeight * imageHeight / 4f);            //灯柱长度
                    double rotate = overlay.getRotation() + Math.atan2(imageHeight, imageWidth);
                    float mLampPostEndDeltaX = (float) (Math.cos(rotate) * lampPostDiss);
                    float mLampPostEndDeltaY = (float) (Math.sin(rotate) * lampPostDiss);


                    int x = (int) (editX + mLampPostEndDeltaX + handlerMarginLeft + mSurfaceView.getWidth() / 2 - handlerSize / 2);
                    int y = (int) (mSurfaceViewTop + editY + mLampPostEndDeltaY + mSurfaceView.getHeight() / 2 - handlerSize / 2);
                    rotateHandler.setX(x);
                    rotateHandler.setY(y);


                    // Opposite corner. For the 200 x 100 example, the delta is (-100, -50),
                    // placing the remove handle at (410, 320).
                    rotate = (float) Math.atan2(-imageHeight, -imageWidth) + overlay.getRotation();
                    mLampPostEndDeltaX = (float) (Math.cos(rotate) * lampPostDiss);
                    mLampPostEndDeltaY = (float) (Math.sin(rotate) * lampPostDiss);

                    x = (int) (editX + mLampPostEndDeltaX + handlerMarginLeft + mSurfaceView.getWidth() / 2 - handlerSize / 2);
                    y = (int) (mSurfaceViewTop + editY + mLampPostEndDeltaY + mSurfaceView.getHeight() / 2 - handlerSize / 2);
                    removeHandler.setX(x);
                    removeHandler.setY(y);

                } else {
                    rotateHandler.setX(-3000);
                    removeHandler.setX(-3000);
                }
            }
        });
    }

    /**
     * Always returns true, so the handle keeps receiving the rest of the gesture. Events are
     * ignored while no overlay is selected.
     */
    private boolean onHandleTouch(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        if (selectedOverlay != null) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates minus the surface's screen position give the finger
                    // in surface pixels, the same space as the centre computed from the edit
                    // position plus half the surface size.
                    mSurfaceView.getLocationOnScreen(surfaceViewCoord);
                    float x = event.getRawX() - surfaceViewCoord[0];
                    float y = event.getRawY() - surfaceViewCoord[1];

                    mCenterX = selectedOverlay.getEditX() + mSurfaceView.getWidth() / 2;
                    mCenterY = selectedOverlay.getEditY() + mSurfaceView.getHeight() / 2;
                    mLastVectorX = x - mCenterX;
                    mLastVectorY = y - mCenterY;
                    mLastScaleX = selectedOverlay.getScaleX();
                    mLastScaleY = selectedOverlay.getScaleY();


                    mLastDisc = (float) Math.sqrt(mLastVectorX * mLastVectorX + mLastVectorY * mLastVectorY);
                    mLastAngle = selectedOverlay.getRotation();
                    break;
                case MotionEvent.ACTION_MOVE:

                    x = event.getRawX() - surfaceViewCoord[0];
                    y = event.getRawY() - surfaceViewCoord[1];

                    float disc = (float) Math.sqrt((x - mCenterX) * (x - mCenterX) + (y - mCenterY) * (y - mCenterY));
                    // Scale is the ratio of the current finger distance to the starting one.
                    // Starting 100 px from the centre at scale 1.0 and moving to 150 px gives a
                    // zoom of 1.5 and a scale of 1.5. A move that would make scaleX 3 or more is
                    // ignored entirely, rotation included.
                    float zoom = disc / mLastDisc;
                    if (mLastScaleX * zoom < 3f) {
                        selectedOverlay.setScaleX(mLastScaleX * zoom);
                        selectedOverlay.setScaleY(mLastScaleY * zoom);
                        float angle = (float) computeAngle(mLastVectorX, mLastVectorY, x - mCenterX, y - mCenterY);
                        float rotate = mLastAngle + angle;
                        // Rotation snaps down to a multiple of π/2 when it lies within 0.08 rad
                        // above it. For 1.60 rad, 1.60 % 1.5708 ≈ 0.029, so it becomes 1 × π/2 ≈
                        // 1.5708. Since % keeps the sign of rotate, -1.60 snaps to -π/2, while
                        // 1.55, whose remainder is 1.55, is left as is.
                        if (Math.abs(rotate % (Math.PI / 2)) <= 0.08) {
                            rotate = (float) (((int) (rotate / (Math.PI / 2))) * Math.PI / 2);
                        }
                        selectedOverlay.setRotation(rotate);
                        mSurfaceView.requestRender();
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Acts on the first event of any touch and dispatches by overlay type to the matching surface
     * removal method. Clearing selectedOverlay turns the rest of the gesture into no-ops, and
     * returning true consumes it.
     */
    private boolean onRemoveHandleTouch(MotionEvent event) {
        if (selectedOverlay != null) {
            if (selectedOverlay instanceof TextOverlay) {
                ((BaseEditorGLSurfaceView) mSurfaceView).removeText(selectedOverlay);
            } else if (selectedOverlay instanceof StickerOverlay) {
                ((BaseEditorGLSurfaceView) mSurfaceView).removeSticker(selectedOverlay);
            } else {
                ((BaseEditorGLSurfaceView) mSurfaceView).removeOverlay(selectedOverlay);
            }
            selectedOverlay = null;
        }
        return true;
    }

    /**
     * Returns dismissViewModal's result and sets curOpType to -1, the value used throughout for no
     * active operation.
     */
    private boolean resetToHome() {
        boolean res = dismissViewModal();
        curOpType = -1;
        return res;
    }

    /**
     * Replaces the first input path and passes the new image to the surface view. A null list or
     * null path is ignored.
     */
    public void changeOrAddImage(String imgPath) {

        AppLogger.log(TAG, "changeOrAddImage Start.");
        if (inputPaths == null || imgPath == null) {
            return;
        }
        orgInputPath = imgPath;
        inputPaths.set(0, imgPath);
        ((BaseEditorGLSurfaceView) mSurfaceView).setOverlayText(imgPath);
    }

    /**
     * Hides both handles, clears the surface selection and redraws, so no overlay stays
     * highlighted after its helper closes.
     */
    protected void clearHandlers() {
        enableHandle = false;
        rotateHandler.setX(-3000);
        removeHandler.setX(-3000);
        ((BaseEditorGLSurfaceView) mSurfaceView).clearSelection();
        mSurfaceView.requestRender();
    }

    /**
     * Called from initHelper after the drawing, text and sticker helpers are built.
     */
    protected void createPartBgHelper() {
        partBgHelper = new PatternBgHelper(activity, this, (BaseEditorGLSurfaceView) mSurfaceView);
    }

    protected void createPartEditHelper() {
        partEditorHelper = new EditorPartHelper(activity, this, (BaseEditorGLSurfaceView) mSurfaceView);
    }

    /**
     * Maps a selected overlay to its helper and, only for text and sticker overlays, sets
     * enableHandle as a side effect. Any other overlay, or null, returns null and leaves
     * enableHandle unchanged, which is why onOverlaySelect resets it to false first.
     */
    protected PartHelper findNewPartHelper(Overlay overlay) {
        PartHelper helper = null;
        if (overlay != null) {
            if (overlay instanceof TextOverlay) {
                enableHandle = true;
                helper = partTextHelper;
            } else if (overlay instanceof StickerOverlay) {
                enableHandle = true;
                helper = partStickerHelper;
            }
        }
        return helper;
    }

    /**
     * A non-null text opens the fragment prefilled with that text. Null removes the stored text
     * and clears the surface's edited text, so the fragment opens empty.
     */
    public void goTextEditor(String originalText) {
        Bundle args = textFrag.getArguments();

        if (args == null) {
            args = new Bundle();
            textFrag.setArguments(args);
        }
        if (originalText != null) {
            args.putString("BUNDLE_INPUT_TEXT", originalText);
        } else {
            args.remove("BUNDLE_INPUT_TEXT");
            ((BaseEditorGLSurfaceView) mSurfaceView).setEditedText(null);
        }


        addFragment(textFrag, "textFrag");
    }


    /**
     * Runs the base setup, loads the menus, builds the remaining helpers, initialises each one,
     * and finally puts every input path onto the surface as an overlay.
     */
    @Override
    protected void initHelper() {
        super.initHelper();

        loadMenus();
        curOpType = -1;
        curPartHelper = null;

        partDrawingHelper = new DrawingHelper(activity, this, (BaseEditorGLSurfaceView) mSurfaceView, mDrawingView);
        partTextHelper = new TextPartHelper(activity, this, (BaseEditorGLSurfaceView) mSurfaceView);
        partStickerHelper = new StickerPartHelper(activity, this, (BaseEditorGLSurfaceView) mSurfaceView);

        createPartBgHelper();
        if (partBgHelper != null) {
            partBgHelper.init();
        }
        partDrawingHelper.init();
        partEditorHelper.init();
        partTextHelper.init();
        partStickerHelper.init();
        ((BaseEditorGLSurfaceView) mSurfaceView).addOverlays(inputPaths.toArray(new String[inputPaths.size()]));
    }

    /**
     * Inflates the toolbar content against a temporary LinearLayout with attach set to false, so
     * its layout params are resolved, then adds it to toolbar. The settings action is made visible
     * if the layout contains it.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        LayoutInflater inflater = activity.getLayoutInflater();
        toolbarView = inflater.inflate(R.layout.include_editor_toolbar, new LinearLayout(activity), false);
        View settings = toolbarView.findViewById(R.id.action_settings);
        if (settings != null) {
            settings.setVisibility(View.VISIBLE);
        }
        toolbar.addView(toolbarView);
    }

    /**
     * The toolbar and main menu are built only on the first call. Every call restores the alpha
     * and the enabled state of the toolbar's children that onActivityPause cleared.
     */
    @Override
    protected void initUI() {
        if (!isUIInit) {
            isUIInit = true;
            initToolbar();
            //初始化操作项
            showMenu();
        }
        if (previewRl.getAlpha() != 1) {
            previewRl.setAlpha(1);
        }
        if (menusLl.getAlpha() != 1) {
            menusLl.setAlpha(1);
        }
        if (toolbar.getAlpha() != 1) {
            enableDisableViewGroup(toolbar, true);
            toolbar.setAlpha(1);
        }
        super.initUI();
    }

    /**
     * Adds sticker and text entries with op types 10 and 5, the values onMenuClick dispatches on.
     * Nothing is added while menus is null.
     */
    protected void loadMenus() {
        if (menus != null) {
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", 10));
            menus.add(new TextMenuItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", 5));
        }
    }

    /**
     * Closes whatever is open through onBackPressed, hides the preview, menus and toolbar by
     * setting alpha to 0, and disables the toolbar's children so they cannot be tapped while
     * invisible. It then pauses the GL surface.
     */
    @Override
    public void onActivityPause() {
        AppLogger.log(TAG, "onActivityPause()");
        isEffectRestored = false;
        onBackPressed();
        previewRl.setAlpha(0);
        menusLl.setAlpha(0);
        toolbar.setAlpha(0);
        enableDisableViewGroup(toolbar, false);
        if (mSurfaceView != null) {
            mSurfaceView.onPause();
        }
    }

    /**
     * Takes a new set of random operation values. The surface is resumed 50 ms later, and only if
     * it is already attached to a parent. The busy layer is shown in either case.
     */
    @Override
    public void onActivityResume() {
        AppLogger.log(TAG, "onActivityResume()");
        //重新取随机值
        randomOpsSet = RandomOpsUtil.getRandomOpsValueSet(11, activity);
        if (mSurfaceView != null && mSurfaceView.getParent() != null) {
            AppLogger.log(TAG, "mSurfaceView.getParent()!=null");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSurfaceView.onResume();
                }
            }, 50);
        }
        activity.showBusyLayer();
    }

    /**
     * With a part helper active, this returns false, and the helper is closed and the main menu
     * shown only when the helper's dismiss returns false. With no helper, it returns the negation
     * of resetToHome's result.
     */
    @Override
    public boolean onBackPressed() {
        boolean res = false;
        if (curPartHelper != null) {
            boolean changed = curPartHelper.dismiss();
            if (!changed) {
                clearHandlers();
                curPartHelper = null;
                showMenu();
            }
        } else {
            res = !resetToHome();
        }

        return res;
    }

    /**
     * Done and add/change wait for the modal's dismiss animation to end before saving or picking,
     * so the next step starts once the panel is gone. The picker uses request code 1002.
     */
    @Override
    public void onBtnClick(int id) {
        if (id == R.id.action_cancel) {
            cancelEdit();
        } else if (id == R.id.action_done) {
            curOpType = -1;
            dismissViewModal(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    saveEdit(true);

                }
            });

        } else if (id == R.id.action_reset) {
            resetEdit();
        } else if (id == R.id.action_add || id == R.id.action_change) {
            curOpType = -1;
            dismissViewModal(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pickPhoto(1002);
                }
            });
        } else if (id == R.id.action_random) {
            randomOperations();
        } else {
            super.onBtnClick(id);
        }
    }

    @Override
    public void onColorChanged(int color) {

    }

    /**
     * Writes the bitmap to outputPath on the calling thread, then posts UI work that resets to
     * home. If the save was started with finish set to true, it either returns outputPath with
     * RESULT_OK and finishes (when doneToFinish is set), or opens the gallery and switches
     * outputPath to a new timestamped file so the next save does not overwrite this one. An
     * IOException is logged to Firebase Crash with the surface log and whether file permission is
     * granted. super.onImageReady(null) runs in every case.
     */
    @Override
    public void onImageReady(Bitmap bmp) {
        if (bmp != null) {
            try {
                AppLogger.log(TAG, "onImageReady() outputPath:" + outputPath);
                AppUtils.getInstance().saveBitmap(bmp, outputPath);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetToHome();
                        if (goingToFinish) {
                            if (doneToFinish) {
                                goingToFinish = false;
                                Intent intent = new Intent();
                                intent.putExtra("INTENT_OUT_PATH", outputPath);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            } else {
                                goGallery();
                                File file = new File(AppUtils.getInstance().getRootFolder(), AppUtils.getTimestampFileName() + ".jpg");
                                outputPath = file.getAbsolutePath();
                            }
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                boolean isFilePermission = PermissionUtils.hasFilePermission(activity);
                FirebaseCrash.log(mSurfaceView.getLogInfo().toString());
                FirebaseCrash.log(e.getMessage() + " isFilePermission:" + isFilePermission);
                FirebaseCrash.report(new RuntimeException("onImageReady()"));
            }
        }
        super.onImageReady(null);
    }

    /**
     * Dispatches on the op type of the menu entry at position, and ignores positions past the end.
     * Types 1 to 4 open the effect, frame, resolution and split-value panels once the modal has
     * closed, with curOpIndex set by indexOf (-1 if the current choice is not in the list). Types
     * 5, 10, 11, 12 and 14 clear curOpType and then start text, sticker, random, crop or tilt.
     * Types 8, 15 and 13 switch immediately to the background, drawing or editor helper,
     * dismissing the current helper or, if there is none, the modal.
     */
    @Override
    public void onMenuClick(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && trimMemoryLevel >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && trimMemoryLevel != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // low memory: no action is taken here
        }
        if (position < menus.size()) {
            switch (((MenuItemWithId) menus.get(position)).getOpType()) {
                case 1: {
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            curOps = effects;
                            curOpIndex = effects.indexOf(curEffect);
                            showOperationGrid(1);
                        }
                    });
                    break;
                }
                case 2: {
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            curOps = frames;
                            curOpIndex = frames.indexOf(curFrame);
                            showOperationGrid(2);
                        }
                    });
                    break;
                }
                case 3: {
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            curOps = resos;
                            curOpIndex = resos.indexOf(curReso);
                            showOperationList(3);
                        }
                    });
                    break;
                }
                case 4: {
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showOperationSb(4, R.string.editor_common_value, mSurfaceView.getSplitV());
                        }
                    });
                    break;
                }
                case 5: {
                    curOpType = -1;
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            goTextEditor(null);
                        }
                    });
                    break;
                }
                case 10: {
                    curOpType = -1;
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            goStickerEditor();
                        }
                    });
                    break;
                }
                case 11: {
                    curOpType = -1;
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            randomOperations();
                        }
                    });
                    break;
                }
                case 12: {
                    curOpType = -1;
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            goCrop();
                        }
                    });
                    break;
                }
                case 14: {
                    curOpType = -1;
                    dismissViewModal(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            goTilt();
                        }
                    });
                    break;
                }
                case 8: {
                    if (curPartHelper != null) {
                        curPartHelper.dismiss();
                    } else {
                        curOpType = -1;
                        dismissViewModal();
                    }
                    curPartHelper = partBgHelper;
                    curPartHelper.show();
                    break;
                }
                case 15: {
                    if (curPartHelper != null) {
                        curPartHelper.dismiss();
                    } else {
                        curOpType = -1;
                        dismissViewModal();
                    }
                    curPartHelper = partDrawingHelper;
                    curPartHelper.show();
                    break;
                }
                case 13: {
                    if (curPartHelper != null) {
                        curPartHelper.dismiss();
                    } else {
                        curOpType = -1;
                        dismissViewModal();
                    }
                    curPartHelper = partEditorHelper;
                    curPartHelper.show();
                    break;
                }
            }
        }
    }

    /**
     * Records the tapped item as the current choice for curOpType, and ignores positions past the
     * end. Under type 3, a ResoMenuItem sets curReso and whRatio and calls onViewReady to refit
     * the preview, then returns early. Any other item under type 3 falls through and becomes
     * curEffect. Otherwise, the selection and operations are refreshed.
     */
    @Override
    public void onOperationClick(final int position) {
        if (position < curOps.size()) {
            final EditOperation op = curOps.get(position);
            curOpIndex = position;
            switch (curOpType) {
                case 3: {
                    updateSelectedOp(false);
                    if (op instanceof ResoMenuItem) {
                        curReso = op;
                        curOpIndex = resos.indexOf(curReso);
                        updateSelectedOp(false);
                        whRatio = ((ResoMenuItem) op).getWhRatio();
                        onViewReady();
                        return;
                    }
                }
                // falls through
                case 1:
                    curEffect = op;
                    break;
                case 2:
                    curFrame = op;
                    break;
                default:
                    break;
            }
            updateSelectedOp(false);
            updateOperations();
        }
    }

    @Override
    public void onOverlayMove(Overlay overlay) {
        moveHandlers(overlay);
    }

    /**
     * List.remove(Object) drops only the first equal path string, so if two overlays share a path,
     * one entry remains.
     */
    @Override
    public void onOverlayRemoved(Overlay overlay) {
        if (inputPaths != null) {
            inputPaths.remove(overlay.getPath());
        }
    }

    /**
     * Runs on the UI thread. Selecting an overlay whose text, sticker or background helper is
     * already open only moves that helper's selection. A different helper is prepared, the old
     * helper dismissed and the new one activated on the overlay. When findNewPartHelper returns
     * null, the open helper is closed and the menu shown, or the modal is closed if no helper was
     * open.
     */
    @Override
    public void onOverlaySelect(final Overlay overlay) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableHandle = false;
                PartHelper newHelper = findNewPartHelper(overlay);
                if (enableHandle) {
                    moveHandlers(overlay);
                } else {
                    rotateHandler.setX(-3000);
                    removeHandler.setX(-3000);
                }

                AppLogger.log(TAG, "curHelper:" + curPartHelper + " newHelper:" + newHelper);
                if (newHelper != null) {
                    if (curPartHelper == newHelper && !(curPartHelper instanceof DrawingHelper)) {
                        if (curPartHelper instanceof TextPartHelper || curPartHelper instanceof StickerPartHelper || curPartHelper instanceof PatternBgHelper) {
                            curPartHelper.selectOverlay(overlay);
                        } else {
                            newHelper.prepare();
                            curOpType = -1;
                        }
                    } else {
                        newHelper.prepare();
                        curOpType = -1;
                        if (curPartHelper != null && curPartHelper != newHelper) {
                            curPartHelper.dismiss();
                        }
                        curPartHelper = newHelper;
                        curPartHelper.activate(overlay);
                    }
                } else {
                    if (curPartHelper != null) {
                        curPartHelper.dismiss();
                        curPartHelper = null;
                        curOpType = -1;
                        showMenu();
                    } else {
                        curOpType = -1;
                        dismissViewModal();
                    }
                }
            }
        });
    }

    /**
     * The slider value becomes the surface's split value, followed by a redraw.
     */
    @Override
    public void onProgressChanged(float progress) {
        mSurfaceView.setSplitV(progress);
        mSurfaceView.requestRender();
    }

    /**
     * Restores the editor effect only on the first surface change after construction or pause.
     */
    @Override
    public void onSurfaceChanged() {
        if (!isEffectRestored) {
            ((EditorPartHelper) partEditorHelper).restoreEffect();
            isEffectRestored = true;
        }
        super.onSurfaceChanged();
    }

    /**
     * The editor effect is initialised on every surface creation, before the base handling runs.
     */
    @Override
    public void onSurfaceCreated() {
        ((EditorPartHelper) partEditorHelper).initEffect();
        super.onSurfaceCreated();
    }

    /**
     * Fits the preview to whRatio, then derives handlerMarginLeft from the surface's layout width.
     * For example, a 1080 px screen and a 900 px preview give (1080 - 900) / 2 = 90. Overlay
     * rotation is enabled only when whRatio is exactly 1.0.
     */
    @Override
    public void onViewReady() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setWhRatio(whRatio);

                LayoutUtils.fitPreview(previewRl, whRatio, mSurfaceView, mDrawingView);

                int previewRlWidth = mSurfaceView.getLayoutParams().width;
                int screenWidth = DeviceInfo.getScreenWidth(activity);
                handlerMarginLeft = (screenWidth - previewRlWidth) / 2;

                ((BaseEditorGLSurfaceView) mSurfaceView).setEnableOverlayRotate(1.0f == whRatio);
                mSurfaceView.requestRender();
            }
        });
    }

    /**
     * Starts the multi-photo picker, whose class name comes from a string resource, with request
     * code 1003 and the maximum selection count. A missing class only prints the stack trace.
     */
    protected void pickMultiplePhotos(int maxSelectedNum) {
        try {
            Class pickerActivity = Class.forName(activity.getString(R.string.activity_multi_photo_selector));
            Intent intent = new Intent(activity, pickerActivity);
            intent.setAction("ACTION_MULTIPLE_PICK");
            intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", maxSelectedNum);

            activity.startActivityForResult(intent, 1003);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean goingToFinish;

    protected void resetEdit() {

    }

    public void resetEditor() {
        mSurfaceView.resetCapture();
    }

    /**
     * In drawing mode, the canvas is first committed on the GL thread. The capture is then
     * requested 500 ms later from the UI thread, leaving time for the render requested after the
     * commit. Otherwise, the capture is requested immediately. onImageReady reads goingToFinish to
     * decide what happens after the file is written.
     */
    public void saveEdit(final boolean finish) {
        showBusyLayer();
        this.goingToFinish = finish;
        if (curPartHelper == partDrawingHelper) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    ((DrawingHelper) partDrawingHelper).commitCanvas(true);
                    showBusyLayer();
                    mSurfaceView.requestRender();
                    mSurfaceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSurfaceView.requestCapture(isPBORender);
                        }
                    }, 500);
                }
            });

        } else {
            mSurfaceView.requestCapture(isPBORender);
        }
    }

    /**
     * Switches the operation list back to the main menu entries with no selection, no back button
     * and the main editor colours.
     */
    protected void showMenu() {
        curOpIndex = -1;
        curOps = menus;
        setUIListener(this);
        showBackBtn = false;
        menuBgColorId = R.color.default_main_editor_actionbar;
        menuBgTopDrawableId = R.drawable.toolbar_top_main_editor;
        menuBgBottomDrawableId = R.drawable.toolbar_bottom_main_editor;
        showMenuList();
    }

    /**
     * Stores the overlay for the handles before showing the main menu.
     */
    public void showMenu(Overlay overlay) {
        selectedOverlay = overlay;
        showMenu();
    }

    /**
     * Passes the trackball click to the surface view's draw mode.
     */
    public void trackballClicked() {
        ((BaseEditorGLSurfaceView) mSurfaceView).cycleDrawMode();
    }

    /**
     * Reads the fixed cache file that goCrop asked the crop activity to write. If the file exists,
     * it becomes the first input path and is passed to the surface view. Otherwise, nothing
     * changes.
     */
    public void updateCropPhoto() {
        File file = new File(activity.getCacheDir(), ".crop.jpg");
        if (file.exists()) {
            String resultPath = file.getAbsolutePath();
            orgInputPath = resultPath;
            inputPaths.set(0, resultPath);
            ((BaseEditorGLSurfaceView) mSurfaceView).setOverlayText(resultPath);
        }
    }

    /**
     * Same as updateCropPhoto, but for the .tilt.jpg file that goTilt requested.
     */
    public void updateTiltPhoto() {
        File file = new File(activity.getCacheDir(), ".tilt.jpg");
        if (file.exists()) {
            String resultPath = file.getAbsolutePath();
            orgInputPath = resultPath;
            inputPaths.set(0, resultPath);
            ((BaseEditorGLSurfaceView) mSurfaceView).setOverlayText(resultPath);
        }
    }
}
