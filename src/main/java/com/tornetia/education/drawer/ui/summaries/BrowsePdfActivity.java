/*
 * Shows a vertical list of PDF names read from the database node "/pdf/<key>", where the key and
 * the folder path both come from the launching intent. onCreate registers this activity as the
 * callback receiver on the object returned by FireBase.getInstance and then asks for the data.
 * onSuccess turns each child value into a string and gives the names, with the folder path, to
 * PdfListAdapter. When a permission result is granted, the activity restarts itself with the same
 * intent.
 */
package com.tornetia.education.drawer.ui.summaries;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.tornetia.education.FireBase;
import com.tornetia.education.R;
import com.tornetia.education.drawer.adapter.summaries.PdfListAdapter;
import com.tornetia.education.util.CustomActivity;

import java.util.ArrayList;

public class BrowsePdfActivity extends CustomActivity implements FireBase.FireBaseCallBacks {

    final String TAG = getClass().getSimpleName();
    private final String PDF_REF = "/pdf";
    String folderPath;
    @BindView(R.id.pdfList) RecyclerView pdfList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_pdf);
        ButterKnife.bind(this);
        setupActionBar();
        // The title is the "summaryTitle" extra cut at its first "(": for example "Algebra (Term
        // 1)" becomes "Algebra ".
        setCustomTitle(getIntent().getStringExtra("summaryTitle").split("\\(")[0]);

        // The callback must be registered before getData below, so that onSuccess reaches this
        // activity.
        FireBase.getInstance(this).setFireBaseCallBacks(this);
        folderPath = getIntent().getStringExtra("subscriptionId");

        // A missing "pdfKey" extra reads as 0; the method then returns without a request and the
        // list never gets an adapter.
        int key = getIntent().getIntExtra("pdfKey" , 0);
        if (key == 0)
            return;

        // For example, key 7 requests "/pdf/7".
        FireBase.getInstance(this).getData(PDF_REF + "/" + key );
    }

    @Override
    public void onSuccess(DataSnapshot snapshot) {
        ArrayList<String> pdfNames = new ArrayList<>();
        for (DataSnapshot pushMap : snapshot.getChildren() ) {
            // Each child's value is turned into a string and kept in the order the snapshot gives
            // it.
            pdfNames.add( pushMap.getValue().toString() );
        }
        pdfList.setLayoutManager(new LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false));
        // The folder path is passed alongside the names; the adapter decides how to use it.
        pdfList.setAdapter(new PdfListAdapter(this, pdfNames, folderPath));
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Restart the activity once the permission is granted
        if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            // Restarting with the original intent runs onCreate again, which sends the data
            // request again. Only the first grant result is checked.
            Intent intent = getIntent();
            intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
            // NO_ANIMATION makes the finish-and-restart happen without a visible transition.
            finish();
            startActivity( intent );
        }
    }
}
