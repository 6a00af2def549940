// Stand-in for the host platform's MultiValue: a multi-select value given as comma-separated text. Its SQL text
// is the list for an IN (...): strings quoted (quotes doubled; items already quoted kept), numbers checked and
// written plainly.
package com.freequery.expression;

import bof.util.ValueType;

import java.math.BigDecimal;

public class MultiValue extends ParamValue {

	private final String value;

	private final ValueType type;

	public MultiValue(String value, ValueType type) {
		this.value = value;
		this.type = type;
	}

	@Override
	public String getSql() {
		StringBuilder sb = new StringBuilder();
		for (String item : value.split(",")) {
			item = item.trim();
			if (sb.length() > 0) {
				sb.append(',');
			}
			if (type == ValueType.INTEGER || type == ValueType.DOUBLE) {
				sb.append(new BigDecimal(item).toPlainString());
			} else if (item.length() > 1 && item.startsWith("'") && item.endsWith("'")) {
				sb.append(item);
			} else {
				sb.append('\'').append(item.replace("'", "''")).append('\'');
			}
		}
		return sb.toString();
	}
}
