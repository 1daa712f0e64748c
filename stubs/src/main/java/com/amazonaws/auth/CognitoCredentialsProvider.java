package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

/**
 * Stand-in for the AWS SDK's Cognito credentials provider (a sign-in service that can't be reached
 * here). It asks no server for credentials; the AWS stand-ins need none.
 */
public class CognitoCredentialsProvider {

	public CognitoCredentialsProvider(String accountId, String identityPoolId, String unauthRoleArn,
			String authRoleArn, Regions region) {
	}
}
