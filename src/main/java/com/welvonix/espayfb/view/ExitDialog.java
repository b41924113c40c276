/*
 * Confirmation dialog with a message plus cancel and confirm buttons. Its views are bound in
 * onCreate, which runs when the dialog is first shown, so setContent works only after show.
 * Confirm dismisses the dialog and then calls the listener set through setOnConfirmClickListener;
 * cancel only dismisses.
 */
package com.welvonix.espayfb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvonix.espayfb.R;

public class ExitDialog extends Dialog implements View.OnClickListener {

    private TextView text_content;
    private TextView text_cancel;
    private TextView text_ok;
    /**
     * Called after dismiss on confirm, and it must be set before the user can tap confirm.
     */
    private OnConfirmClickListener onConfirmClickListener;

    public ExitDialog(Context context) {
        super(context);
    }

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        text_cancel = findViewById(R.id.text_cancel);
        text_ok = findViewById(R.id.text_ok);
        text_content = findViewById(R.id.text_content);
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog before the listener's work starts.
                dismiss();
                onConfirmClickListener.onConfirmClick();
            }
        });
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content){
        text_content.setText(content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_cancel:
                break;
            case R.id.text_ok:
                break;
            case R.id.text_content:
                break;
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener){
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Confirm callback with no arguments, so callers keep whatever state they need themselves.
     */
    public interface OnConfirmClickListener{
        void onConfirmClick();
    }
}
