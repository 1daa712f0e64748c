package com.amazonaws.services.simpledb.model;

/**
 * Stand-in for the AWS SDK's SimpleDB SelectRequest. The stand-in's reads are always consistent.
 */
public class SelectRequest {

	private final String selectExpression;
	private String nextToken;

	public SelectRequest(String selectExpression) {
		this.selectExpression = selectExpression;
	}

	/**
	 * The flag is not kept, unlike the SDK's request, which sends it with the select.
	 */
	public SelectRequest withConsistentRead(Boolean consistentRead) {
		return this;
	}

	public String getSelectExpression() {
		return selectExpression;
	}

	public SelectRequest withNextToken(String nextToken) {
		this.nextToken = nextToken;
		return this;
	}

	public String getNextToken() {
		return nextToken;
	}
}
