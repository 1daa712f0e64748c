/*
 * Keeps every domain in one static map shared by all client instances and never emptied as a
 * whole, so items stay for the life of the process.
 */
package com.amazonaws.services.simpledb;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.DeleteAttributesRequest;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.ReplaceableAttribute;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.model.SelectResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the AWS SDK's SimpleDB client (AWS can't be reached and SimpleDB for Android isn't
 * served). It keeps the items of every domain (item name -> attribute name -> values) for the process
 * and answers the select expressions the code sends: "select * | a, `b`, ... from `domain`
 * [where c and c ...] [limit n]", each c being "name between 'x' and 'y'", "name = 'x'", "name > 'x'"
 * or "name like 'x%'", name an attribute or itemName(). Values compare as strings. A result holds
 * one page of at most limit items (100 without a limit), and the token of the next page if there is one.
 */
public class AmazonSimpleDBClient implements AmazonSimpleDB {

	private static final Map<String, Map<String, Map<String, List<String>>>> domains =
			new LinkedHashMap<String, Map<String, Map<String, List<String>>>>();

	private static final Pattern TOKEN = Pattern.compile("`[^`]*`|'[^']*'|[=>,*]|[^\\s`'=>,*]+");
	private static final String ITEM_NAME = "itemName()";

	public AmazonSimpleDBClient(CognitoCredentialsProvider credentialsProvider) {
	}

	/**
	 * Empty: the endpoint is ignored, where the SDK's client sends later requests to it.
	 */
	@Override
	public void setEndpoint(String endpoint) {
	}

	@Override
	public void putAttributes(PutAttributesRequest request) {
		synchronized (domains) {
			Map<String, List<String>> item = domains.computeIfAbsent(request.getDomainName(), d -> new LinkedHashMap<>())
					.computeIfAbsent(request.getItemName(), i -> new LinkedHashMap<>());
			for (ReplaceableAttribute attribute : request.getAttributes()) {
				if (Boolean.TRUE.equals(attribute.isReplace())) {
					item.remove(attribute.getName());
				}
			}
			for (ReplaceableAttribute attribute : request.getAttributes()) {
				List<String> values = item.computeIfAbsent(attribute.getName(), a -> new ArrayList<>());
				if (!values.contains(attribute.getValue())) {
					values.add(attribute.getValue());
				}
			}
		}
	}

	@Override
	public void deleteAttributes(DeleteAttributesRequest request) {
		synchronized (domains) {
			Map<String, Map<String, List<String>>> items = domains.get(request.getDomainName());
			if (items != null) {
				// Removes the whole item even when the request names attributes; SimpleDB then
				// deletes only those attributes.
				items.remove(request.getItemName());
			}
		}
	}

	@Override
	public SelectResult select(SelectRequest request) {
		String expression = request.getSelectExpression();
		List<String> tokens = new ArrayList<String>();
		Matcher matcher = TOKEN.matcher(expression);
		while (matcher.find()) {
			tokens.add(matcher.group().replaceAll("^[`']|[`']$", ""));
		}
		int from = tokens.indexOf("from");
		List<String> output = tokens.subList(1, from);
		String domain = tokens.get(from + 1);
		int limit = 100;
		List<String[]> conditions = new ArrayList<String[]>();
		for (int i = from + 2; i < tokens.size(); ) {
			String name = tokens.get(i);
			String op = i + 1 < tokens.size() ? tokens.get(i + 1) : "";
			if (name.equals("where") || name.equals("and")) {
				i++;
			} else if (name.equals("limit")) {
				limit = Integer.parseInt(op);
				i += 2;
			} else if (op.equals("between")) {
				conditions.add(new String[]{name, op, tokens.get(i + 2), tokens.get(i + 4)});
				i += 5;
			} else if (op.matches("=|>|like")) {
				conditions.add(new String[]{name, op, tokens.get(i + 2)});
				i += 3;
			} else {
				// Expressions SimpleDB accepts but this parser does not, such as order by or the <
				// and != operators, throw here.
				throw new IllegalArgumentException("Invalid select expression: " + expression);
			}
		}

		List<Item> result = new ArrayList<Item>();
		synchronized (domains) {
			Map<String, Map<String, List<String>>> items = domains.get(domain);
			if (items == null) {
				return new SelectResult(result, null);
			}
			int start = request.getNextToken() == null ? 0 : Integer.parseInt(request.getNextToken());
			int matched = 0;
			for (Map.Entry<String, Map<String, List<String>>> item : items.entrySet()) {
				if (matches(item.getKey(), item.getValue(), conditions) && matched++ >= start) {
					if (result.size() == limit) {
						// The next token is the item offset as a decimal string, where SimpleDB's
						// is opaque.
						return new SelectResult(result, String.valueOf(start + limit));
					}
					List<Attribute> attributes = new ArrayList<Attribute>();
					for (Map.Entry<String, List<String>> attribute : item.getValue().entrySet()) {
						if (output.contains("*") || output.contains(attribute.getKey())) {
							for (String value : attribute.getValue()) {
								attributes.add(new Attribute(attribute.getKey(), value));
							}
						}
					}
					result.add(new Item(item.getKey(), attributes));
				}
			}
		}
		return new SelectResult(result, null);
	}

	private static boolean matches(String itemName, Map<String, List<String>> item, List<String[]> conditions) {
		for (String[] c : conditions) {
			List<String> values = new ArrayList<String>();
			if (c[0].equals(ITEM_NAME)) {
				values.add(itemName);
			} else if (item.containsKey(c[0])) {
				values.addAll(item.get(c[0]));
			}
			boolean any = false;
			for (String v : values) {
				any |= v != null && holds(v, c);
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	private static boolean holds(String v, String[] c) {
		String op = c[1];
		if (op.equals("between")) {
			return v.compareTo(c[2]) >= 0 && v.compareTo(c[3]) <= 0;
		}
		if (op.equals("like")) {
			return c[2].endsWith("%") ? v.startsWith(c[2].substring(0, c[2].length() - 1)) : v.equals(c[2]);
		}
		return op.equals("=") ? v.equals(c[2]) : v.compareTo(c[2]) > 0;
	}
}
