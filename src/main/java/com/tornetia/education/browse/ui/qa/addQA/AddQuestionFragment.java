/*
 * A screen for posting a new question to a subject and lesson. newInstance puts the user id,
 * subject id, lesson id and subject into the arguments, and onCreate copies the first three into a
 * JSON request body kept for the fragment's lifetime. A click on the add button checks the
 * question text, adds it to that body and posts it. The reply arrives through the shared
 * VolleyRequest callback this fragment registers on each resume.
 */
package com.tornetia.education.browse.ui.qa.addQA;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.tornetia.education.R;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.util.M;
import com.tornetia.education.util.RootFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class AddQuestionFragment extends RootFragment implements View.OnClickListener, VolleyRequest.VolleyCallBackJson {


    /**
     * Filled in onCreate only when arguments are present; makeRequest adds question_text to it
     * before each post.
     */
    private JSONObject requestBody;
    @BindView(R.id.add_qa_btn) Button add_qa_btn;
    @BindView(R.id.question_text) EditText questionText;
    private int subject_id;
    private Subject subject;

    public static AddQuestionFragment newInstance(String user_id, int subjectId, int lessonId,Subject subject){
        Bundle args = new Bundle();
        args.putString("user_id",user_id);
        args.putInt("subject_id",subjectId);
        args.putInt("lesson_id",lessonId);
        args.putParcelable("subject",subject);
        AddQuestionFragment fragment = new AddQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            requestBody = new JSONObject();
            String userId = getArguments().getString("user_id");
            subject_id = getArguments().getInt("subject_id");
            int lessonId = getArguments().getInt("lesson_id");
            subject = getArguments().getParcelable("subject");

            try {
                requestBody.put("user_id",userId);
                requestBody.put("subject_id",subject_id);
                requestBody.put("lesson_id",lessonId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation happens only while the view field inherited from RootFragment is still null;
        // otherwise the existing layout is bound again.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_add_question, container, false);
        }
        ButterKnife.bind(this,view);
        add_qa_btn.setTypeface(typeface);
        setFragmentTitle(R.string.add_question);
        sendAnalytics(getClass());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because it registers on every resume and not just once, this fragment becomes the
        // callback again whenever it comes back to the front.
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
        add_qa_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.add_qa_btn){
            makeRequest();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The reply can arrive after the fragment has left its activity, so the toast and pops are
        // skipped then.
        if(getActivity() != null){
            M.showToast(getActivity(),getString(R.string.question_success));
            // pop this fragment and the one beneath it
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    @Override
    public void onError(VolleyError error) {
        if(getActivity() != null)
            M.showToast(getActivity() ,getString(R.string.connection_error));
    }

    private void makeRequest(){
        String question = questionText.getText().toString().trim();
        // Trimmed text that is empty, such as input of only spaces, shows a validation toast and
        // sends nothing.
        if(question.isEmpty()){
            M.showToast(getActivity(),getString(R.string.question_validation));
            return;
        }
        try {
            // put replaces any earlier question_text, so a resend after an edit posts only the
            // latest text.
            requestBody.put("question_text",question);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.getInstance().postRequest("https://www.edu-app.example/api/v3/qna/add_question",requestBody);

    }

}
