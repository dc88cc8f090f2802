/*
 * Lets the user rewrite an existing question title or answer text in a dialog and posts the change
 * to the server. The constructor picks the mode from the item's runtime type, and onCreate fills
 * the field with the current text. When the edit button is tapped, onClick runs edit, which builds
 * the URL and JSON body for that mode. The dialog closes after either button, even when edit stops
 * on empty text or fails with a JSONException.
 */
package com.tornetia.education.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.R;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.browse.model.Answer;
import com.tornetia.education.browse.model.Question;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEditDialog extends Dialog implements View.OnClickListener{
    private static final String SERVER_URL = "https://www.learning-site.example/api/v3/qna";

    /**
     * Kept as an Activity because M.showToast needs one, and the font is read from its assets.
     */
    Activity context;
    @BindView(R.id.editBtn)
    Button editBtn;
    @BindView(R.id.skipBtn)
    Button skipBtn;
    @BindView(R.id.edit_text)
    EditText editText;

    private  Answer answer = null;
    private Question question = null;
    /**
     * An item that is neither an Answer nor a Question leaves both fields null; the field then
     * starts empty, and edit posts an empty body to the base URL.
     */
    public CustomEditDialog(@NonNull Activity context, Object item) {
        super(context);
        this.context = context;
        if(item instanceof Answer) {
            this.answer = (Answer) item;
        }
        else if(item instanceof Question){
            this.question = (Question) item;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_edit);
        // Stretches the dialog to the full width and height of its window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding has to follow setContentView, since the fields are looked up in the window's
        // views; the typeface and listener calls below depend on them being bound.
        ButterKnife.bind(this);
        Typeface regular_typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        editText.setTypeface(regular_typeface);
        skipBtn.setTypeface(regular_typeface);
        editBtn.setTypeface(regular_typeface);
        editBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);

        // The constructor sets at most one of question or answer, and the hint tells the user
        // which kind is being edited.
        if(question != null){
            editText.setText(question.getTitle());
            editText.setHint(context.getString(R.string.question));
        }
        else if(answer != null){
            editText.setText(answer.getText());
            editText.setHint(context.getString(R.string.answer));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.editBtn){
            try {
                this.edit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Dismissal is unconditional, so skip only closes, and an empty entry shows its validation
        // toast while the dialog still closes.
        this.dismiss();
    }

    /**
     * Example: for a question whose getId is 7 and the text "Why?", the body is
     * {"id":7,"question_text":"Why?"} and it is posted to SERVER_URL plus "/edit_question". The
     * request's result is not handled here.
     */
    private void edit() throws JSONException {
        String text = editText.getText().toString();
        JSONObject jsonObject = new JSONObject();
        String url = SERVER_URL;
        if(question != null){
            // The empty check comes before the URL and body are built, so the early return sends
            // no request.
            if(text.isEmpty()){
                M.showToast(context,context.getString(R.string.question_validation));
                return;
            }
            url += "/edit_question";
            jsonObject.put("id",question.getId());
            jsonObject.put("question_text", text);

        }
        else if(answer != null){
            if(text.isEmpty()){
                M.showToast(context,context.getString(R.string.answer_validation));
                return;
            }
            url += "/edit_answer";
            jsonObject.put("id",answer.getId());
            jsonObject.put("answer_text", text);

        }
        VolleyRequest.getInstance().postRequest(url,jsonObject);
    }

}
