package com.amazonaws.services.sns.model;

/**
 * Stand-in for the AWS SDK's SNS SubscribeResult.
 */
public class SubscribeResult {

	private final String subscriptionArn;

	public SubscribeResult(String subscriptionArn) {
		this.subscriptionArn = subscriptionArn;
	}

	public String getSubscriptionArn() {
		return subscriptionArn;
	}
}
