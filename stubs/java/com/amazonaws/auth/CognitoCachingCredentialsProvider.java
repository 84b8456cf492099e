// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (needs AWS's Cognito servers): no sign-in is made.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
