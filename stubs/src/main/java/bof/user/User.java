// Stand-in for the host platform's user object: a plain row of t_user (id, name, alias), read from the repository.
package bof.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import bof.oltp.FreeQueryModule;

public class User implements IUser {

	private final String id;

	private final String name;

	private final String alias;

	public User(String id, String name, String alias) {
		this.id = id;
		this.name = name;
		this.alias = alias;
	}

	/** The t_user row whose given column (c_userid or c_username) equals value, or null. */
	public static IUser find(String column, String value) {
		String sql = "select c_userid, c_username, c_useralias from t_user where " + column + " = ?";
		try (Connection conn = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = conn.prepareStatement(sql)) {
			ps.setString(1, value);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? new User(rs.getString(1), rs.getString(2), rs.getString(3)) : null;
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read t_user", e);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}
}
