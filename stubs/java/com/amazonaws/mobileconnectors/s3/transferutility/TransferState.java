// Stand-in for the AWS SDK's TransferState (needs AWS's S3 servers): the states a transfer reports.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    COMPLETED,
    PENDING_NETWORK_DISCONNECT
}
