/*
 * Adds four functions, an export and a locate function under each of BROWSE_DASHBOARD and
 * BROWSE_DMAP, and grants all four to ADMINS. It then grants each pair to the roles that hold its
 * parent browse function. addFunctions executes its batches before addDefuUserFunc runs, so the
 * existence checks there already see the ADMINS grants and skip them. The first SQLException is
 * logged and makes doUpgrade return false.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_25 extends UpgradeTask{

    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_25.class);

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            // Order matters: addDefuUserFunc treats entries 0 and 1 as the dashboard pair and
            // entries 2 and 3 as the map pair, so reordering or adding rows changes which roles
            // get which function.
            String[][] funcs = {
                    {"browse_dashboard_exportimage", "导出"},
                    {"browse_dashboard_locate", "定位业务查询"},
                    {"browse_dmap_exportimage", "导出"},
                    {"browse_dmap_locate", "定位业务查询"}
                    };
            addFunctions(conn, funcs);
            addDefuUserFunc(conn, funcs);
        } catch (SQLException e) {
            log.error("Error", e);
            return false;
        }
        return true;
    }
    private void addFunctions(Connection conn, String[][] funcs)
    throws SQLException {
        PreparedStatement prep = conn.prepareStatement("insert into t_funclist(c_funcid, c_funcname, c_funcalias, c_funcdesc, c_sysid, c_pfuncid) values(?,?,?,?,?,?)");
        PreparedStatement prep2 = conn.prepareStatement("insert into t_role_func(c_roleid, c_funcid) values(?,?)");
        for (int i = 0; i < funcs.length; i++) {
            String id = funcs[i][0].toUpperCase();
            prep.setString(1, id);
            prep.setString(2, funcs[i][1]);
            prep.setString(3, funcs[i][1]);
            prep.setString(4, funcs[i][1]);
            prep.setString(5, "DEFAULT_SYS");
            String pid = id;
            // The parent id is everything before the last underscore, so
            // BROWSE_DASHBOARD_EXPORTIMAGE gets parent BROWSE_DASHBOARD, the function
            // addDefuUserFunc later uses to pick roles.
            int index = id.lastIndexOf("_");
            if(index == -1){
                pid = null;
            }else{
                pid = id.substring(0, index);
            }
            prep.setString(6, pid);
            prep.addBatch();
            prep2.setString(1, "ADMINS");
            prep2.setString(2, id);
            prep2.addBatch();
        }
        prep.executeBatch();
        prep2.executeBatch();

        prep.close();
        prep2.close();
    }

    private void addDefuUserFunc(Connection conn, String[][] funcs)
            throws SQLException {
        // A single insert statement collects grants from both passes and runs them as one batch at
        // the end.
        PreparedStatement statement = conn.prepareStatement("insert into t_role_func(c_roleid, c_funcid) values(?,?)");

        PreparedStatement prep = conn
        .prepareStatement("select distinct(c_roleid) c_roleid  from t_role_func where c_funcid ='BROWSE_DASHBOARD'");
        ResultSet rs = prep.executeQuery();
        while (rs.next()) {
            String roleId = rs.getString(1);
            // Indices 0 and 1 are the dashboard export and locate functions.
            for(int i = 0; i < 2; i++){
                String funcid = funcs[i][0].toUpperCase();
                // Looks for an existing grant so that a role which already holds the function,
                // such as ADMINS after addFunctions, gets no second row.
                PreparedStatement prep2 = conn.prepareStatement("select count(*) from t_role_func where c_funcid = ? and c_roleid = ?");
                prep2.setString(1, funcid);
                prep2.setString(2, roleId);
                ResultSet rs2 = prep2.executeQuery();
                rs2.next();
                int num = rs2.getInt(1);
                rs2.close();
                prep2.close();
                // The parameters are set even when the grant exists, but only addBatch records
                // them, so a skipped pair adds nothing to the batch.
                statement.setString(1, roleId);
                statement.setString(2, funcid);
                if (num<1) {
                    statement.addBatch();
                }
            }
        }
        prep.close();
        rs.close();

        prep = conn
        .prepareStatement("select distinct(c_roleid) c_roleid  from t_role_func where c_funcid ='BROWSE_DMAP'");
        rs = prep.executeQuery();
        while (rs.next()) {
            String roleId = rs.getString(1);
            // Indices 2 and 3 are the map export and locate functions, granted to the roles that
            // hold BROWSE_DMAP.
            for(int i = 2; i < 4; i++){
                String funcid = funcs[i][0].toUpperCase();
                PreparedStatement prep2 = conn.prepareStatement("select count(*) from t_role_func where c_funcid = ? and c_roleid = ?");
                prep2.setString(1, funcid);
                prep2.setString(2, roleId);
                ResultSet rs2 = prep2.executeQuery();
                rs2.next();
                int num = rs2.getInt(1);
                rs2.close();
                prep2.close();
                if (num<1) {
                    statement.setString(1, roleId);
                    statement.setString(2, funcid);
                    statement.addBatch();
                }
            }
        }

        // The checks above see only rows already in the table, not this pending batch. Duplicates
        // are still avoided because distinct lists each role once per query and the two passes
        // grant different functions.
        statement.executeBatch();
        statement.close();
        rs.close();
        prep.close();
    }

    @Override
    public String getNewVersion() {
        return "0.0.26";
    }

}
