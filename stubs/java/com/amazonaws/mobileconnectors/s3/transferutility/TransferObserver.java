// Stand-in for the AWS SDK's TransferObserver (needs AWS's S3 servers): reports a finished local copy.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private final int mId;

    private final long mBytesTotal;

    private final Exception mError;

    TransferObserver(int id, long bytesTotal, Exception error) {
        mId = id;
        mBytesTotal = bytesTotal;
        mError = error;
    }

    /**
     * Sends the transfer's outcome to the listener on the main thread: the error, or the bytes
     * transferred followed by COMPLETED.
     */
    public void setTransferListener(final TransferListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mError != null) {
                    listener.onError(mId, mError);
                    return;
                }
                listener.onProgressChanged(mId, mBytesTotal, mBytesTotal);
                listener.onStateChanged(mId, TransferState.COMPLETED);
            }
        });
    }
}
