/*
 * Renames the function-list entry whose c_funcid is CUSTOM_COMMONSETTINGS_REGIONALMAP, writing one
 * label into its name, alias and description. It returns false on any SQLException, including one
 * from closing the statement.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_30 extends UpgradeTask {
	
	private static final Logger log = Logger.getLogger (UpgradeTask_0_0_30.class);

	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
	      //更新funclist表中的"地图区域"  "FUNCNAME","FUNCALIAS" 值和 funcid=CUSTOM_COMMONSETTINGS_REGIONALMAP 的行 
		PreparedStatement ps = null;
		try {
			ps = conn
					.prepareStatement("update t_funclist set c_funcname = ?, c_funcalias = ?, c_funcdesc= ? where c_funcid = ?");
			ps.setString(1, "地图区域设置");
			ps.setString(2, "地图区域设置");
			ps.setString(3, "地图区域设置");
			ps
					.setString(4, "CUSTOM_COMMONSETTINGS_REGIONALMAP");
			// If no row has that id, zero rows change and the method still returns true.
			ps.executeUpdate();
		} catch (SQLException ex) {
			return false;
		} finally {
			if (ps != null)
			{
				try {
					ps.close();
				} catch (SQLException e) {
					// A failure to close returns false even though the update has already run.
					return false;
				}	
			}
		}
		return true;
	}
	
	public String getNewVersion () {
		return "0.0.31";
	}
}
