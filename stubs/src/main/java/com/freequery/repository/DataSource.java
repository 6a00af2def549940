// Stand-in for the host platform's DataSource: a row of t_datasource. Each data source is a database of its own,
// reached over JDBC by its URL (c_url); ids contain a "." (e.g. "DS.sales").
package com.freequery.repository;

import bof.BOFException;
import bof.oltp.FreeQueryModule;
import bof.util.DBType;

import com.freequery.FreeQueryErrorCode;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String url;
	private DBType driverType;
	private String dbCharset;
	private String user;
	private String password;

	/** The data source with this id from t_datasource, null when absent. */
	public static DataSource load(String id) {
		try (Connection c = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = c.prepareStatement("select c_name, c_url, c_drivertype, c_charset, c_user,"
						+ " c_password from t_datasource where c_id=?")) {
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				DataSource ds = new DataSource();
				ds.id = id;
				ds.name = rs.getString(1);
				ds.url = rs.getString(2);
				String type = rs.getString(3);
				ds.driverType = type == null || type.isEmpty() ? null : DBType.valueOf(type);
				ds.dbCharset = rs.getString(4);
				ds.user = rs.getString(5);
				ds.password = rs.getString(6);
				return ds;
			}
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
	}

	/** Opens a new connection to this data source's database; the caller closes it. */
	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, user == null ? "" : user, password == null ? "" : password);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public DBType getDriverType() {
		return driverType;
	}

	public String getDbCharset() {
		return dbCharset;
	}
}
