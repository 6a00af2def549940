// Stand-in for the host platform's system config service: reads settings from t_sysconfig in the repository.
package bof.config;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import bof.oltp.FreeQueryModule;

public class SystemConfigService {

	/** The setting of that name, or null when t_sysconfig has no such row. */
	public ISystemConfig getSystemConfig(String name) {
		try (Connection conn = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = conn.prepareStatement("select c_value from t_sysconfig where c_name = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				String value = rs.getString(1);
				return () -> value;
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read t_sysconfig", e);
		}
	}
}
