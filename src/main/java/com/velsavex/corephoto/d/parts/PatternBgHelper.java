/*
 * Handles the background of the edited image, which can be one of 24 blur backgrounds, a pattern
 * image from the asset folders or a plain color. A random blur background is chosen when data is
 * first set up. The menu list and the pattern cache are built lazily on the first onShow or random
 * call. Selections from the grid, the color picker or randomizePattern change curPattern and
 * color, and applyPattern sends both to the GL surface. A null curPattern means the plain color is
 * used.
 */
package com.velsavex.corephoto.d.parts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;

import com.velsavex.corephoto.base.EditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.PartHelper;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.blurbg.BlurBackground;
import com.velsavex.corephoto.surface.operations.background.pattern.PatternBackground;
import com.velsavex.corephoto.surface.operation.menu.MenuItemWithId;
import com.velsavex.corephoto.surface.operation.menu.TextMenuItem;
import com.velsavex.corephoto.surface.render.BaseEditorGLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PatternBgHelper extends PartHelper {

    /**
     * Subfolder names under "thumbs/patterns"; menu op type n reads entry n - 1.
     */
    private static final String[] patternFolders = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n"};
    /**
     * Current background; null selects the plain color in the color field.
     */
    protected EditOperation curPattern;
    protected int color;
    private String[] menuPatterns;
    private List<EditOperation> patterns;
    /**
     * Pattern lists per menu op type, filled on first use.
     */
    private ArrayMap<Integer, List<EditOperation>> patternCache;

    public PatternBgHelper(EditorActivity activity, BaseEditorHelper2 helper, BaseEditorGLSurfaceView surfaceView) {
        super(activity, helper, surfaceView);
    }

    private List<EditOperation> loadPatterns(int id) {
        // Each folder is listed once and then served from the cache. If listing fails, nothing is
        // cached and null is returned, so the next call tries again.
        if (patternCache.get(id) == null)
            try {
                // For example, id 3 lists "thumbs/patterns/c".
                String files[] = activity.getAssets().list("thumbs/patterns/" + patternFolders[id - 1]);
                List<EditOperation> result = new ArrayList<>();
                for (String file : files) {
                    result.add(new PatternBackground("thumbs/patterns/" + patternFolders[id - 1] + "/" + file));
                }
                patternCache.put(id, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return patternCache.get(id);
    }

    private List<EditOperation> createDefaultPatterns() {
        List<EditOperation> result = new ArrayList<>();
        // Blur backgrounds numbered 1 to 24.
        for (int i = 1; i <= 24; i++)
            result.add(new BlurBackground(i));
        return result;
    }

    private void loadMenuList() {
        try {
            menuPatterns = activity.getAssets().list("thumbs/patterns/menu");
            // The cache is sized to the number of menu files and created with the menu, so
            // onShow's null check on the cache also covers the menu.
            patternCache = new ArrayMap<>(menuPatterns.length);
            buildMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        patterns = createDefaultPatterns();
        // Starts with a random blur background so the first showing already has one chosen.
        curPattern = getRandomOperation(patterns);
    }

    @Override
    public void onShow() {
        if (patternCache == null) loadMenuList();
        super.onShow();
    }

    @Override
    protected void buildMenu() {
        // Waits until the menu file names are loaded, and builds the menu only once.
        if (menus == null && menuPatterns != null) {
            menus = new ArrayList<>();
            menus.add(new TextMenuItem(null, "thumbs/menus/menu_bg_texture.png", 501));
            int i = 0;
            // Menu op types count from 0 in file order. 0 opens the color picker, and any other
            // value n opens folder n - 1 of patternFolders (1 is "a").
            for (String item : menuPatterns)
                menus.add(new TextMenuItem(null, "thumbs/patterns/menu/" + item, i++));
        }
    }

    public void applyPattern() {
        surfaceView.setBgPattern(curPattern, color);
    }

    public void randomizePattern() {
        // Picks one of three kinds at random: a blur background, a pattern from a menu folder or a
        // plain opaque color.
        int choice = (int) (Math.random() * 3);
        if (choice == 0) {
            curPattern = getRandomOperation(patterns);
            applyPattern();
        } else if (choice == 1) {
            //random pattern from collection
            if (menuPatterns == null) loadMenuList();
            // Gives an id from 1 to length - 1, e.g. 5 menu files give ids 1 to 4.
            int id = (int) (Math.random() * (menuPatterns.length-1))+1;
            curPattern = getRandomOperation(loadPatterns(id));
        } else {
            //random plain color
            Random rand = new Random();
            curPattern = null;
            // The pattern is cleared so the random opaque color is shown.
            color = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
        }
        applyPattern();
    }

    @Override
    public void onColorChanged(int color) {
        this.color = color;
        // Choosing a color drops the current pattern so the color takes effect.
        curPattern = null;
        applyPattern();
    }

    @Override
    public void onMenuClick(int index) {
        // Any open sub-menu is closed before the index check.
        closeSubMenu();
        if (index < menus.size()) {
            final MenuItemWithId item = menus.get(index);
            switch (item.getOpType()) {
                case 501:
                    dismissMenu(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Op type 501 opens the grid of blur backgrounds built in initData.
                            showOperationGrid(item.getOpType(), patterns);
                        }
                    });
                    break;
                case 0:
                    dismissMenu(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showColorPicker(0, color);
                        }
                    });
                    break;

                default:
                    dismissMenu(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Any other op type opens the pattern folder cached under that number.
                            showOperationGrid(item.getOpType(), loadPatterns(item.getOpType()));
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onOperationClick(int position) {
        // Negative or out-of-range positions are ignored.
        if (position >= 0 && position < getCurOps().size()) {
            // Works the same for blur backgrounds and pattern images, since the grid's list is
            // read through getCurOps.
            curPattern = getCurOps().get(position);
            applyPattern();
            setCurOpIndex(position);
            updateSelectedOp(false);
        }
    }
}
