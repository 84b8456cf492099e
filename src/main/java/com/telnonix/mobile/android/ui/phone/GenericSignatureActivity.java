/*
 * Captures a handwritten signature for a service call, writes it as an image in the cache
 * directory, uploads it through S3Utils, and sends the resulting URL with the rest of the call's
 * data to CloudService.updateServiceCall. refresh builds the whole screen and its listeners. The
 * save button starts a chain of file write, upload, URL lookup and uploadSignature, and each step
 * moves on only from the previous step's success. Failure points restore the pad and re-enable its
 * buttons for a retry, while a full success waits briefly and leaves through goBack. The call's
 * values all come from the launching Intent's extras.
 */
package com.telnonix.mobile.android.ui.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.interfaces.ImageUploadCallback;
import com.telnonix.mobile.android.interfaces.ParseObjectCallback;
import com.telnonix.mobile.android.service.CloudService;
import com.telnonix.mobile.android.ui.BaseActivity;
import com.telnonix.mobile.android.ui.widget.SpringButton;
import com.telnonix.mobile.android.util.LogUtils;
import com.telnonix.mobile.android.util.S3Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GenericSignatureActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(GenericSignatureActivity.class);
    private Activity activity;
    private SignaturePad mSignaturePad;
    private SpringButton mClearButton;
    private SpringButton mSaveButton;
    private View progressStatus;
    private View signatureContainer;
    private S3Utils s3Utils;
    /**
     * Holds the value setFileToUpload returned; the upload success callback turns it into a URL.
     */
    private String imageUrl;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is built in refresh, so calling it again replaces the layout and all
        // listeners.
        refresh();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back leaves through the parent-activity navigation in goBack rather than the default
        // finish.
        goBack();
    }

    public void refresh() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_signature_pad);
        activity = this;
        progressDialog = new ProgressDialog(this);

        s3Utils = new S3Utils(getApplicationContext());

        // Set buttons to be spring loaded
        mClearButton = (SpringButton) findViewById(R.id.clear_button);
        mSaveButton = (SpringButton) findViewById(R.id.save_button);

        // Initialise the signature view and instantiate the signature pad
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        signatureContainer = findViewById(R.id.container);
        progressStatus = findViewById(R.id.progress_status);
        // Both buttons start disabled and are enabled only by onSigned, so nothing can be saved or
        // cleared before a stroke exists.
        mSaveButton.setEnabled(false);
        mClearButton.setEnabled(false);

        // Listen for changes in the draw status
        SignaturePad.OnSignedListener mOnSignedListener = new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        };

        mSignaturePad.setOnSignedListener(mOnSignedListener);

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the pad and locks both buttons first, so a second tap cannot start a
                // parallel save.
                progressStatus.setVisibility(View.VISIBLE);
                mSignaturePad.setVisibility(View.GONE);
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
                Toast.makeText(activity, "Saving...", Toast.LENGTH_SHORT).show();
                // The name is the current local time to the millisecond plus the serviceCallId
                // extra. A call id of X1 gives a name of the form yyyyMMdd_HHmmssSSS_X1.jpg, with
                // the digits filled in. A missing extra makes getStringExtra return null, so the
                // name ends in _null.jpg. The millisecond stamp keeps repeated saves for one call
                // from reusing a name.
                String filename = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + "_" + getIntent().getStringExtra("serviceCallId") + ".jpg";
                Bitmap bitmap = mSignaturePad.getSignatureBitmap();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 has no effect; the bytes are PNG
                // whatever the file extension.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                File f = new File(getApplicationContext().getCacheDir(), filename);
                // On an IOException nothing is uploaded, and the pad comes back for another try.
                try {
                    f.createNewFile();
                    byte[] bitmapdata = bytes.toByteArray();
                    FileOutputStream fos = new FileOutputStream(f);
                    try {
                        fos.write(bitmapdata);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nulling f is what skips the upload block below.
                    f = null;
                    setActivityVisible(false);
                    mSignaturePad.setVisibility(View.VISIBLE);
                    mSaveButton.setEnabled(true);
                    mClearButton.setEnabled(true);
                }

                // f is still non-null only when no IOException occurred while creating or writing
                // the file.
                if (f != null) {
                    progressStatus.setVisibility(View.VISIBLE);
                    signatureContainer.setVisibility(View.GONE);
                    // The returned value is kept in imageUrl, which onSuccess converts to a URL
                    // with requestUrlFromS3.
                    imageUrl = s3Utils.setFileToUpload(filename, f, new ImageUploadCallback() {
                        @Override
                        public void onSuccess(String state) {
                            progressStatus.setVisibility(View.GONE);
                            signatureContainer.setVisibility(View.VISIBLE);
                            Log.d("FILEKEY", imageUrl);

                            Uri myUrl = s3Utils.requestUrlFromS3(imageUrl);
                            Log.d("MY_URL", myUrl.toString());
                            // This is the only caller of uploadSignature, so the service call is
                            // updated only after the image upload reports success.
                            uploadSignature(myUrl.toString());

                        }

                        @Override
                        public void onFailure(String state) {
                            Log.d("FILEKEY_ERROR", state);
                            progressStatus.setVisibility(View.GONE);
                            signatureContainer.setVisibility(View.VISIBLE);
                            // The pad and its buttons come back, so the user can save again.
                            mSignaturePad.setVisibility(View.VISIBLE);
                            mSaveButton.setEnabled(true);
                            mClearButton.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * true shows the progress view and hides the signature container; false does the reverse. The
     * save failure path passes false to bring the pad back.
     */
    public void setActivityVisible(boolean visible) {
        if (visible) {
            progressStatus.setVisibility(View.VISIBLE);
            signatureContainer.setVisibility(View.GONE);
        } else {
            progressStatus.setVisibility(View.GONE);
            signatureContainer.setVisibility(View.VISIBLE);

        }
    }

    private void uploadSignature(String url) {

        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // callbacks dismisses it.
        progressDialog.setMessage(getString(R.string.update_service_call));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Arguments after the callback come from Intent extras: missing numbers default to 0,
        // missing flags to false, and missing strings arrive as null. url is the string form of
        // the Uri from requestUrlFromS3.
        CloudService.updateServiceCall(getApplicationContext(), new ParseObjectCallback() {
            @Override
            public void onParseAsyncTaskComplete(ParseObject results) {
                Log.i("results", results.toString());
                Toast.makeText(activity, getString(R.string.completed_service_call), Toast.LENGTH_SHORT).show();
                // Waits 2000 ms before leaving so the completion toast can be seen. The progress
                // dialog blocks the screen until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        goBack();
                    }
                }, 2000);
            }

            @Override
            public void onParseAsyncTaskError(ParseException e) {
                // Restores the pad and buttons and dismisses the blocking dialog. A new save then
                // writes and uploads a fresh file under a new timestamped name.
                Toast.makeText(activity, getString(R.string.error_service_call), Toast.LENGTH_SHORT).show();
                Log.i("results", e.toString());
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
                progressStatus.setVisibility(View.GONE);
                mSignaturePad.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        }, getIntent().getStringExtra("serviceCallId"),
                getIntent().getStringExtra("strHotlineNotes"),
                getIntent().getDoubleExtra("intKmTraveled", 0),
                getIntent().getDoubleExtra("intBlackWhiteMeterReading", 0),
                getIntent().getDoubleExtra("intColorMeterReading", 0),
                getIntent().getStringExtra("partsUsedString"),
                getIntent().getStringExtra("partsRequestString"),
                (ArrayList) getIntent().getSerializableExtra("preemptivePartsList"),
                getIntent().getStringExtra("problemCodeObjectId"),
                getIntent().getStringExtra("causeCodeObjectId"),
                getIntent().getStringExtra("repairCodeObjectId"),
                url,
                getIntent().getBooleanExtra("isChargeable", false),
                false,
                getIntent().getBooleanExtra("isCarryingForward", false)
        );

    }

    /**
     * Navigates to the parent activity declared for this one. When that parent is not in the
     * current task, shouldUpRecreateTask is true and a new back stack is built from the parent
     * chain. Otherwise CLEAR_TOP returns to the existing parent instance, finishing the activities
     * above it.
     */
    private void goBack() {

        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
            TaskStackBuilder.create(activity)
                    .addNextIntentWithParentStack(upIntent).startActivities();
        } else {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(activity, upIntent);
        }

    }


}
