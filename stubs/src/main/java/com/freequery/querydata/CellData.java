// Stand-in for the host platform's CellData: one typed value of a query result plus its display text. A NULL
// database value gives zero numbers and empty text.
package com.freequery.querydata;

import bof.util.ValueType;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class CellData {

	private ValueType type;
	private int intValue;
	private double doubleValue;
	private String stringValue;
	private String displayValue;

	public CellData() {
	}

	/** Reads column col of the current row as the given type; the display text is the plain value text. */
	public static CellData read(ResultSet rs, int col, ValueType type) throws SQLException {
		CellData cell = new CellData();
		cell.type = type;
		String text;
		if (type == ValueType.INTEGER || type == ValueType.DOUBLE) {
			BigDecimal n = rs.getBigDecimal(col);
			if (n != null) {
				cell.intValue = n.intValue();
				cell.doubleValue = n.doubleValue();
			}
			text = n == null ? "" : type == ValueType.INTEGER ? String.valueOf(cell.intValue)
					: BigDecimal.valueOf(cell.doubleValue).toPlainString();
		} else if (type == ValueType.DATE || type == ValueType.TIME || type == ValueType.DATETIME) {
			java.util.Date d = rs.getTimestamp(col);
			String pattern = type == ValueType.DATE ? "yyyy-MM-dd" : type == ValueType.TIME ? "HH:mm:ss"
					: "yyyy-MM-dd HH:mm:ss";
			text = d == null ? "" : new SimpleDateFormat(pattern).format(d);
		} else {
			text = Objects.toString(rs.getString(col), "");
		}
		cell.stringValue = text;
		cell.displayValue = text;
		return cell;
	}

	/** The value type that a JDBC column type maps to. */
	public static ValueType typeOf(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return ValueType.INTEGER;
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return ValueType.DOUBLE;
		case Types.DATE:
			return ValueType.DATE;
		case Types.TIME:
			return ValueType.TIME;
		case Types.TIMESTAMP:
			return ValueType.DATETIME;
		default:
			return ValueType.STRING;
		}
	}

	public ValueType getType() {
		return type;
	}

	public void setType(ValueType type) {
		this.type = type;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public double getDoubleValue() {
		return doubleValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CellData)) {
			return false;
		}
		CellData c = (CellData) o;
		return type == c.type && intValue == c.intValue && Double.compare(doubleValue, c.doubleValue) == 0
				&& Objects.equals(stringValue, c.stringValue) && Objects.equals(displayValue, c.displayValue);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, intValue, doubleValue, stringValue, displayValue);
	}
}
