/*
 * Adds a column c_content with the ASCII value type to t_dp_usr_dashlet, using the ALTER statement
 * UpgradeHelper builds for the database type, and reports version 0.0.11.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeHelper;
import bof.repository.UpgradeTask;
import bof.util.DBType;
import bof.util.ValueType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class UpgradeTask_0_0_10 extends UpgradeTask{
	public boolean doUpgrade(Connection conn,final DBType type) {
        try {
            alterTables(conn,type);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } 
		return true;
	}
	
    private void alterTables(Connection conn, final DBType type) throws SQLException {
        Statement stat = conn.createStatement();
        try {
        	String sql = null;
        	//桌面表加列
            sql = UpgradeHelper.getAddColumnSQL(type, "t_dp_usr_dashlet","c_content",ValueType.ASCII,true);
            stat.executeUpdate(sql);
            
        } catch (SQLException e) {
        	// A failing ALTER is printed here and not rethrown, so doUpgrade still returns true.
        	// Only a failure while creating the statement reaches doUpgrade's catch.
        	e.printStackTrace();
        } finally {
            stat.close();
        }
    }
	public String getNewVersion() {
		return "0.0.11";
	}

}
