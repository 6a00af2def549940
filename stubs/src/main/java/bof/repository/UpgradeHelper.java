// Stand-in for the host platform's UpgradeHelper: builds the DDL the upgrade tasks run (standard SQL, as H2 takes it).
package bof.repository;

import bof.util.DBType;
import bof.util.ValueType;

public class UpgradeHelper {

	/** Flags beyond the column list are ignored; a null primaryKey means no primary key. */
	public static String getCreateSQL(DBType type, String table, String[] columns, ValueType[] types,
			boolean[] nullable, String[] primaryKey) {
		StringBuilder sql = new StringBuilder("create table " + table + " (");
		for (int i = 0; i < columns.length; i++) {
			sql.append(i == 0 ? "" : ", ").append(column(columns[i], types[i], nullable[i]));
		}
		if (primaryKey != null) {
			sql.append(", primary key (").append(String.join(", ", primaryKey)).append(")");
		}
		return sql.append(")").toString();
	}

	public static String getAddColumnSQL(DBType type, String table, String column, ValueType valueType,
			boolean nullable) {
		return "alter table " + table + " add " + column(column, valueType, nullable);
	}

	private static String column(String name, ValueType type, boolean nullable) {
		return name + " " + sqlType(type) + (nullable ? "" : " not null");
	}

	private static String sqlType(ValueType type) {
		switch (type) {
		case INTEGER:
			return "integer";
		case DOUBLE:
			return "double";
		case DATE:
			return "date";
		case TIME:
			return "time";
		case DATETIME:
			return "timestamp";
		case ASCII:
			return "clob";
		default:
			return "varchar(4000)";
		}
	}
}
