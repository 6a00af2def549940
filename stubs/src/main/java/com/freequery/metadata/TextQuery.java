// Stand-in for the host platform's TextQuery: a SQL template with parameter references. A reference is written
// {param:<parameter id>}, e.g. "select * from sales where region = {param:OutputParameter.BV1.P1}"; it is
// replaced by the SQL text of that parameter's value (see com.freequery.expression.ParamValue).
package com.freequery.metadata;

import bof.BOFException;

import com.freequery.FreeQueryErrorCode;
import com.freequery.expression.ParamValue;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextQuery {

	private static final Pattern REFERENCE = Pattern.compile("\\{param:([^}]+)\\}");

	private String expressionText;

	public TextQuery(BusinessViewBO businessView) {
	}

	public void setExpressionText(String sql) {
		this.expressionText = sql;
	}

	/** The ids of the parameters the template references, in first-seen order. */
	public Set<String> getParameterIDList() {
		Set<String> ids = new LinkedHashSet<String>();
		Matcher m = REFERENCE.matcher(expressionText);
		while (m.find()) {
			ids.add(m.group(1));
		}
		return ids;
	}

	/**
	 * The template with every reference replaced by the SQL text of its value. A parameter without a value
	 * (absent or null) raises EXPR_PARAME_NULL_VALUE with detail "参数没有值(<id>)".
	 */
	public String toSql(Map<String, ParamValue> values) {
		Matcher m = REFERENCE.matcher(expressionText);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			ParamValue v = values == null ? null : values.get(m.group(1));
			if (v == null) {
				throw new BOFException(FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE).setDetail("参数没有值(" + m.group(1) + ")");
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(v.getSql()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
