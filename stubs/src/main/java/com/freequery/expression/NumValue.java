// Stand-in for the host platform's NumValue: a numeric value; INTEGER is written without a fraction.
package com.freequery.expression;

import bof.util.ValueType;

import java.math.BigDecimal;

public class NumValue extends ParamValue {

	private final double value;

	private final ValueType type;

	public NumValue(double value, ValueType type) {
		this.value = value;
		this.type = type;
	}

	@Override
	public String getSql() {
		if (type == ValueType.INTEGER) {
			return String.valueOf((long) value);
		}
		return BigDecimal.valueOf(value).toPlainString();
	}
}
