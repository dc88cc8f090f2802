/*
 * Wraps a plain Dialog that has a text field and OK and Cancel buttons, and hands the entered text
 * to a Callback. showDialog must run before any click, because it creates the dialog and finds the
 * field that onClick reads. Each call builds a new Dialog and replaces the stored one.
 */
package com.tornetia.education.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tornetia.education.R;

public class CustomInputDialog  implements  View.OnClickListener {
    Context context;
    Callback callback;
    EditText editText ;
    Dialog dialog;
    public CustomInputDialog(){

    }

    public CustomInputDialog(Context context, Callback callback){
        this.callback = callback;
        this.context = context;
    }
    public void showDialog(){
            dialog = new Dialog(this.context);
            dialog.setContentView(R.layout.input_dialog_custom_layout);
            dialog.setTitle("Title...");

            Button ok = dialog.findViewById(R.id.ok);
            Button cancel = dialog.findViewById(R.id.cancel);
            editText = dialog.findViewById(R.id.text);
            cancel.setOnClickListener(this);
            ok.setOnClickListener(this);

            dialog.show();
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok:{
                    String text = editText.getText().toString();
                    // With no callback, OK neither reports the text nor closes the dialog; only
                    // Cancel closes it then.
                    if(callback != null) {
                        // The text is passed exactly as typed, possibly empty and untrimmed.
                        callback.onInput(text);
                        dialog.dismiss();
                    }
                }
                break;
                case R.id.cancel:
                    dialog.dismiss();
                    break;
            }
    }


    /**
     * Implemented by the caller to receive the text that is in the field when OK is pressed.
     */
    public interface Callback{
        void onInput(String input);
    }
}
