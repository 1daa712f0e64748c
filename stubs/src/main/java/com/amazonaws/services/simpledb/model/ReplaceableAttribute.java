package com.amazonaws.services.simpledb.model;

/**
 * Stand-in for the AWS SDK's SimpleDB ReplaceableAttribute: name, value, and whether the value
 * replaces the attribute's values or is added to them.
 */
public class ReplaceableAttribute {

	private String name;
	private String value;
	private Boolean replace;

	public ReplaceableAttribute withName(String name) {
		this.name = name;
		return this;
	}

	public ReplaceableAttribute withValue(String value) {
		this.value = value;
		return this;
	}

	public ReplaceableAttribute withReplace(Boolean replace) {
		this.replace = replace;
		return this;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Boolean isReplace() {
		return replace;
	}
}
