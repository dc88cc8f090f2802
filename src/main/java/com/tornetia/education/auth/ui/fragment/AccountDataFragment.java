/*
 * Collects the registration form for one account type and signs the user up in two independent
 * ways: a JSON POST to the signup API through the shared VolleyRequest, and a Firebase account
 * with the same email and password whose record is then written to the Realtime Database. onCreate
 * reads the chosen type_id and registers this fragment as the JSON callback. onCreateView parses
 * the countries asset before initUI, which needs the array to fill the spinner. Pressing next
 * reads every field and validates it, and only then calls makeRequest; the signup reply is shown
 * in error_tv.
 */
package com.tornetia.education.auth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tornetia.education.R;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.auth.ui.activity.LoginActivity;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.drawer.adapter.settings.spinner.StringSpinnerAdapter;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.CustomDialogLoading;
import com.tornetia.education.util.M;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDataFragment extends RegisterCustomFragment implements View.OnClickListener, VolleyRequest.VolleyCallBackJson {

    /** Views */
    private EditText first_name_ed;
    private EditText last_name_ed;
    private EditText email_ed;
    private Spinner country_spinner;
    private EditText phone_ed;
    private EditText passwd_ed;
    private EditText passwd_confirm_ed;
    private Button register_next_btn;
    private TextView error_tv;
    private RadioGroup gender_group;
    private RadioButton male_radio_btn;
    private RadioButton female_radio_btn;

    /** Data */
    private String first_name;
    private String last_name;
    private String email;
    private String phone;
    private String passwd;
    private String passwd_confirm;
    /**
     * Parsed from the countries asset; spinner position i maps to countries[i].
     */
    Country[] countries;
    Country country;
    /**
     * 1 for male, 2 for female; stays 0, or keeps its previous value, when no radio button is
     * checked.
     */
    private int gender_id;

    /** Other */
    private final String LOG_TAG = AccountDataFragment.class.getSimpleName();
    SpinnerAdapter spinnerAdapter;
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    public TornetiaUser tornetiaUser;
    private static final String DB_REF = "https://YOUR_FIREBASE_PROJECT.firebaseio.com/";
    CustomDialogLoading cdl;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_register_account_data, container, false);
        // Parse Countries from Json Asset
        try {
            // Any failure reading or parsing the asset is only logged here.
            parseCountries(getCountries());
        } catch (Exception e){
            Log.e(LOG_TAG, "Error " + e);
        }
        mDatabase = FirebaseDatabase.getInstance().getReferenceFromUrl(DB_REF);
        // initUI builds the spinner from countries, so it has to run after parsing.
        initUI(v);
        sendAnalytics(this.getClass());
        return v;
    }

    /** Called before onCreateView */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement ActivityToFragmentCommunicator, or this cast throws
        // ClassCastException.
        activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
        mAuth = FirebaseAuth.getInstance();
        tornetiaUser = new TornetiaUser();
        // type_id comes from the arguments that AccountTypeFragment sets; without an arguments
        // bundle getArguments() returns null and this line throws.
        tornetiaUser.setUserTypeId( getArguments().getInt("type_id") );
        // Set before makeRequest can post anything, making this fragment the shared client's JSON
        // callback for the signup reply.
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
        cdl = new CustomDialogLoading(getActivity());
    }

    private JSONArray getCountries() throws Exception{
        // The asset text must be a JSON array; otherwise the constructor throws JSONException.
        JSONArray countries = new JSONArray( CommonUtils.loadJSONFromAsset(getActivity(), "countries.json") );
        Log.d(LOG_TAG, "Countries: " + countries.length());
        return countries;
    }

    private void parseCountries(JSONArray countries) throws Exception {
        if(countries != null) {
            this.countries = new Country[countries.length()];
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.getJSONObject(i);
                // Each element needs a string name and an int id, or getString/getInt throws; e.g.
                // an element with name X and id 3 becomes Country(X, 3) at the same index.
                this.countries[i] = new Country(country.getString("name"), country.getInt("id"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hide Keyboard
        CommonUtils.hideKeyboard(getActivity(), v);
        switch (v.getId()) {
            case R.id.register_next_btn:

                takeInput();

                // Missing fields stop here with a toast, so the checks below never see empty
                // input.
                if(!validateInputCompleteness()){
                    M.showToast(getActivity(), getString(R.string.complete_data));
                    return;
                }
                // The next three checks only mark fields. None of them returns, and the combined
                // condition below decides whether the request is sent, so several errors can show
                // at once.
                if(!validatePasswdMatching()){
                    M.showToast(getActivity(), getString(R.string.password_not_matched));
                    passwd_confirm_ed.setError(getString(R.string.password_not_matched));
                }
                if(!validatePasswordLength()){
                    passwd_ed.setError(getString(R.string.password_length));
                }
                if(!isValidEmail(email)){
                    email_ed.setError(getString(R.string.email_validation));
                }

                if(isValidEmail(email)
                        && validatePasswordLength()
                        && validateInputCompleteness()
                        && validatePasswdMatching()
                ){
                    makeRequest();
                }
                break;
        }
    }

    private boolean isValidEmail(String target) {
        // Uses Android's built-in EMAIL_ADDRESS pattern, and the whole string must match.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void takeInput() {
        first_name = first_name_ed.getText().toString();
        last_name = last_name_ed.getText().toString();
        email = email_ed.getText().toString();
        phone = phone_ed.getText().toString();
        passwd = passwd_ed.getText().toString();
        passwd_confirm = passwd_confirm_ed.getText().toString();

        // Picks the Country at the spinner's position. It lines up with countries because the
        // adapter is built from that array in the same order.
        country = countries[country_spinner.getSelectedItemPosition()];

        // Returns -1 when nothing is checked, which leaves gender_id unchanged.
        int genderChoiceId = gender_group.getCheckedRadioButtonId();

        if(genderChoiceId == R.id.male_radio_btn)
            gender_id = 1;
        else if(genderChoiceId == R.id.female_radio_btn)
            gender_id = 2;
    }

    private boolean validateInputCompleteness(){
        return (
                first_name != null && !first_name.isEmpty()
                        && last_name != null && !last_name.isEmpty()
                        && email != null && !email.isEmpty()
                        && phone != null && !phone.isEmpty()
                        && passwd != null && !passwd.isEmpty()
                        && passwd_confirm != null && !passwd_confirm.isEmpty()
        );
    }

    private boolean validatePasswordLength(){
        // Strictly more than six: a 6-character password fails and a 7-character one passes.
        return passwd.length() > 6;
    }

    private boolean validatePasswdMatching(){
        // Case-sensitive exact comparison of the two entered passwords.
        return passwd.equals(passwd_confirm);
    }

    @Override
    protected void makeRequest() {
        // The dialog is hidden again by onSuccess or onError of the signup POST; the Firebase path
        // below never touches it.
        cdl.show();

        // User Data Bundling
        tornetiaUser.setName(first_name + " " + last_name);
        tornetiaUser.setEmail(email);
        tornetiaUser.country = country;
        tornetiaUser.setGenderId(gender_id);
        tornetiaUser.setPasswd(passwd);
        tornetiaUser.setPasswd_confirm(passwd_confirm);
        tornetiaUser.setPhone(phone);
        // The device id is the FCM token from CommonUtils, and the device type is the fixed text
        // "device_type".
        tornetiaUser.setDeviceId(CommonUtils.getFcmToken());
        tornetiaUser.setDeviceType("device_type");

        Log.d(LOG_TAG, tornetiaUser.toString());

        // Make API Request
        JSONObject jsonObject = new JSONObject();
        // Only email, password, name, confirmation, phone, gender and country id are sent; the
        // device fields stay on the local object.
        try {
            jsonObject.put("email", tornetiaUser.getEmail());
            jsonObject.put("password", tornetiaUser.getPasswd());
            jsonObject.put("name", tornetiaUser.getName());
            jsonObject.put("password_confirmation", tornetiaUser.getPasswd_confirm());
            jsonObject.put("phone", tornetiaUser.getPhone());
            jsonObject.put("gender", tornetiaUser.getGenderId());
            jsonObject.put("country", tornetiaUser.country.getId());
        } catch (JSONException e){
            e.printStackTrace();
        }

        // The POST goes out first, but it and the Firebase sign-up below run independently, each
        // with the raw form values. The Firebase listener is tied to the activity, and only a
        // successful task writes the database record.
        VolleyRequest.getInstance().postRequest("https://service.example/api/signup", jsonObject);

        // Firebase Authentication
        mAuth.createUserWithEmailAndPassword(email, passwd)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            addTornetiaUserFirebase(tornetiaUser);
                        }
                    }
                });
    }

    void addTornetiaUserFirebase(TornetiaUser newUser){
        // Reads the user Firebase signed in on successful creation; its uid keys the record under
        // Users.
        FirebaseUser user = mAuth.getCurrentUser();
        // Blanks the password and its confirmation on the same tornetiaUser object this fragment
        // holds, before it is stored.
        newUser.setPasswd("");
        newUser.setPasswd_confirm("");
        // Writes the object at Users/<uid>, replacing whatever that node held; makeRequest sets
        // the password fields again before any later attempt.
        mDatabase.child("Users").child(user.getUid()).setValue(newUser);
    }

    @Override
    protected void initUI(View v) {

        // Views > Initialization
        TextView title_tv = v.findViewById(R.id.msg);
        first_name_ed = v.findViewById(R.id.first_name);
        last_name_ed = v.findViewById(R.id.last_name);
        email_ed = v.findViewById(R.id.email);
        country_spinner = v.findViewById(R.id.country);
        phone_ed = v.findViewById(R.id.phone);
        passwd_ed = v.findViewById(R.id.passwd);
        passwd_confirm_ed = v.findViewById(R.id.passwd_confirm);
        gender_group = v.findViewById(R.id.gender_group);
        male_radio_btn = v.findViewById(R.id.male_radio_btn);
        female_radio_btn = v.findViewById(R.id.female_radio_btn);
        register_next_btn = v.findViewById(R.id.register_next_btn);
        error_tv = v.findViewById(R.id.error_tv);

        // typeface is inherited and applied to every text-bearing view.
        first_name_ed.setTypeface(typeface);
        last_name_ed.setTypeface(typeface);
        email_ed.setTypeface(typeface);
        phone_ed.setTypeface(typeface);
        error_tv.setTypeface(typeface);
        passwd_ed.setTypeface(typeface);
        passwd_confirm_ed.setTypeface(typeface);
        male_radio_btn.setTypeface(typeface);
        female_radio_btn.setTypeface(typeface);
        register_next_btn.setTypeface(typeface);
        title_tv.setTypeface(typeface);

        // Create String Array Countries Names from Object Type Countries
        String[] countriesStringArray = new String[countries.length];
        // Builds a names array parallel to countries for the spinner adapter.
        for(int i = 0; i < countries.length; i++){
            countriesStringArray[i] = countries[i].getName();
        }

        // Spinner Adapter,
        spinnerAdapter = new StringSpinnerAdapter(getActivity(), countriesStringArray);
        country_spinner.setAdapter(spinnerAdapter);
        register_next_btn.setOnClickListener(this);
    }

    /** Connection Delegate */
    public void onStartAuthentication() {
        // Hides the error line and disables the button while an account is being created.
        error_tv.setVisibility(View.GONE);
        register_next_btn.setEnabled(false);
        register_next_btn.setText("جارى انشاء الحساب...");
    }

    public void onAuthenticated(String response) {
        Log.d(LOG_TAG, "ConnectionResponse " + response);

        // UI Update
        register_next_btn.setEnabled(true);
        register_next_btn.setText(R.string.register);

        Log.d(LOG_TAG, "ConnectionResponse " + response);
        // Only a null response shows the registration error; any other text leaves error_tv as it
        // is.
        if(response == null){
            error_tv.setVisibility(View.VISIBLE);
            error_tv.setText(R.string.registration_error);
        }

    }

    private void openLoginActivity(){
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        cdl.hide();
        // error_tv is made visible for every reply, and on success it shows the server's
        // "message".
        error_tv.setVisibility(View.VISIBLE);
        // getString throws JSONException when the reply has no message, and the method passes it
        // on to its caller.
        if(response == null)
            error_tv.setText(R.string.registration_error);
        else
            error_tv.setText(response.getString("message"));
    }

    @Override
    public void onError(VolleyError e) {
        // Only the dialog is hidden, so the user sees no error text for a failed request.
        cdl.hide();
    }
}
