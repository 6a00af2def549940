/*
 * Stand-in for the host platform's query-engine tables: creates, in the repository database, the
 * tables the com.freequery stand-ins read and write (data sources, business views with their
 * fields and parameters, number formats, departments, report fields/parameters, resource audit)
 * and seeds the six default number formats. Idempotent.
 */
package bof.host;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class QueryTables {

	private static final String[] DDL = {
		"create table if not exists t_datasource (c_id varchar(255) primary key, c_name varchar(255),"
				+ " c_url varchar(1000), c_drivertype varchar(50), c_charset varchar(50),"
				+ " c_user varchar(255), c_password varchar(255))",
		"create table if not exists t_businessview (c_id varchar(255) primary key, c_name varchar(255),"
				+ " c_alias varchar(255), c_datasourceid varchar(255), c_sql clob, c_viewtype varchar(50),"
				+ " c_paramlayout clob, c_audited boolean default true)",
		"create table if not exists t_bv_field (c_id varchar(255) primary key, c_bvid varchar(255),"
				+ " c_name varchar(255), c_alias varchar(255), c_datatype varchar(50), c_dataformat varchar(255),"
				+ " c_aggregate varchar(50), c_orderby varchar(10), c_order int)",
		"create table if not exists t_parameter (c_id varchar(255) primary key, c_bvid varchar(255),"
				+ " c_name varchar(255), c_alias varchar(255), c_desc varchar(1000), c_datatype varchar(50),"
				+ " c_datasourceid varchar(255), c_componenttype varchar(50), c_componentdefine clob,"
				+ " c_defaulttype varchar(50), c_defaultvalue clob, c_standbytype varchar(50), c_standbyvalue clob,"
				+ " c_roottype varchar(50), c_rootvalue clob, c_display boolean default true,"
				+ " c_manual boolean default false, c_multselect boolean default false, c_order int)",
		"create table if not exists t_dataformat (c_name varchar(255) primary key, c_type varchar(50),"
				+ " c_decimal int, c_prefix varchar(50), c_suffix varchar(50), c_scale double)",
		"create table if not exists t_department (c_id varchar(255) primary key, c_name varchar(255),"
				+ " c_parentid varchar(255))",
		"create table if not exists t_report_field (c_reportid varchar(255), c_id varchar(255),"
				+ " c_alias varchar(255), c_order int)",
		"create table if not exists t_report_param (c_reportid varchar(255), c_paramid varchar(255), c_order int)",
		"create table if not exists t_resaudit (c_resid varchar(255), c_time timestamp)" };

	// name, value type, decimals of the default formats
	private static final Object[][] FORMATS = { { "<整型-默认值>", "INTEGER", 0 }, { "<浮点型-默认值>", "DOUBLE", 2 },
			{ "<字符串-默认值>", "STRING", 0 }, { "<日期-默认值>", "DATE", 0 }, { "<时间-默认值>", "TIME", 0 },
			{ "<日期时间-默认值>", "DATETIME", 0 } };

	public static void create(Connection c) throws SQLException {
		Statement st = c.createStatement();
		try {
			for (String sql : DDL) {
				st.executeUpdate(sql);
			}
		} finally {
			st.close();
		}
		PreparedStatement find = c.prepareStatement("select 1 from t_dataformat where c_name=?");
		PreparedStatement insert = c.prepareStatement("insert into t_dataformat"
				+ " (c_name, c_type, c_decimal, c_prefix, c_suffix, c_scale) values (?,?,?,'','',1)");
		try {
			for (Object[] f : FORMATS) {
				find.setString(1, (String) f[0]);
				ResultSet rs = find.executeQuery();
				boolean exists = rs.next();
				rs.close();
				if (!exists) {
					insert.setString(1, (String) f[0]);
					insert.setString(2, (String) f[1]);
					insert.setInt(3, (Integer) f[2]);
					insert.executeUpdate();
				}
			}
		} finally {
			find.close();
			insert.close();
		}
	}
}
