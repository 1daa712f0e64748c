package com.amazon.sns.tools;

import com.amazonaws.services.sns.AmazonSNS;

/**
 * Stand-in for the SNS mobile push helper that wraps an SNS client; the code only constructs it.
 */
public class AmazonSNSClientWrapper {

	public AmazonSNSClientWrapper(AmazonSNS client) {
	}
}
