/*
 * Provides static helpers for messages to the user: a plain long toast for debugging, and a toast
 * built from the app's own layout in the app font.
 */
package com.tornetia.education.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetia.education.R;

public class M {

    public static void debug(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Needs an Activity rather than just a Context, for its layout inflater and to find the
     * custom_toast_layout view passed as the parent during inflation.
     */
    public static void showToast(Activity context, String string_content) {
        Typeface regular_typeface = Typeface.createFromAsset(context.getAssets(),"fonts/jf_flat_regular.ttf");
        LayoutInflater inflater = context.getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) context.findViewById(R.id.custom_toast_layout));

        // set a message
        TextView text = layout.findViewById(R.id.text_content);
        text.setText(string_content);
        text.setTypeface(regular_typeface);
        // A Toast created with new and given a custom view is shown in place of the default text
        // toast.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
