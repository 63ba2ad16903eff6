/*
 * Customizes the library mirror camera helper. After the base builds the toolbar, it hides the
 * resolution, flash and quit buttons. loadMirrors supplies 22 mirror styles in a fixed order, and
 * each one is set to camera mode with a .jpg thumbnail suffix and an index equal to its list
 * position. updateCameraButtons runs the base update first and then hides the flash button again,
 * so that button stays hidden whatever the base sets.
 */
package com.renvorix.instamirror.helper;

import android.view.View;

import com.renvorix.instamirror.R;
import com.velsavex.corephoto.base.CameraActivity;
import com.velsavex.corephoto.surface.operation.EditOperation;
import com.velsavex.corephoto.surface.operation.mirror.MirrorOperation;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle0;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle1;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle2;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle3;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle4;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle5;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle6;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle7;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle8;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle9;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle10;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle11;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle12;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle13;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle14;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle15;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle16;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle17;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle18;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle19;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle20;
import com.velsavex.corephoto.surface.operation.mirror.MirrorStyle21;

import java.util.ArrayList;
import java.util.List;

public class MirrorCameraHelper extends com.brivovia.photolib.helper.MirrorCameraHelper {

    public MirrorCameraHelper(CameraActivity activity) {
        super(activity);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // These lookups come after super.initToolbar so they act on the toolbar the base has just
        // prepared; GONE hides each button and also removes its layout space.
        toolbarView.findViewById(R.id.camera_resolution_btn).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.camera_quit).setVisibility(View.GONE);
    }

    @Override
    protected List<EditOperation> loadMirrors() {
        // Each call builds a new list of new style objects, and the order of the adds decides each
        // style's index.
        List<EditOperation> mirrors = new ArrayList<>();
        mirrors.add(new MirrorStyle0());
        mirrors.add(new MirrorStyle1());
        mirrors.add(new MirrorStyle2());
        mirrors.add(new MirrorStyle3());
        mirrors.add(new MirrorStyle4());
        mirrors.add(new MirrorStyle5());
        mirrors.add(new MirrorStyle6());
        mirrors.add(new MirrorStyle7());
        mirrors.add(new MirrorStyle8());
        mirrors.add(new MirrorStyle9());
        mirrors.add(new MirrorStyle10());
        mirrors.add(new MirrorStyle11());
        mirrors.add(new MirrorStyle12());
        mirrors.add(new MirrorStyle13());
        mirrors.add(new MirrorStyle14());
        mirrors.add(new MirrorStyle15());
        mirrors.add(new MirrorStyle16());
        mirrors.add(new MirrorStyle17());
        mirrors.add(new MirrorStyle18());
        mirrors.add(new MirrorStyle19());
        mirrors.add(new MirrorStyle20());
        mirrors.add(new MirrorStyle21());
        // Each entry is cast to MirrorOperation, so every style added above must be one.
        // setIndex(i) numbers them 0 to 21 by position. setCameraMode(true) is the one setting
        // that the editor helper's list does not apply.
        for (int i = 0; i < mirrors.size(); i++) {
            ((MirrorOperation) mirrors.get(i)).setThumbSuffix(".jpg");
            ((MirrorOperation) mirrors.get(i)).setCameraMode(true);
            ((MirrorOperation) mirrors.get(i)).setIndex(i);
        }
        return mirrors;
    }

    @Override
    public void updateCameraButtons() {
        super.updateCameraButtons();
        // Runs after the base update, so the flash button ends up hidden even if that update
        // changed it.
        toolbarView.findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
    }
}
