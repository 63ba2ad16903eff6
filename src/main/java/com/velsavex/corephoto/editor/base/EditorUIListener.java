package com.velsavex.corephoto.editor.base;

/**
 * What the editor's panels report: a main-menu cell, an operation cell, the seek bars and the
 * colour picker. BaseEditor and the part helpers implement it; BaseEditor.setUIListener chooses
 * which of them gets the reports.
 */
public interface EditorUIListener {
    void onMenuClick(int position);

    void onOperationClick(int position);

    /** The single seek bar (0..1), or the first of the two seek bars (raw value). */
    void onProgressChanged(float value);

    /** The second of the two seek bars (raw value). */
    void onProgress2Changed(float value);

    void onColorChanged(int color);
}
