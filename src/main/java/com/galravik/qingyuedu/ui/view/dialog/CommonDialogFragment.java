/*
 * Shows a two-button dialog as a DialogFragment. Its text travels as a DialogText wrapped in
 * Extras inside the arguments bundle. onCreate unpacks it, onCreateView inflates and binds the
 * views, onStart fills in the text and bold flags, and onResume attaches the click listeners. The
 * callback lives only in a field and never in the bundle. dismissOnPositive is static, so every
 * instance shares it and the last value written wins.
 */
package com.galravik.qingyuedu.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.util.LogUtil;

public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {

    private DialogText dialogText;
    private TextView titleView;
    private TextView bodyView;
    private Button negativeButton;
    private Button positiveButton;
    private DialogClickListener callback;
    private boolean positiveBold = false;
    private boolean negativeBold = false;
    /**
     * Static, so a value written for one dialog also holds for any other instance that is open at
     * the same time.
     */
    private static boolean dismissOnPositive = true;

    public static CommonDialogFragment newInstance() {
        return new CommonDialogFragment();
    }

    public void setDialogText(DialogText dialogText) {
        this.dialogText = dialogText;
    }

    public static void showDialog(FragmentActivity fragmentActivity, DialogText dialogText, DialogClickListener callback) {
        Extras extras = new Extras();
        extras.setDialogText(dialogText);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.EXTRAS_KEY, extras);
        CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance();
        commonDialogFragment.setArguments(bundle);
        commonDialogFragment.setCallback(callback);
        // Reset before each show so that an earlier showDialogDismissable(false) does not keep the
        // next dialog open after a positive click.
        dismissOnPositive = true;
        commonDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "dialog");
    }

    /**
     * This is an instance method, yet it shows a new fragment; the receiver only lends access to
     * the static flag.
     */
    public void showDialogDismissable(FragmentActivity fragmentActivity,
                                      DialogText dialogText,
                                      DialogClickListener callback,
                                      boolean dismissOnPositive) {
        Extras extras = new Extras();
        extras.setDialogText(dialogText);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.EXTRAS_KEY, extras);
        CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance();
        // Writes the static flag; showDialog sets it back for the dialogs shown after.
        this.dismissOnPositive = dismissOnPositive;
        commonDialogFragment.setArguments(bundle);
        commonDialogFragment.setCallback(callback);
        commonDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, dialogText keeps whatever setDialogText stored, because that setter
        // is its only other source.
        if (bundle == null) {
            LogUtil.d("调用弹窗时，未设置DialogText", new Object[0]);
        } else {
            Extras extras = (Extras) bundle.getSerializable(AppConstants.EXTRAS_KEY);
            // When arguments exist, their text overwrites any value passed earlier through
            // setDialogText.
            dialogText = extras.getDialogText();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super.onCreateDialog, which builds the dialog with the
        // theme current at that moment.
        setStyle(STYLE_NORMAL, R.style.dialogNormal);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_normal, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the text and bold flags are applied again each time the fragment
        // returns to the foreground.
        fillText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached again on every resume; assigning the same listener again has no
        // extra effect.
        bindListeners();
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.id_dialog_title);
        bodyView = (TextView) view.findViewById(R.id.id_dialog_body);
        negativeButton = (Button) view.findViewById(R.id.id_dialog_negative);
        positiveButton = (Button) view.findViewById(R.id.id_dialog_positive);
    }

    /**
     * There is no setter for this flag in the bundle, so it takes effect only if set before
     * onStart runs fillText, and a recreated fragment loses it.
     */
    public void boldPositive() {
        positiveBold = true;
    }

    public void boldNegative() {
        negativeBold = true;
    }

    private void fillText() {
        titleView.setText(dialogText.getTitle());
        bodyView.setText(dialogText.getBody());

        negativeButton.setText(dialogText.getNegative());
        if (negativeBold) {
            // Fake bold thickens the paint stroke, so no bold typeface is needed; nothing in this
            // class clears it again.
            negativeButton.getPaint().setFakeBoldText(true);
        }

        positiveButton.setText(dialogText.getPositive());
        if (positiveBold) {
            positiveButton.getPaint().setFakeBoldText(true);
        }
    }

    private void bindListeners() {
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // Back presses and touches outside then do not close the dialog, so only the buttons can
        // dismiss it.
        setCancelable(false);
    }

    public void setCallback(DialogClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // A dialog the system recreated has lost its callback: either button then just closes it.
        if (callback == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.id_dialog_positive:
                if (callback != null) {
                    callback.onDialogPositiveClick();
                    // With the flag false the dialog stays open after the positive callback, which
                    // then has to close it itself.
                    if (dismissOnPositive) {
                        dismiss();
                    }
                }
                break;
            case R.id.id_dialog_negative:
                if (callback != null) {
                    callback.onDialogNegativeClick();
                    // A negative click always dismisses after its callback, whatever the flag
                    // says.
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
