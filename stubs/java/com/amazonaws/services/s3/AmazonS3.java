// Stand-in for the AWS SDK's AmazonS3 (needs AWS's S3 servers): the client calls S3Utils makes.
package com.amazonaws.services.s3;

import com.amazonaws.regions.Region;

import java.net.URL;

public interface AmazonS3 {

    void setRegion(Region region);

    URL getUrl(String bucketName, String key);
}
