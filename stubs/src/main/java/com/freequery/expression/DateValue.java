// Stand-in for the host platform's DateValue: a DATE/TIME/DATETIME value given as text (yyyy-MM-dd,
// HH:mm:ss, yyyy-MM-dd HH:mm:ss). Its SQL text is a quoted literal; on Oracle dates go through to_date.
package com.freequery.expression;

import bof.util.DBType;
import bof.util.ValueType;

public class DateValue extends ParamValue {

	private final String value;

	private final ValueType type;

	private final DBType dbType;

	public DateValue(String value, ValueType type, DBType dbType) {
		this.value = value;
		this.type = type;
		this.dbType = dbType;
	}

	@Override
	public String getSql() {
		String literal = "'" + value.replace("'", "''") + "'";
		if ((dbType == DBType.ORACLE || dbType == DBType.ORACLE_OCI) && type != ValueType.TIME) {
			return "to_date(" + literal + (type == ValueType.DATE ? ",'yyyy-mm-dd')" : ",'yyyy-mm-dd hh24:mi:ss')");
		}
		return literal;
	}
}
