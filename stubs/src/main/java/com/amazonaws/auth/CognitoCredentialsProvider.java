package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

/**
 * Stand-in for the AWS SDK's Cognito credentials provider (a sign-in service that can't be reached
 * here). It keeps the ids it is given and asks no server for credentials.
 */
public class CognitoCredentialsProvider {

	private final String accountId;
	private final String identityPoolId;
	private final String unauthRoleArn;
	private final String authRoleArn;
	private final Regions region;

	public CognitoCredentialsProvider(String accountId, String identityPoolId, String unauthRoleArn,
			String authRoleArn, Regions region) {
		this.accountId = accountId;
		this.identityPoolId = identityPoolId;
		this.unauthRoleArn = unauthRoleArn;
		this.authRoleArn = authRoleArn;
		this.region = region;
	}
}
