// Stand-in for the host platform's ResAuditBO: records a resource audit entry (t_resaudit: resource id, time).
package com.freequery.config;

import bof.BOFException;
import bof.oltp.FreeQueryModule;

import com.freequery.FreeQueryErrorCode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ResAuditBO {

	private static final ResAuditBO instance = new ResAuditBO();

	public static ResAuditBO getInstance() {
		return instance;
	}

	public void insertAudit(String resourceId) {
		try (Connection c = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = c.prepareStatement("insert into t_resaudit (c_resid, c_time) values (?,?)")) {
			ps.setString(1, resourceId);
			ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
	}
}
