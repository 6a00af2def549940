// Stand-in for the host platform's ConfigService: reads a system setting from t_sysconfig (c_name = the
// SysParams constant name); null when it is not set.
package com.freequery.config;

import bof.BOFException;
import bof.oltp.FreeQueryModule;

import com.freequery.FreeQueryErrorCode;
import com.freequery.util.SysParams;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ConfigService {

	private static final ConfigService instance = new ConfigService();

	public static ConfigService getInstance() {
		return instance;
	}

	public String getConfigValue(SysParams param) {
		try (Connection c = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = c.prepareStatement("select c_value from t_sysconfig where c_name=?")) {
			ps.setString(1, param.name());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
	}
}
