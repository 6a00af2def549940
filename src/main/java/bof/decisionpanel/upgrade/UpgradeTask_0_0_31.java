/*
 * Sets the label for the map-region entries in two tables: the function list row
 * CUSTOM_COMMONSETTINGS_REGIONALMAP and the resource tree row MAPAREA_MANAGE. In each row the same
 * label goes into the name, alias and description columns. Each update closes its own statement
 * and reports failure as false.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_31 extends UpgradeTask {

	private static final Logger log =
								Logger.getLogger (UpgradeTask_0_0_31.class);

	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		// && short-circuits, so the resource tree is updated only if the function list update
		// succeeded, and the first false ends the upgrade.
		return updateFunclist(conn, type) && updateRestree(conn, type);
	}

	//更新funclist表中的"地图区域"  "FUNCNAME","FUNCALIAS" 值和 funcid=CUSTOM_COMMONSETTINGS_REGIONALMAP 的行
	public boolean updateFunclist(Connection conn, DBType type) {
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("update t_funclist set c_funcname = ?, c_funcalias = ?, c_funcdesc= ? where c_funcid = ?");
			// This is a shorter label than the one UpgradeTask_0_0_30 wrote into the same row, so
			// after this step the row holds this value.
			ps.setString(1, "地图区域");
			ps.setString(2, "地图区域");
			ps.setString(3, "地图区域");
			ps
					.setString(4, "CUSTOM_COMMONSETTINGS_REGIONALMAP");
			ps.executeUpdate();
		} catch (SQLException ex) {
			return false;
		} finally {
			if (ps != null)
			{
				try {
					ps.close();
				} catch (SQLException e) {
					return false;
				}
			}
		}
		return true;
	}

	// 更新 RESOURCETREE中的"地图区域"记录. resourceid= MAPAREA_MANAGE
	public boolean updateRestree(Connection conn, DBType type) {
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("update t_restree set c_resname=?, c_resalias=?,  c_resdesc=? where c_resid=?");
			ps.setString(1, "地图区域");
			ps.setString(2, "地图区域");
			ps.setString(3, "地图区域");
			ps.setString(4, "MAPAREA_MANAGE");
			// A missing MAPAREA_MANAGE row changes nothing and still counts as success.
			ps.executeUpdate();
		} catch (SQLException ex) {
			return false;
		} finally {
			if (ps!= null )
			{
				try {
					ps.close();
				} catch (SQLException e) {
					return false;
				}
			}

		}
		return true;
	}


	public String getNewVersion () {
		return "0.0.32";
	}

}
