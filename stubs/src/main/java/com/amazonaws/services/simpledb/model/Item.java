package com.amazonaws.services.simpledb.model;

import java.util.List;

/**
 * Stand-in for the AWS SDK's SimpleDB Item: its name and attributes.
 */
public class Item {

	private final String name;
	private final List<Attribute> attributes;

	public Item(String name, List<Attribute> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}
}
