/*
 * Base class for the SNS intent services. setupSnsClient builds an SNS client from the Cognito
 * credentials, wraps it and points it at the us-east-1 endpoint, and subclasses must call it
 * before they use sns or snsClientWrapper.
 */
package com.amazon.sns.push;

import com.amazon.sns.tools.AmazonSNSClientWrapper;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.AmazonSNSClient;

import timber.log.Timber;

import us.ixbebex.selmenex.shared.aws.AwsCertificateForCognito;
import us.ixbebex.selmenex.shared.aws.CognitoIntentService;

public class SnsIntentService extends CognitoIntentService {
	protected AmazonSNS sns;
	protected AmazonSNSClientWrapper snsClientWrapper;

	protected boolean setupSnsClient() {
		// get the sns client
		try {
			sns = new AmazonSNSClient(AwsCertificateForCognito.getInstance().getCredentials());
		} catch (Exception e) {
			Timber.e("failed loading credentials");
			e.printStackTrace();
			// On failure, sns and the wrapper keep their earlier values, which may be null.
			return false;
		}

		snsClientWrapper = new AmazonSNSClientWrapper(sns);
		final String snsEndpoint = "https://sns.us-east-1.amazonaws.com";
		sns.setEndpoint(snsEndpoint);
		return true;
	}
}
