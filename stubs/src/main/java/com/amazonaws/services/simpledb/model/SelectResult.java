package com.amazonaws.services.simpledb.model;

import java.util.List;

/**
 * Stand-in for the AWS SDK's SimpleDB SelectResult.
 */
public class SelectResult {

	private final List<Item> items;
	private final String nextToken;

	public SelectResult(List<Item> items, String nextToken) {
		this.items = items;
		this.nextToken = nextToken;
	}

	public List<Item> getItems() {
		return items;
	}

	/** The token that asks for the next page, or null on the last page. */
	public String getNextToken() {
		return nextToken;
	}
}
