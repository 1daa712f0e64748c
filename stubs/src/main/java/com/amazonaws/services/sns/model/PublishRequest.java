package com.amazonaws.services.sns.model;

/**
 * Stand-in for the AWS SDK's SNS PublishRequest: target ARN and message (its structure is not kept).
 */
public class PublishRequest {

	private String targetArn;
	private String message;

	public String getTargetArn() {
		return targetArn;
	}

	public void setTargetArn(String targetArn) {
		this.targetArn = targetArn;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageStructure(String messageStructure) {
	}
}
