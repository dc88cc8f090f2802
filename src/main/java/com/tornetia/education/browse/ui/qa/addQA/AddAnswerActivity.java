/*
 * Lets the user write an answer to the Question passed as the intent extra named question, and
 * posts it to the answer endpoint for that question's id. Tapping the done menu item validates the
 * text and sends the user id and content. The reply comes back through the shared VolleyRequest
 * callback this activity registers in onCreate. On success it shows a toast and closes, and on a
 * connection error it shows a toast and closes as well.
 */
package com.tornetia.education.browse.ui.qa.addQA;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.tornetia.education.TornetiaApp;
import com.tornetia.education.R;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.M;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAnswerActivity extends CustomActivity implements VolleyRequest.VolleyCallBackJson {

    final String LOG_TAG = getClass().getSimpleName();

    @BindView(R.id.answer_text) EditText answer_content;
    Question question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_answer);
        ButterKnife.bind(this);
        setupActionBar();
        sendAnalytics(getClass());
        setCustomTitle(getString(R.string.add_answer));
        answer_content.setTypeface(typeface);
        // Registered before any request is made, so replies to makeRequest reach onSuccess and
        // onError here.
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
        question = getIntent().getParcelableExtra("question");
    }

    private void makeRequest(){
        String url ="https://www.edu-app.example/api/v3/qna/new_answer/"+question.getId();
        String answer = answer_content.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty: a toast shows and
        // nothing is sent.
        if(answer.isEmpty()){
            M.showToast(this,getString(R.string.answer_validation));
            return;
        }
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("user_id", TornetiaUser.getCurrentUser(this).getId());
            requestBody.put("content", answer);
            VolleyRequest.getInstance().postRequest(url,requestBody);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        M.showToast(this,getString(R.string.add_answer_success));
        // A full back key press, down then up, goes through the activity's key handling, where
        // onKeyDown finishes on the back key, before finish runs here.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onError(VolleyError error) {
        M.showToast(this,getString(R.string.connection_error));
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.done:{
                makeRequest();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity; false is returned for every key, so the event is not
        // marked as consumed here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }

    @Override
    protected void sendAnalytics(Class cls) {
        // The screen name is set on the shared tracker before the hit is built, so the screen view
        // is reported under this class name.
        TornetiaApp.tracker.setScreenName(cls.getSimpleName());
        TornetiaApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
