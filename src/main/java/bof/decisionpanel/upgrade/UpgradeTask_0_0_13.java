/*
 * Adds one node, with id and type PAGE_INTERACTS, to the resource tree table t_restree. It serves
 * as the container for interaction rules rather than for any single rule. doUpgrade runs the
 * insert and turns an SQLException into a printed stack trace and false.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class UpgradeTask_0_0_13 extends UpgradeTask{
	public boolean doUpgrade(Connection conn,final DBType type) {
        PreparedStatement prep = null;
        try {
        	initPageInteract(conn,type);

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                prep.close();
            } catch (Exception ign) {
            }
        }
		return true;
	}
	
    private void initPageInteract(Connection conn, final DBType type) throws SQLException {
        PreparedStatement prep = null;
        try {

        	//在我的资源树上，加入“互动规则”，注意不是互动规则里的具体条目
            prep = conn.prepareStatement("insert into t_restree(c_resid, c_resname, c_resalias, c_pid, c_restype, c_order, c_perm, c_resdesc,c_created,c_lastmodified) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            prep.setString(1, "PAGE_INTERACTS");
            prep.setString(2, "互动规则");
            prep.setString(3, "互动规则");
            prep.setNull(4,Types.VARCHAR);
            prep.setString(5, "PAGE_INTERACTS");
            prep.setInt(6, 0);
            prep.setString(7, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Permissions inherited=\"false\" role=\"ADMINS\" version=\"1.0\"><Permission descend=\"NONE\" group_descend=\"false\" perm=\"READ\"/></Permissions>");
            prep.setString(8, "互动规则");
            // Creation and last-modified times both take the current clock, read in two separate
            // calls.
            prep.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
            prep.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
            prep.executeUpdate();
            
        } finally {
            try {
                prep.close();
            } catch (Exception e) {
            }
        }
    }
	public String getNewVersion() {
		return "0.0.14";
	}

}
