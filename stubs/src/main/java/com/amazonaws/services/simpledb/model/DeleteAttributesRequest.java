package com.amazonaws.services.simpledb.model;

/**
 * Stand-in for the AWS SDK's SimpleDB DeleteAttributesRequest for a whole item.
 */
public class DeleteAttributesRequest {

	private final String domainName;
	private final String itemName;

	public DeleteAttributesRequest(String domainName, String itemName) {
		this.domainName = domainName;
		this.itemName = itemName;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getItemName() {
		return itemName;
	}
}
