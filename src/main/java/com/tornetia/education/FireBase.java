/*
 * Gives a shared object that downloads PDF files from Firebase Storage and opens them in a viewer
 * the user picks, and that subscribes to Realtime Database paths and passes each result to one
 * registered callback. Callers get it through getInstance with their current Activity, register a
 * FireBaseCallBacks with setFireBaseCallBacks, and then call getData or downloadPdf. Results
 * arrive later on listener threads chosen by Firebase. The listeners read the context, callback
 * and notification fields when they fire, not when the request was made. So a newer Activity or
 * callback also receives the results of requests made earlier.
 */
package com.tornetia.education;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.M;

import java.io.File;

/**
 * Process-wide singleton for Firebase Storage and Realtime Database access. It keeps the Activity
 * from the latest getInstance call and uses it for network checks, notifications, strings and
 * starting the PDF viewer.
 */
public class FireBase {
    private static final int WRITE_REQUEST_CODE = 1;
    @SuppressLint("StaticFieldLeak")
    private static FireBase instance = null;
    private final String LOG_TAG = getClass().getSimpleName();

    private final String DB_REF = "https://app-database.example";
    /**
     * Root bucket for downloads; downloadPdf resolves dirPath and then filename as child paths
     * beneath it.
     */
    private static final String STORAGE_REF = "gs://app-storage.example";
    /**
     * These two fields are shared by the whole object and replaced by each downloadPdf that starts
     * a download. Progress and success listeners read them when they fire, so overlapping
     * downloads all update the builder created most recently.
     */
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    /**
     * Every download notification is posted under this one id, which never changes here, so each
     * update replaces the previous notification instead of adding a new one.
     */
    int id = 1;
    private final FirebaseStorage storage;
    private final StorageReference storageRef;
    private Activity context;
    private FirebaseDatabase firebaseDatabase;
    /**
     * A single slot, read at event time by every listener added in getData; setting it to null
     * makes later snapshots and cancellations get dropped silently.
     */
    private FireBaseCallBacks fireBaseCallBacks;
    /**
     * Holds only the reference from the most recent getData call; listeners added by earlier calls
     * stay attached to their own references.
     */
    private DatabaseReference mDatabase;

    /**
     * Storage and database handles come from the default Firebase app once, when the singleton is
     * first created; only context changes afterwards.
     */
    private FireBase(Activity context) {
        this.context = context;
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReferenceFromUrl(STORAGE_REF);
        firebaseDatabase = FirebaseDatabase.getInstance();
    }

    public void setFireBaseCallBacks(FireBaseCallBacks fireBaseCallBacks) {
        this.fireBaseCallBacks = fireBaseCallBacks;
    }

    /**
     * Later calls return the same instance, now working with the caller's Activity.
     */
    public static FireBase getInstance(Activity activity) {
        if (instance == null) {
            instance = new FireBase(activity);
        }
        instance.context = activity;
        return instance;
    }

    /**
     * path is appended directly to DB_REF, so it must carry whatever separator the database URL
     * needs. Each call adds another persistent listener, so onSuccess fires on every later change,
     * once per call made. When offline, onCancelled is reported at once and no listener is added.
     */
    public void getData(String path) {
        if (CommonUtils.isNetworkAvailable(context)) {
            mDatabase = firebaseDatabase.getReferenceFromUrl(DB_REF + path);
            // Firebase delivers the current value once right after attaching, then again on every
            // change, all through onDataChange.
            mDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The callback is looked up when the event arrives, so a callback set after
                    // getData still receives its snapshots.
                    if (fireBaseCallBacks != null) {
                        fireBaseCallBacks.onSuccess(dataSnapshot);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (fireBaseCallBacks != null) {
                        fireBaseCallBacks.onCancelled();
                        // The error message is logged only when a callback is registered.
                        Log.d(LOG_TAG, databaseError.getMessage());
                    }
                }
            });

        } else {
            if (fireBaseCallBacks != null) {
                fireBaseCallBacks.onCancelled();
                Log.d(LOG_TAG, "network error");
            }
        }
    }

    /**
     * Files are saved under external storage at Tornetia/Notes/dirPath/filename, matching the
     * storage path dirPath/filename. An existing local file is opened without downloading again.
     * Nothing happens without storage permission.
     */
    public void downloadPdf(final String filename, String dirPath) {
        if (CommonUtils.isStoragePermissionGranted(context)) {
            final File dir = new File(Environment.getExternalStorageDirectory(), "/Tornetia/Notes/" + dirPath);
            final File localFile = new File(dir, filename);
            if (!dir.exists()) {
                // The folder tree must exist before getFile writes localFile into it.
                dir.mkdirs();
            }
            if (localFile.exists()) {
                startPdfApp(localFile);
            } else {
                mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Only the title and icon are set here; the progress and completion text are
                // filled in by the listeners below.
                mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(context.getString(R.string.pdf_download))
                        .setSmallIcon(R.drawable.ic_file_download_white_18dp);
                String download_progress = context.getString(R.string.download_progress);
                M.showToast(context, download_progress);

                StorageReference fileRef = storageRef.child(dirPath).child(filename);
                fileRef.getFile(localFile)
                        .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                // context is the field, so this checks whichever Activity called
                                // getInstance last. If it is gone, no viewer, toast or completion
                                // notice is shown, and the last progress notification remains.
                                if (!context.isDestroyed() && !context.isFinishing()) {

                                    startPdfApp(localFile);
                                    String download_sucess = context.getString(R.string.download_sucess);
                                    M.showToast(context, download_sucess);
                                    mBuilder.setContentText("Download complete")
                                            .setProgress(0, 0, false);
                                    mNotifyManager.notify(id, mBuilder.build());
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // Failure only shows a toast; the notification keeps its last
                                // progress value.
                                String connection_error = context.getString(R.string.connection_error);
                                M.showToast(context, connection_error + exception.getMessage());
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                // The byte counts are cast to int. For example, 2,000,000 of
                                // 5,000,000 bytes shows the bar at 40 percent. A count above
                                // Integer.MAX_VALUE would wrap around.
                                mBuilder.setProgress((int) taskSnapshot.getTotalByteCount(),
                                        (int) taskSnapshot.getBytesTransferred(), false);
                                mNotifyManager.notify(id, mBuilder.build());
                            }
                        });
            }
        }

    }

    /**
     * Opens the file through a file Uri typed as PDF, wrapped in a chooser titled with the
     * chooseApp string. NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
     */
    private void startPdfApp(File localFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(localFile), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // This must come after setFlags, since setFlags replaces all flags and would drop the read
        // grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.chooseApp));
        context.startActivity(chooser);
    }

    /**
     * onCancelled carries no error and covers both a missing network and a database cancellation,
     * so callers cannot tell the two apart.
     */
    public interface FireBaseCallBacks {
        void onSuccess(DataSnapshot dataSnapshot);

        void onCancelled();
    }
}
