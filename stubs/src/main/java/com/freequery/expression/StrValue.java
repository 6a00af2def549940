// Stand-in for the host platform's StrValue: a value whose SQL text is given as is (an already quoted literal,
// or raw text for other types).
package com.freequery.expression;

public class StrValue extends ParamValue {

	private final String text;

	public StrValue(String text) {
		this.text = text;
	}

	@Override
	public String getSql() {
		return text;
	}
}
