/*
 * Shows a confirmation box with a caller-supplied title and message, and reports which of its two
 * buttons was pressed through onConfirmationListener. The constructor only stores the texts and
 * the listener. onCreate inflates the layout, fills the two text views and wires the buttons, so
 * the texts must be set before the dialog is first shown.
 */
package com.telnonix.mobile.android.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telnonix.mobile.android.R;

public class ConfirmationDialog extends Dialog {

    public interface onConfirmationListener {
        void onConfirmationClick();

        void onCancelClick();
    }

    /**
     * Must be non-null by the time a button is tapped, since both click handlers call it without a
     * check.
     */
    public onConfirmationListener myListener;
    String title, message;

    public ConfirmationDialog(Context context, onConfirmationListener listener, String title, String message) {
        super(context);
        myListener = listener;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirmation);

        TextView mTitle = (TextView) findViewById(R.id.title);
        TextView mMessage = (TextView) findViewById(R.id.message);
        mTitle.setText(title);
        mMessage.setText(message);

        // Back and outside taps close the dialog without calling either listener method, and
        // neither button click dismisses it here.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        Button btnOK = (Button) findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                myListener.onConfirmationClick();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                myListener.onCancelClick();
            }
        });
    }

}
