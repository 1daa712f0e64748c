package com.amazonaws.services.sns;

import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

/**
 * Stand-in for the AWS SDK's SNS client interface: the calls the code makes (see AmazonSNSClient).
 */
public interface AmazonSNS {

	void setEndpoint(String endpoint);

	SubscribeResult subscribe(String topicArn, String protocol, String endpoint);

	SubscribeResult subscribe(SubscribeRequest subscribeRequest);

	void unsubscribe(String subscriptionArn);

	void publish(PublishRequest publishRequest);
}
