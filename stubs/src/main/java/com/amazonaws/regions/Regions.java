package com.amazonaws.regions;

/**
 * Stand-in for the AWS SDK's region list: the one region the code names.
 */
public enum Regions {
	US_EAST_1
}
