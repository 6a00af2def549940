/*
 * Overwrites the permission XML of the resource-tree entry PAGE_INTERACTS with a fixed document.
 * That document marks the permissions as not inherited and gives the ADMINS role READ access with
 * FOLDER_ONLY descent. doUpgrade prints the stack trace and returns false on failure.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UpgradeTask_0_0_20 extends UpgradeTask{

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            update(conn);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void update(Connection conn)
            throws SQLException {
        PreparedStatement prep = null;
        try {
            prep = conn
                    .prepareStatement("update t_restree set c_perm=? where c_resid =? ");
            // The whole c_perm value is replaced, so any earlier permission entries on this
            // resource are lost. If no row has this id, the update changes nothing and raises no
            // error.
            prep.setString(1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Permissions inherited=\"false\" role=\"ADMINS\" version=\"1.0\"><Permission descend=\"FOLDER_ONLY\" group_descend=\"false\" perm=\"READ\"/></Permissions>");
            prep.setString(2, "PAGE_INTERACTS");
            prep.executeUpdate();
        } finally {
            try {
                prep.close();
            } catch (Exception e) {

            }
        }
    }
    @Override
    public String getNewVersion() {
        return "0.0.21";
    }

}
