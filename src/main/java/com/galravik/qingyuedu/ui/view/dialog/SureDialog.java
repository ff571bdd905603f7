/*
 * Single-button dialog built directly on Dialog. The constructors set the dialogNormal theme and
 * whether it can be cancelled. onCreate, which Dialog calls on first show, inflates dialog_sure,
 * wires the button and copies dialogText into the views. For that reason setDialogText must be
 * called before the first show. A click calls the positive callback and then dismisses; with no
 * callback set, the click does nothing.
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

/**
 * 只有确认按钮的dialog
 */
public class SureDialog extends Dialog implements View.OnClickListener {

    private DialogText dialogText;
    private Context context;
    private TextView titleView;
    private TextView bodyView;
    private Button positiveButton;
    private DialogClickListener callback;

    /**
     * Not cancelable by default, so with this constructor the button is the only way to close the
     * dialog.
     */
    public SureDialog(Context context) {
        super(context, R.style.dialogNormal);
        this.context = context;
        setCancelable(false);
    }

    public SureDialog(Context context, boolean cancelable) {
        super(context, R.style.dialogNormal);
        this.context = context;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sure);
        titleView = (TextView) findViewById(R.id.id_dialog_sure_title);
        bodyView = (TextView) findViewById(R.id.id_dialog_sure_body);
        positiveButton = (Button) findViewById(R.id.id_dialog_sure_positive);
        positiveButton.setOnClickListener(this);
        // The text is copied only here, so later setDialogText calls do not change views that
        // already exist.
        fillText();
    }

    public void setDialogText(DialogText dialogText) {
        this.dialogText = dialogText;
    }

    private void fillText() {
        titleView.setText(dialogText.getTitle());
        bodyView.setText(dialogText.getBody());
        positiveButton.setText(dialogText.getPositive());
    }

    public void setCallback(DialogClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_dialog_sure_positive:
                // Dismissal depends on the callback, so without a callback the dialog stays open
                // after a click.
                if (callback != null) {
                    callback.onDialogPositiveClick();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
