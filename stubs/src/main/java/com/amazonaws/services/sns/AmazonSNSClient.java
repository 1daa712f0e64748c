package com.amazonaws.services.sns;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AWS SDK's SNS client (AWS can't be reached here). For the process it keeps the
 * subscriptions (subscription ARN -> topic ARN, protocol, endpoint) and the messages published to
 * each target ARN; getSubscriptions and getPublished show them.
 */
public class AmazonSNSClient implements AmazonSNS {

	private static final Map<String, List<String>> subscriptions = new LinkedHashMap<String, List<String>>();
	private static final Map<String, List<String>> published = new LinkedHashMap<String, List<String>>();

	public AmazonSNSClient(CognitoCredentialsProvider credentialsProvider) {
	}

	/**
	 * The endpoint is ignored, unlike the SDK client, which sends later calls there.
	 */
	@Override
	public void setEndpoint(String endpoint) {
	}

	@Override
	public SubscribeResult subscribe(String topicArn, String protocol, String endpoint) {
		String subscriptionArn = topicArn + ":" + UUID.randomUUID();
		synchronized (subscriptions) {
			subscriptions.put(subscriptionArn, Arrays.asList(topicArn, protocol, endpoint));
		}
		return new SubscribeResult(subscriptionArn);
	}

	@Override
	public SubscribeResult subscribe(SubscribeRequest subscribeRequest) {
		return subscribe(subscribeRequest.getTopicArn(), subscribeRequest.getProtocol(), subscribeRequest.getEndpoint());
	}

	@Override
	public void unsubscribe(String subscriptionArn) {
		synchronized (subscriptions) {
			subscriptions.remove(subscriptionArn);
		}
	}

	@Override
	public void publish(PublishRequest publishRequest) {
		// Only records the message; unlike SNS, nothing is delivered to the subscribers.
		synchronized (published) {
			published.computeIfAbsent(publishRequest.getTargetArn(), t -> new ArrayList<>()).add(publishRequest.getMessage());
		}
	}

	/** Subscription ARN -> [topic ARN, protocol, endpoint], a copy. */
	public static Map<String, List<String>> getSubscriptions() {
		synchronized (subscriptions) {
			return new LinkedHashMap<String, List<String>>(subscriptions);
		}
	}

	/** Target ARN -> the messages published to it, a copy. */
	public static Map<String, List<String>> getPublished() {
		synchronized (published) {
			Map<String, List<String>> copy = new LinkedHashMap<String, List<String>>();
			for (Map.Entry<String, List<String>> entry : published.entrySet()) {
				copy.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
			}
			return copy;
		}
	}
}
