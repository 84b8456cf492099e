/*
 * Uploads a file to a fixed S3 bucket with public-read access, reports how the upload ends to a
 * caller-supplied callback, and builds the plain URL for a stored key. The constructor gets
 * Cognito credentials and then creates the S3 client and TransferUtility, which are static, so
 * they are shared by all instances and replaced by each new one. setFileToUpload stores the
 * callback on the instance and starts the upload. The listener attached to the upload reads that
 * stored callback when events arrive. requestUrlFromS3 uses the static client, so an instance must
 * be constructed before it is called.
 */
package com.telnonix.mobile.android.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.telnonix.mobile.android.interfaces.ImageUploadCallback;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Class to be used for uploading files to Amazon s3
 */
public class S3Utils {
    /**
     * Used both as the upload target and when building URLs, so the two always point at the same
     * bucket.
     */
    private final String BUCKET_NAME = "example-uploads";
    /**
     * Identity pool passed to the credentials provider; the provider and the client are both set
     * to EU_WEST_2.
     */
    private final String COGNITO_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";
    private Context context;
    /**
     * Static, so every constructor call overwrites the client that all instances, and
     * requestUrlFromS3, use.
     */
    private static AmazonS3 s3;
    private static TransferUtility transferUtility;
    /**
     * Holds the callback of the most recent upload; a second upload on the same instance redirects
     * later events of the first one to the second callback.
     */
    private ImageUploadCallback imageUploadCallback;


    public S3Utils(Context context) {
        this.context = context;

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
        context,
        COGNITO_ID, // Identity Pool ID
        Regions.EU_WEST_2 // Region
        );

        setAmazonS3Client(credentialsProvider);
    }

    /**
     * Create a AmazonS3Client constructor and pass the credentialsProvider.
     */
    private void setAmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {

        // Create an S3 client
        s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.EU_WEST_2));

        // Built from the client just configured, so uploads use its credentials and region.
        transferUtility = new TransferUtility(s3, context);
    }

    /**
     * Method to upload file passed to AmazonS3 bucket.
     */
    public String setFileToUpload(String fileName, File fileToUpload, ImageUploadCallback imageUploadCallback) {
        // Set before the upload starts so the listener finds a callback when events arrive.
        this.imageUploadCallback = imageUploadCallback;
        // fileName becomes the object key; PublicRead lets the object be read at its plain URL
        // without signing.
        TransferObserver transferObserver = transferUtility.upload(BUCKET_NAME, fileName, fileToUpload,
                CannedAccessControlList.PublicRead);

        transferObserverListener(transferObserver);

        // Returns as soon as the upload is queued, not when it finishes; the key can be passed to
        // requestUrlFromS3.
        return fileName;
    }

    /**
     * This is used to build the Image URL
     */
    public Uri requestUrlFromS3(String imageKey) {
        // Builds the object's URL from bucket, key and client region without contacting S3.
        URL url = s3.getUrl(BUCKET_NAME, imageKey);
        Uri uri = null;

        try {
            uri = Uri.parse(url.toURI().toString());
        } catch (URISyntaxException e) {
            // On a malformed URI the exception is only printed, and null is returned to the
            // caller.
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Create a TransferListener to handle events while uploading.
     */
    private void transferObserverListener(TransferObserver transferObserver) {

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED and PENDING_NETWORK_DISCONNECT reach the callback here; other
                // states call nothing.
                if (state == TransferState.COMPLETED) {
                    imageUploadCallback.onSuccess(TransferState.COMPLETED.toString());
                } else if (state == TransferState.PENDING_NETWORK_DISCONNECT) {
                    imageUploadCallback.onFailure(TransferState.PENDING_NETWORK_DISCONNECT.toString());
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Multiplies before dividing in long arithmetic, e.g. 512 of 2048 bytes gives 25. An
                // empty file has no total and counts as 100.
                int percentage = bytesTotal > 0 ? (int) (bytesCurrent * 100 / bytesTotal) : 100;
                // Progress is only logged and never passed to the callback.
                Log.i("percentage", " " + percentage);
                Log.i("bytesCurrent", " " + bytesCurrent);
                Log.i("bytesTotal", " " + bytesTotal);
            }

            @Override
            public void onError(int id, Exception ex) {
                ex.printStackTrace();
                // Errors reach the caller as onFailure with the exception's text.
                imageUploadCallback.onFailure(ex.toString());
            }
        });
    }

}
