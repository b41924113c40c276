/*
 * Notice dialog with a single OK button that only dismisses it; nothing is reported back to the
 * caller. The layout and button are bound in onCreate, which runs the first time the dialog is
 * shown.
 */
package com.welvonix.espayfb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvonix.espayfb.R;

public class HomeNoticeDialog extends Dialog implements View.OnClickListener {

    private TextView text_ok;

    public HomeNoticeDialog(Context context) {
        super(context);
    }

    public HomeNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Protected, so only subclasses or this package can set cancelability and pass a cancel
     * callback.
     */
    protected HomeNoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_notice);
        text_ok = findViewById(R.id.text_ok);
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_ok:
                break;
        }
    }
}
