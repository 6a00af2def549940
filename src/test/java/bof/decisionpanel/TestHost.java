package bof.decisionpanel;

import bof.host.HostStart;
import bof.repository.Repository;
import bof.state.StateModule;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Test helper: wires the module through the start's own wiring on an in-memory repository (one per
 * JVM, so one per test class), and fills the host stand-ins' tables.
 */
public class TestHost {
	private static boolean wired;

	/** Wires the module once and signs in the host's administrator. */
	public static synchronized void start() throws Exception {
		if (!wired) {
			HostStart.wire("jdbc:h2:mem:repository;DB_CLOSE_DELAY=-1");
			wired = true;
		}
		signIn("admin");
	}

	public static StateModule state() {
		return (StateModule) DecisionPanelModule.getInstance().getStateModule();
	}

	public static void signIn(String userName) {
		state().signIn(userName);
	}

	public static Repository repository() {
		return DecisionPanelModule.getInstance().getDaoModule().getRepository();
	}

	/** Runs one statement with parameters on the repository. */
	public static void update(String sql, Object... args) throws SQLException {
		try (Connection c = repository().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ps.executeUpdate();
		}
	}

	/** First column of the first row of a query on the repository, or null. */
	public static Object query(String sql, Object... args) throws SQLException {
		try (Connection c = repository().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	public static void addUser(String id, String name, String role) throws SQLException {
		update("insert into t_user(c_userid, c_username, c_useralias) values(?, ?, ?)", id, name, name);
		update("insert into t_user_role(c_userid, c_roleid) values(?, ?)", id, role);
	}

	/**
	 * Creates the data source "DS.<name>" on an in-memory H2 database of its own and runs the given
	 * statements there (tables and rows of the test).
	 */
	public static String dataSource(String name, String... statements) throws SQLException {
		String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
			for (String sql : statements) {
				st.execute(sql);
			}
		}
		String id = "DS." + name;
		update("insert into t_datasource(c_id, c_name, c_url, c_drivertype, c_charset, c_user, c_password) values(?, ?, ?, 'H2', 'UTF-8', 'sa', '')",
				id, name, url);
		return id;
	}
}
