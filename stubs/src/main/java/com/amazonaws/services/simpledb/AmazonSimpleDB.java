package com.amazonaws.services.simpledb;

import com.amazonaws.services.simpledb.model.DeleteAttributesRequest;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.model.SelectResult;

/**
 * Stand-in for the AWS SDK's SimpleDB client interface: the calls the code makes (see
 * AmazonSimpleDBClient).
 */
public interface AmazonSimpleDB {

	void setEndpoint(String endpoint);

	SelectResult select(SelectRequest selectRequest);

	void putAttributes(PutAttributesRequest putAttributesRequest);

	void deleteAttributes(DeleteAttributesRequest deleteAttributesRequest);
}
