/*
 * Adds a nullable string column c_iconpath to t_dp_page and reports the schema target 0.0.29.
 * doUpgrade returns false only if the statement cannot be created or closed.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeHelper;
import bof.repository.UpgradeTask;
import bof.util.DBType;
import bof.util.ValueType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class UpgradeTask_0_0_28 extends UpgradeTask {

	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		try {
			alterTables(conn, type);
			return true;
		} catch (SQLException e) {	
			e.printStackTrace();
			return false;
		} 
	}

	private void alterTables(Connection conn,DBType type) throws SQLException {
		Statement stat = conn.createStatement();    

		// A failed ALTER is printed here and not rethrown, so doUpgrade still returns true.
		// Closing the statement in finally runs either way.
		try {	
			String sql = null;					
			sql = UpgradeHelper.getAddColumnSQL (type, "t_dp_page",  "c_iconpath", ValueType.STRING, true);
			stat.executeUpdate(sql);
		} 
		catch (SQLException e) {	
			e.printStackTrace();
		}finally {
			stat.close();
		}
	}
	
	public String getNewVersion () {
		return "0.0.29";
	}
}
