package com.amazonaws.services.simpledb.model;

/**
 * Stand-in for the AWS SDK's SimpleDB Attribute: a name and one value.
 */
public class Attribute {

	private final String name;
	private final String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
