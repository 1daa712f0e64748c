package com.amazonaws.services.simpledb.model;

import java.util.List;

/**
 * Stand-in for the AWS SDK's SimpleDB PutAttributesRequest.
 */
public class PutAttributesRequest {

	private final String domainName;
	private final String itemName;
	private final List<ReplaceableAttribute> attributes;

	public PutAttributesRequest(String domainName, String itemName, List<ReplaceableAttribute> attributes) {
		this.domainName = domainName;
		this.itemName = itemName;
		// Holds the caller's list as is, where the SDK's request copies it.
		this.attributes = attributes;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getItemName() {
		return itemName;
	}

	public List<ReplaceableAttribute> getAttributes() {
		return attributes;
	}
}
