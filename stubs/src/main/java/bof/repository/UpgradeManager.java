// Stand-in for the host platform's upgrade run: keeps each module's version in t_moduleversion and runs the
// module's UpgradeTask_<version> classes one after another, storing each new version.
package bof.repository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class UpgradeManager {

	/**
	 * Upgrades the module whose tasks live in taskPackage (also the module's key in t_moduleversion). A fresh
	 * repository starts at "0.0.1"; while taskPackage.UpgradeTask_a_b_c exists for the current version a.b.c,
	 * it runs and its new version is stored. A task returning false stops the run.
	 */
	public static void upgrade(Repository repo, String taskPackage) throws Exception {
		try (Connection conn = repo.getConnection()) {
			String version = readVersion(conn, taskPackage);
			while (true) {
				Class<?> taskClass;
				try {
					taskClass = Class.forName(taskPackage + ".UpgradeTask_" + version.replace('.', '_'));
				} catch (ClassNotFoundException e) {
					return;
				}
				UpgradeTask task = (UpgradeTask) taskClass.getDeclaredConstructor().newInstance();
				if (!task.doUpgrade(conn, repo.getDatabaseType())) {
					return;
				}
				version = task.getNewVersion();
				writeVersion(conn, taskPackage, version);
			}
		}
	}

	private static String readVersion(Connection conn, String module) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement("select c_version from t_moduleversion where c_module = ?")) {
			ps.setString(1, module);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : "0.0.1";
		}
	}

	private static void writeVersion(Connection conn, String module, String version) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement("merge into t_moduleversion(c_module, c_version) key(c_module) values(?, ?)")) {
			ps.setString(1, module);
			ps.setString(2, version);
			ps.executeUpdate();
		}
	}
}
