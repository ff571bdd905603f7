/*
 * Two-button dialog built directly on Dialog. It uses the same dialog_normal layout and view ids
 * as CommonDialogFragment, but with the textDialog theme. The text comes from the first
 * constructor, and onCreate copies it into the views on first show. Both buttons report to the
 * callback, which is read at click time, so setCallback may come after show.
 */
package com.galravik.qingyuedu.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.listener.DialogClickListener;

public class TextDialog extends Dialog implements View.OnClickListener {

    private DialogText dialogText;
    private Context context;
    private TextView titleView;
    private TextView bodyView;
    private Button negativeButton;
    private Button positiveButton;
    private DialogClickListener callback;
    private boolean positiveBold = false;
    private boolean negativeBold = false;
    /**
     * No code in this class writes it, so it keeps its initial true and the positive button always
     * dismisses after its callback.
     */
    private static boolean dismissOnPositive = true;

    public TextDialog(Context context, DialogText dialogText) {
        super(context, R.style.textDialog);
        this.context = context;
        this.dialogText = dialogText;
        setCancelable(false);
    }

    public TextDialog(Context context, boolean cancelable) {
        super(context, R.style.textDialog);
        this.context = context;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal);
        titleView = (TextView) findViewById(R.id.id_dialog_title);
        bodyView = (TextView) findViewById(R.id.id_dialog_body);
        negativeButton = (Button) findViewById(R.id.id_dialog_negative);
        positiveButton = (Button) findViewById(R.id.id_dialog_positive);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // onCreate runs on first show, so this replaces the cancelable value given to the second
        // constructor and the dialog ends up non-cancelable either way.
        setCancelable(false);
        fillText();
    }

    private void fillText() {
        titleView.setText(dialogText.getTitle());
        bodyView.setText(dialogText.getBody());

        negativeButton.setText(dialogText.getNegative());
        if (negativeBold) {
            negativeButton.getPaint().setFakeBoldText(true);
        }

        positiveButton.setText(dialogText.getPositive());
        if (positiveBold) {
            positiveButton.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Both cases check the callback first, so with no callback set neither button reacts or
        // closes the dialog.
        switch (v.getId()) {
            case R.id.id_dialog_positive:
                if (callback != null) {
                    callback.onDialogPositiveClick();
                    if (dismissOnPositive) {
                        dismiss();
                    }
                }
                break;
            case R.id.id_dialog_negative:
                if (callback != null) {
                    callback.onDialogNegativeClick();
                    // The dialog closes only after the negative callback returns.
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setCallback(DialogClickListener callback) {
        this.callback = callback;
    }
}
