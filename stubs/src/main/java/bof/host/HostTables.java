// Stand-in for the host platform's own schema: creates the host tables the module and the stand-ins use
// (catalog tree, functions and roles, users, operation log, settings, module versions) and seeds
// the roles ADMINS and USERS and the user admin. Safe to run again.
package bof.host;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class HostTables {

	private static final String[] DDL = {
			"create table if not exists t_restree(c_resid varchar(255) primary key, c_resname varchar(255),"
					+ " c_resalias varchar(255), c_pid varchar(255), c_restype varchar(255), c_order integer,"
					+ " c_perm varchar(4000), c_resdesc varchar(4000), c_created timestamp, c_lastmodified timestamp,"
					+ " c_status varchar(50), c_image varchar(255))",
			"create table if not exists t_funclist(c_funcid varchar(255) primary key, c_funcname varchar(255),"
					+ " c_funcalias varchar(255), c_funcdesc varchar(255), c_sysid varchar(255), c_pfuncid varchar(255))",
			"create table if not exists t_role(c_roleid varchar(255) primary key, c_rolename varchar(255))",
			"create table if not exists t_role_func(c_roleid varchar(255), c_funcid varchar(255))",
			"create table if not exists t_user(c_userid varchar(255) primary key, c_username varchar(255),"
					+ " c_useralias varchar(255))",
			"create table if not exists t_user_role(c_userid varchar(255), c_roleid varchar(255),"
					+ " primary key(c_userid, c_roleid))",
			"create table if not exists t_operationlog(c_id varchar(255) primary key, c_username varchar(255),"
					+ " c_useralias varchar(255), c_type varchar(255), c_detail varchar(4000), c_sessionid varchar(255),"
					+ " c_time timestamp)",
			"create table if not exists t_sysconfig(c_name varchar(255) primary key, c_value varchar(4000))",
			"create table if not exists t_moduleversion(c_module varchar(255) primary key, c_version varchar(50))" };

	public static void create(Connection c) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String ddl : DDL) {
				st.executeUpdate(ddl);
			}
		}
		try (PreparedStatement ps = c.prepareStatement("merge into t_role(c_roleid, c_rolename) key(c_roleid) values(?, ?)")) {
			for (String role : new String[] { "ADMINS", "USERS" }) {
				ps.setString(1, role);
				ps.setString(2, role);
				ps.executeUpdate();
			}
		}
		// The host's administrator, whom the start signs in by default.
		try (PreparedStatement user = c.prepareStatement("merge into t_user(c_userid, c_username, c_useralias) key(c_userid) values(?, ?, ?)");
				PreparedStatement role = c.prepareStatement("merge into t_user_role(c_userid, c_roleid) key(c_userid, c_roleid) values(?, ?)")) {
			user.setString(1, "admin");
			user.setString(2, "admin");
			user.setString(3, "admin");
			user.executeUpdate();
			role.setString(1, "admin");
			role.setString(2, "ADMINS");
			role.executeUpdate();
		}
	}
}
