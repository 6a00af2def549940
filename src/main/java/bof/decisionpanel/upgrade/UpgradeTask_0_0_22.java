/*
 * Removes the three portal-manager functions from the USERS role. It then drops USERS' grant of
 * the parent CUSTOM function when USERS holds none of CUSTOM's children. The child count is taken
 * after the deletes, so the removed functions no longer count toward keeping CUSTOM. Errors are
 * logged and make doUpgrade return false.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_22 extends UpgradeTask{

    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_22.class);

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            // Ids are listed in mixed case and upper-cased before they are matched against
            // c_funcid.
            String[] funcs = {"custom_portalManager", "custom_portalManager_selfPageManager", "custom_portalManager_interactManager"};
            updateDefuUserFunc(conn, funcs);
        } catch (SQLException e) {
            log.error("Error", e);
            return false;
        }
        return true;
    }

    private void updateDefuUserFunc(Connection conn, String[] funcs)
            throws SQLException {
        PreparedStatement prep = conn
                .prepareStatement("delete from t_role_func where c_roleid = 'USERS' and c_funcid=?");
        for (int i = 0; i < funcs.length; i++) {
            String id = funcs[i].toUpperCase();
            prep.setString(1, id);
            prep.addBatch();
        }
        prep.executeBatch();
        prep.close();
        prep = conn
        .prepareStatement("select c_funcid from t_funclist where c_pfuncid='CUSTOM'");
        ResultSet rs = prep.executeQuery();
        // Counts the CUSTOM children that USERS still holds. For example, with children A and B
        // and USERS holding only B, the count ends at 1 and CUSTOM is kept.
        int customChildrenHeld = 0;
        while(rs.next()){
            String funcId = rs.getString(1);
            PreparedStatement prep2 = conn
            .prepareStatement("select count(*) from t_role_func where c_funcid=? and c_roleid='USERS'");
            prep2.setString(1, funcId);
            ResultSet rs2 = prep2.executeQuery();
            if(rs2.next()){
                int num = rs2.getInt(1);
                if(num > 0){
                    customChildrenHeld++;
                }
            }
            rs2.close();
            prep2.close();
        }
        rs.close();
        prep.close();
        // The CUSTOM grant is removed only when no child remains, so USERS never keeps CUSTOM
        // without at least one child under it.
        if(customChildrenHeld == 0){
            prep = conn
            .prepareStatement("delete from t_role_func where c_funcid='CUSTOM' and c_roleid='USERS'");
            prep.executeUpdate();
            prep.close();
        }
    }


    @Override
    public String getNewVersion() {
        return "0.0.23";
    }

}
