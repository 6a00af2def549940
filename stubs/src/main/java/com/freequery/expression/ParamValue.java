// Stand-in for the host platform's ParamValue: a parameter value as the SQL text that replaces a parameter
// reference ({param:<id>}, see com.freequery.metadata.TextQuery).
package com.freequery.expression;

public abstract class ParamValue {

	/** The SQL text of this value. */
	public abstract String getSql();
}
