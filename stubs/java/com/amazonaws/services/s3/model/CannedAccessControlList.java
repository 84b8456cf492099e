// Stand-in for the AWS SDK's CannedAccessControlList (needs AWS's S3 servers): the access given to an upload.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead
}
