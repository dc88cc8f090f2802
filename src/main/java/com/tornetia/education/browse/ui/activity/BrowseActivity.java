/*
 * Hosts the browsing screens. On creation it shows a CountryFragment in the frame container and
 * sends a request for the country list, whose reply is only logged. displayFragment sets the
 * action-bar title and its alignment from the fragment, then hands the fragment to initFragment.
 * The back key runs back(), which works on the fragment manager's back stack. The local fragments
 * stack only receives pushes.
 */
package com.tornetia.education.browse.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tornetia.education.R;
import com.tornetia.education.browse.ui.fragments.CountryFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.RootFragment;

import java.util.Stack;

@SuppressLint("NewApi")
public class BrowseActivity extends CustomActivity implements ActivityToFragmentCommunicator {

 	private static final String LOG_TAG = BrowseActivity.class.getSimpleName();
	public int position = 0;
	String title;
	/**
	 * Static, so the last displayed fragment is shared by every instance of this activity and
	 * outlives it.
	 */
	private static Fragment fragment;


	Typeface typeface;
	private Stack<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);
		setupActionBar();

		/** Send analytics */
		sendAnalytics(getClass());

		typeface = Typeface.createFromAsset(getAssets(), "fonts/jf_flat_regular.ttf");

		if(fragments == null){
			Log.d(LOG_TAG,"Create Fragments Stack");
			fragments = new Stack<>();
		}

		fragment = new CountryFragment();
		displayFragment(fragment);

		makeRequest();
	}

	private void makeRequest(){
		String url = "https://www.learnhub.example/api/countries?apiKey=YOUR_API_KEY";
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
                Log.d(LOG_TAG,"Response " + response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(LOG_TAG,"Log Error " + error.getMessage());
			}
		});

		// A new request queue is created for each call rather than shared.
		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(request);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			back();
		}
		// Returns false for every key, reporting the event as not handled even after back() has
		// run.
		return false;
	}

	private void back(){
		// Only a count of exactly one finishes the activity; any other count, including zero,
		// pops.
		if(getSupportFragmentManager().getBackStackEntryCount()==1){
			finish();
		}else{
			getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void displayFragment(Fragment f) {

		if(f==null){
			return;
		}

		// Every fragment passed here must extend RootFragment, or the cast throws
		// ClassCastException.
		RootFragment rootFragment = (RootFragment) f;
		setCustomTitle(rootFragment.getFragmentTitle());

		// The country screen only centres the title. Other screens show the title, hide the logo
		// and right-align the title.
		if( f instanceof CountryFragment) {

			title_view.setGravity(Gravity.CENTER);
		} else {

				title_view.setVisibility(View.VISIBLE);
				logo_view.setVisibility(View.GONE);
				title_view.setGravity(Gravity.RIGHT);

		}

		title= rootFragment.getFragmentTitle();
		fragment = f;
		initFragment(R.id.frame, f);
	}

	@Override
	public void pushFragment(Fragment f) {
		fragments.push(f);
	}

	@Override
	public Fragment popFragment() {
		return null;
	}
}
