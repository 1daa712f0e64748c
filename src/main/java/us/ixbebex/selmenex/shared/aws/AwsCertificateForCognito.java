/*
 * Holds one shared Cognito credentials provider in the US_EAST_1 region, built from fixed account,
 * identity pool and unauthenticated role identifiers. Callers reach it through getInstance().
 * setup() creates the provider on first success, and until then isCredentialsSet() returns false
 * and getCredentials() returns null.
 */
package us.ixbebex.selmenex.shared.aws;

import android.util.Log;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;

public class AwsCertificateForCognito {

    private static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";
    private static final String ACCOUNT_ID = "YOUR_ACCOUNT_ID"; // Your AWS Account id
    private static final String UNAUTH_ROLE_ARN = "YOUR_UNAUTH_ROLE_ARN";

    /**
     * Static, so every caller shares the same provider, created by the first setup() call that
     * succeeds.
     */
    private static CognitoCredentialsProvider cognitoProvider;

    private static AwsCertificateForCognito singleton = new AwsCertificateForCognito();

    public boolean setup() {
        boolean isReady = true;
        try {
            if (cognitoProvider == null) {
                // Created at most once; a later setup() call with a provider already present
                // returns true without rebuilding it. The null argument fills the authenticated
                // role slot.
                cognitoProvider = new CognitoCredentialsProvider(ACCOUNT_ID, IDENTITY_POOL_ID, UNAUTH_ROLE_ARN,
                        null, Regions.US_EAST_1);
            }
        } catch (Exception e) {
            // On failure the provider stays null, so setup() can be tried again. Adding "" keeps a
            // null exception message from reaching the log call.
            isReady = false;
            Log.e("AWS", e.getMessage() + "");
        }
        return isReady;
    }

    public static AwsCertificateForCognito getInstance() {
        return singleton;
    }

    public boolean isCredentialsSet() {
        return cognitoProvider != null;
    }

    public CognitoCredentialsProvider getCredentials() {
        return cognitoProvider;
    }
}
