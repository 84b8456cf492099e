// Stand-in for the AWS SDK's AmazonS3Client (needs AWS's S3 servers): builds object URLs, calls no server.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class AmazonS3Client implements AmazonS3 {

    private Region mRegion;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    @Override
    public void setRegion(Region region) {
        mRegion = region;
    }

    /**
     * The object's virtual-hosted address, https://bucket.s3.region.amazonaws.com/key, with the
     * key's unsafe characters escaped. Does not check that the object exists.
     */
    @Override
    public URL getUrl(String bucketName, String key) {
        try {
            return new URI("https", bucketName + ".s3." + mRegion.getName() + ".amazonaws.com",
                    "/" + key, null).toURL();
        } catch (URISyntaxException | MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
