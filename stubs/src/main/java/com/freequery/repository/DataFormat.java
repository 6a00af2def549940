// Stand-in for the host platform's DataFormat: a named number format (row of t_dataformat): value type, decimal
// count, prefix/suffix and scale (the value is divided by the scale).
package com.freequery.repository;

import bof.util.ValueType;

public class DataFormat {

	private final ValueType type;
	private final int decimal;
	private final String prefix;
	private final String suffix;
	private final double scale;

	DataFormat(ValueType type, int decimal, String prefix, String suffix, double scale) {
		this.type = type;
		this.decimal = decimal;
		this.prefix = prefix;
		this.suffix = suffix;
		this.scale = scale;
	}

	public ValueType getType() {
		return type;
	}

	public int getDecimal() {
		return decimal;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public double getScale() {
		return scale;
	}
}
