/*
 * Repository upgrade step that creates six tables and then seeds them. createTables first issues
 * one CREATE statement per table, built by UpgradeHelper.getCreateSQL for the given database type.
 * doUpgrade then inserts the catalog root node and one style row with prepared statements, so the
 * tables must exist before those inserts run. Any SQLException is printed, stops the remaining
 * inserts and makes the result false. getNewVersion names the version the repository is at after a
 * successful run.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeHelper;
import bof.repository.UpgradeTask;
import bof.util.DBType;
import bof.util.ValueType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Creates the page, style, user preference, favourite and map area tables, adds the catalog root
 * "公共页面" (PUBLIC_PAGES), seeds one default style and moves the version to 0.0.10. t_dp_page
 * gets c_iconpath later, from 0.0.28.
 */
public class UpgradeTask_0_0_4 extends UpgradeTask {

	/**
	 * Returns true only when every CREATE and both inserts ran without an SQLException.
	 */
	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		PreparedStatement prep = null;
		try {
			createTables(conn, type);
			prep = conn.prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			prep.setString(1, "PUBLIC_PAGES");
			prep.setString(2, "公共页面");
			prep.setString(3, "公共页面");
			// c_pid is left null, so this node has no parent row in t_restree.
			prep.setNull(4, Types.VARCHAR);
			prep.setString(5, "PORTAL_PAGE");
			prep.setInt(6, 0);
			// The same permission the PAGE_INTERACTS root ends up with after 0.0.20.
			prep.setString(7, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Permissions inherited=\"false\" role=\"ADMINS\" version=\"1.0\"><Permission descend=\"FOLDER_ONLY\" group_descend=\"false\" perm=\"READ\"/></Permissions>");
			prep.setString(8, "公共页面");
			// Created and last-modified come from two separate clock readings, so they can differ
			// by a millisecond.
			prep.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
			prep.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
			prep.executeUpdate();
			prep.close();
			// One built-in style, as 0.0.3 seeds its layouts.
			prep = conn.prepareStatement("insert into t_dp_style(c_id, c_name, c_url, c_img) values(?, ?, ?, ?)");
			prep.setString(1, "001");
			prep.setString(2, "默认");
			prep.setString(3, "style/default.css");
			prep.setString(4, "img/default_style.JPG");
			prep.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Errors from close are ignored so that they never replace the returned result.
			try { prep.close(); } catch (Exception e) {}
		}
		return true;
	}

	/**
	 * Each getCreateSQL call takes parallel arrays: column names, value types, nullability flags
	 * and key columns. A false flag means NOT NULL, as the primary key columns show. The statement
	 * is closed even when a CREATE fails, and that failure propagates to doUpgrade.
	 */
	private void createTables(Connection conn, DBType type) throws SQLException {
		Statement stat = conn.createStatement();
		try {
			String sql = null;

			sql = UpgradeHelper.getCreateSQL(type, "t_dp_page",
					new String[]{"c_id", "c_name", "c_desc", "c_alias", "c_paramconfig", "c_paramlayout"},
					new ValueType[]{ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.ASCII, ValueType.STRING},
					new boolean[]{false, true, true, true, true, true},
					new String[]{"c_id"});
			stat.executeUpdate(sql);

			sql = UpgradeHelper.getCreateSQL(type, "t_dp_style",
					new String[]{"c_id", "c_name", "c_url", "c_img"},
					new ValueType[]{ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING},
					new boolean[]{false, false, false, false},
					new String[]{"c_id"});
			stat.executeUpdate(sql);

			// The key is user plus setting key, the same two columns that UserStyleConfigPK maps.
			sql = UpgradeHelper.getCreateSQL(type, "t_dp_userstyle",
					new String[]{"c_userid", "c_key", "c_value"},
					new ValueType[]{ValueType.STRING, ValueType.STRING, ValueType.STRING},
					new boolean[]{false, false, true},
					new String[]{"c_userid", "c_key"});
			stat.executeUpdate(sql);

			sql = UpgradeHelper.getCreateSQL(type, "t_myfavorite",
					new String[]{"c_id", "c_name", "c_alias", "c_desc", "c_realresid", "c_restype", "c_resowner", "c_ispublic"},
					new ValueType[]{ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING},
					new boolean[]{false, true, true, true, true, true, true, true},
					new String[]{"c_id"});
			stat.executeUpdate(sql);

			// c_width and c_height map to primitive doubles, so they may not be null.
			sql = UpgradeHelper.getCreateSQL(type, "t_maparea",
					new String[]{"c_id", "c_title", "c_swf", "c_parentid", "c_width", "c_height"},
					new ValueType[]{ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.DOUBLE, ValueType.DOUBLE},
					new boolean[]{false, true, true, true, false, false},
					new String[]{"c_id"});
			stat.executeUpdate(sql);

			// Each row links one area to one extra child area. Both columns form the key, so a
			// given pair can be stored only once.
			sql = UpgradeHelper.getCreateSQL(type, "t_map_exchildarea",
					new String[]{"c_area_id", "c_exchildarea_id"},
					new ValueType[]{ValueType.STRING, ValueType.STRING},
					new boolean[]{false, false},
					new String[]{"c_area_id", "c_exchildarea_id"});
			stat.executeUpdate(sql);
		} finally {
			stat.close();
		}
	}

	public String getNewVersion() {
		return "0.0.10";
	}
}
