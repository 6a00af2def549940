/*
 * Gives the BROWSE function to each role that already holds BROWSE_DMAP or BROWSE_DASHBOARD, then
 * relabels BROWSE_FLEXIBLEREPORT_GRAPH. Both steps run in order inside one try, and the first
 * SQLException is logged and makes doUpgrade return false.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_24 extends UpgradeTask{

    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_24.class);

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            addDefuUserFunc(conn);
            updateFuncName(conn);
        } catch (SQLException e) {
            log.error("Error", e);
            return false;
        }
        return true;
    }

    private void addDefuUserFunc(Connection conn)
            throws SQLException {
        // Because of distinct, a role holding both browse functions appears once and gets a single
        // insert.
        PreparedStatement prep = conn
                .prepareStatement("select distinct(c_roleid) c_roleid  from t_role_func where c_funcid in ('BROWSE_DMAP','BROWSE_DASHBOARD')");
        ResultSet rs = prep.executeQuery();
        while (rs.next()) {
            String roleId = rs.getString(1);
            // "browse".toUpperCase() yields BROWSE, the stored id form.
            String funcid = "browse".toUpperCase();
            prep = conn
                    .prepareStatement("insert into t_role_func(c_roleid, c_funcid) values(?,?)");
            prep.setString(1, roleId);
            prep.setString(2, funcid);
            prep.addBatch();
            prep.executeBatch();
        }
        rs.close();
        prep.close();
    }
    private void updateFuncName(Connection conn)
            throws SQLException {
        // The new label goes into name, alias and description together, and the row is selected by
        // id, so no other function is renamed.
        PreparedStatement prep = conn
                .prepareStatement("update t_funclist set c_funcname ='图形设置' ,c_funcalias ='图形设置' ,c_funcdesc ='图形设置'  where c_funcid = 'BROWSE_FLEXIBLEREPORT_GRAPH'");
            prep.addBatch();
            prep.executeBatch();
            prep.close();
    }

    @Override
    public String getNewVersion() {
        return "0.0.25";
    }

}
