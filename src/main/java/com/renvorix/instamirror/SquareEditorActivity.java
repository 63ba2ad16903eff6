/*
 * Reuses the library square editor unchanged under this package; HomeActivity maps mode 103 here.
 */
package com.renvorix.instamirror;

public class SquareEditorActivity extends com.brivovia.photolib.SquareEditorActivity {
}
