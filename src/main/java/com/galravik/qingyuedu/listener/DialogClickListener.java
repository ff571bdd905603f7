/*
 * Callback a dialog owner implements to hear negative and positive button clicks.
 */
package com.galravik.qingyuedu.listener;

public interface DialogClickListener {
    void onDialogNegativeClick();

    void onDialogPositiveClick();
}
