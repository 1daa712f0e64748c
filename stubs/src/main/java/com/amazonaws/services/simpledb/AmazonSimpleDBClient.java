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
 * and answers the select expressions the code sends: "select * | itemName() | a, `b`, ... from `domain`
 * [where c and c ...] [limit n]", each c being "name between 'x' and 'y'", "name op 'x'" (op one of
 * = != > >= < <=) or "name like 'x%'", name an attribute or itemName(). Values compare as strings.
 */
public class AmazonSimpleDBClient implements AmazonSimpleDB {

	private static final Map<String, Map<String, Map<String, List<String>>>> domains =
			new LinkedHashMap<String, Map<String, Map<String, List<String>>>>();

	private static final Pattern TOKEN = Pattern.compile(
			"\\s*(`(?:[^`]|``)*`|'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|itemName\\(\\)|[<>!]?=|[<>,*]|[^\\s`'\"<>!=,*]+)",
			Pattern.CASE_INSENSITIVE);
	private static final String ITEM_NAME = "itemName()";

	private String endpoint;

	public AmazonSimpleDBClient(CognitoCredentialsProvider credentialsProvider) {
	}

	@Override
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	@Override
	public void putAttributes(PutAttributesRequest request) {
		synchronized (domains) {
			Map<String, Map<String, List<String>>> items = domains.get(request.getDomainName());
			if (items == null) {
				items = new LinkedHashMap<String, Map<String, List<String>>>();
				domains.put(request.getDomainName(), items);
			}
			Map<String, List<String>> item = items.get(request.getItemName());
			if (item == null) {
				item = new LinkedHashMap<String, List<String>>();
				items.put(request.getItemName(), item);
			}
			for (ReplaceableAttribute attribute : request.getAttributes()) {
				if (Boolean.TRUE.equals(attribute.isReplace())) {
					item.remove(attribute.getName());
				}
			}
			for (ReplaceableAttribute attribute : request.getAttributes()) {
				List<String> values = item.get(attribute.getName());
				if (values == null) {
					values = new ArrayList<String>();
					item.put(attribute.getName(), values);
				}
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
				items.remove(request.getItemName());
			}
		}
	}

	@Override
	public SelectResult select(SelectRequest request) {
		String expression = request.getSelectExpression();
		List<String> tokens = new ArrayList<String>();
		Matcher matcher = TOKEN.matcher(expression);
		int end = 0;
		while (matcher.find() && matcher.start() == end) {
			tokens.add(matcher.group(1));
			end = matcher.end();
		}
		if (expression.substring(end).trim().length() > 0) {
			throw invalid(expression);
		}

		Parser p = new Parser(tokens, expression);
		p.expect("select");
		List<String> output = null;
		if (!p.accept("*")) {
			output = new ArrayList<String>();
			do {
				output.add(p.name());
			} while (p.accept(","));
		}
		p.expect("from");
		String domain = p.name();
		List<String[]> conditions = new ArrayList<String[]>();
		if (p.accept("where")) {
			do {
				String name = p.name();
				String op = p.next().toLowerCase();
				if (op.equals("between")) {
					String low = p.value();
					p.expect("and");
					conditions.add(new String[]{name, op, low, p.value()});
				} else if (op.matches("like|=|!=|>|>=|<|<=")) {
					conditions.add(new String[]{name, op, p.value()});
				} else {
					throw invalid(expression);
				}
			} while (p.accept("and"));
		}
		int limit = Integer.MAX_VALUE;
		if (p.accept("limit")) {
			limit = Integer.parseInt(p.next());
		}
		if (p.more()) {
			throw invalid(expression);
		}

		List<Item> result = new ArrayList<Item>();
		synchronized (domains) {
			Map<String, Map<String, List<String>>> items = domains.get(domain);
			if (items == null) {
				return new SelectResult(result);
			}
			for (Map.Entry<String, Map<String, List<String>>> item : items.entrySet()) {
				if (result.size() >= limit) {
					break;
				}
				if (matches(item.getKey(), item.getValue(), conditions)) {
					List<Attribute> attributes = new ArrayList<Attribute>();
					for (Map.Entry<String, List<String>> attribute : item.getValue().entrySet()) {
						if (output == null || output.contains(attribute.getKey())) {
							for (String value : attribute.getValue()) {
								attributes.add(new Attribute(attribute.getKey(), value));
							}
						}
					}
					result.add(new Item(item.getKey(), attributes));
				}
			}
		}
		return new SelectResult(result);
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
			StringBuilder regex = new StringBuilder();
			for (String part : c[2].split("%", -1)) {
				regex.append(regex.length() > 0 ? ".*" : "").append(Pattern.quote(part));
			}
			return v.matches(regex.toString());
		}
		int cmp = v.compareTo(c[2]);
		return op.equals("=") ? cmp == 0 : op.equals("!=") ? cmp != 0 : op.equals(">") ? cmp > 0
				: op.equals(">=") ? cmp >= 0 : op.equals("<") ? cmp < 0 : cmp <= 0;
	}

	private static IllegalArgumentException invalid(String expression) {
		return new IllegalArgumentException("Invalid select expression: " + expression);
	}

	private static class Parser {
		private final List<String> tokens;
		private final String expression;
		private int i;

		Parser(List<String> tokens, String expression) {
			this.tokens = tokens;
			this.expression = expression;
		}

		boolean more() {
			return i < tokens.size();
		}

		String next() {
			if (!more()) {
				throw invalid(expression);
			}
			return tokens.get(i++);
		}

		boolean accept(String keyword) {
			if (more() && tokens.get(i).equalsIgnoreCase(keyword)) {
				i++;
				return true;
			}
			return false;
		}

		void expect(String keyword) {
			if (!accept(keyword)) {
				throw invalid(expression);
			}
		}

		/** An attribute or domain name, bare or in backquotes, or itemName(). */
		String name() {
			String t = next();
			if (t.equalsIgnoreCase(ITEM_NAME)) {
				return ITEM_NAME;
			}
			if (t.startsWith("`")) {
				return t.substring(1, t.length() - 1).replace("``", "`");
			}
			if (t.startsWith("'") || t.startsWith("\"") || t.matches("[<>!=,*]+")) {
				throw invalid(expression);
			}
			return t;
		}

		/** A value in single or double quotes. */
		String value() {
			String t = next();
			char q = t.charAt(0);
			if (q != '\'' && q != '"') {
				throw invalid(expression);
			}
			return t.substring(1, t.length() - 1).replace("" + q + q, "" + q);
		}
	}
}
