/*
 * Shows one subject's book in a WebView by loading the URL that the Subject returns from
 * getTextBox. When there is no URL it shows an error message and a rectangle ad instead.
 * newInstance puts the Subject into the arguments, onCreate reads it back and onCreateView depends
 * on it, so the fragment must be created through newInstance. ButterKnife binds the views in
 * onCreateView and unbinds them in onDestroyView.
 */
package com.tornetia.education.browse.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.RootFragment;

public class PdfBookFragment extends RootFragment {

    @BindView(R.id.pdfView) WebView pdfView;
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String SUBJECT_KEY = "SUBJECT";
    private Subject subject;
    @BindView(R.id.error_msg) TextView error_msg;

    public static PdfBookFragment newInstance(Subject subject) {
        PdfBookFragment fragment = new PdfBookFragment();
        Bundle args = new Bundle();
        args.putParcelable(SUBJECT_KEY, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject = getArguments().getParcelable(SUBJECT_KEY);
        }
    }

    @BindView(R.id.adViewRectangle)
    PublisherAdView publisherAdView;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.pdf_book_fragment, container, false);
        // Binding has to happen before any bound field is used; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        String url = subject.getTextBox();
        pdfView.getSettings().setJavaScriptEnabled(true);
        pdfView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (url!=null && !url.isEmpty()){
            pdfView.loadUrl(url);
            // With a WebViewClient set, links clicked inside the page load in this WebView rather
            // than being handed to an outside browser.
            pdfView.setWebViewClient(new WebViewClient());
            pdfView.setVisibility(View.VISIBLE);
        }else {
            pdfView.setVisibility(View.GONE);
            error_msg.setVisibility(View.VISIBLE);
            error_msg.setTypeface(typeface);
            Admob.getInstance(getActivity()).loadAd(publisherAdView);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so they no longer point into the destroyed view; a second
        // call throws.
        unbinder.unbind();
    }
}
