/*
 * Rewrites the permission XML of the PAGE_INTERACTS resource-tree node that UpgradeTask_0_0_13
 * created. The new XML switches it to inherited permissions with FOLDER_ONLY descent for the
 * ADMINS READ entry.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UpgradeTask_0_0_15 extends UpgradeTask{
	public boolean doUpgrade(Connection conn,final DBType type) {
        try {
        	update(conn);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } 
		return true;
	}
	
    private void update(Connection conn) throws SQLException {
        PreparedStatement prep = null;
        try {
        	//更改互动规则节点的权限
        	String perXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Permissions inherited=\"true\" role=\"ADMINS\" version=\"1.0\"><Permission descend=\"FOLDER_ONLY\" group_descend=\"false\" perm=\"READ\"/></Permissions>";
        	prep = conn.prepareStatement("update t_restree set c_perm=? where c_resid =? ");
        	prep.setString(1, perXml);
        	prep.setString(2, "PAGE_INTERACTS");
        	// If no row has that c_resid, the update changes nothing and raises no error, so the
        	// task still returns true.
        	prep.executeUpdate();
        	
        } finally {
            try {
                prep.close();
            } catch (Exception e) {
            }
        }
    }

	public String getNewVersion() {
		return "0.0.16";
	}

}
