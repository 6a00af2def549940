// Stand-in for the host platform's operation log module: writes each operation as a row of t_operationlog.
package bof.repository;

import bof.util.UUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class OperationLogModule implements IOperationLogModule {

	private final Repository repository;

	public OperationLogModule(Repository repository) {
		this.repository = repository;
	}

	public void addOperationLog(String userName, String userAlias, String typeMsg, String detail, String sessionId) {
		try (Connection conn = repository.getConnection();
				PreparedStatement ps = conn.prepareStatement("insert into t_operationlog(c_id, c_username, c_useralias,"
						+ " c_type, c_detail, c_sessionid, c_time) values(?, ?, ?, ?, ?, ?, ?)")) {
			ps.setString(1, UUIDGenerator.generate());
			ps.setString(2, userName);
			ps.setString(3, userAlias);
			ps.setString(4, typeMsg);
			ps.setString(5, detail);
			ps.setString(6, sessionId);
			ps.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
