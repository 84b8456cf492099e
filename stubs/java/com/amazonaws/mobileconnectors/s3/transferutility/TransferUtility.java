// Stand-in for the AWS SDK's TransferUtility (needs AWS's S3 servers): stores uploads under a local folder.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TransferUtility {

    /**
     * System property naming the folder that holds uploaded objects as bucket/key.
     */
    public static final String DIR_PROPERTY = "s3.stub.dir";

    private static int sNextId = 1;

    public TransferUtility(AmazonS3 s3, Context context) {
    }

    /**
     * Copies the file to bucket/key under the folder named by s3.stub.dir (default
     * java.io.tmpdir/s3-stub). The observer reports the outcome once it is given a listener.
     */
    public TransferObserver upload(String bucketName, String key, File file,
            CannedAccessControlList cannedAcl) {
        File target = new File(new File(System.getProperty(DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "s3-stub").getPath()), bucketName), key);
        Exception error = null;
        try {
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            error = e;
        }
        return new TransferObserver(sNextId++, file.length(), error);
    }
}
