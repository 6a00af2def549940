/*
 * Registers two portal-manager functions, grants them to ADMINS and then to every other role, and
 * finally renames four existing function labels. doUpgrade calls addFunctions, addDefuUserFunc and
 * updateFunctions in that order inside one try block. The first SQLException skips the remaining
 * steps, is logged, and makes doUpgrade return false. Nothing in this class commits or rolls back,
 * so statements that already ran stay as the Connection's transaction settings leave them.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_18 extends UpgradeTask{

    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_18.class);

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            // Each row is {function id in mixed case, label}. The same array feeds both the
            // function inserts and the role grants, so the upper-cased ids written to both tables
            // match.
            String[][] funcs = {
                    {"custom_portalManager_selfPageManager", "个人页面"},
                    {"custom_portalManager_interactManager", "互动规则"},
                    };
            addFunctions(conn, funcs);
            addDefuUserFunc(conn, funcs);
            // Each pair is {new label, current label}. updateFunctions finds rows whose c_funcname
            // equals the second entry and writes the first entry into name, alias and description.
            String[][] newName = {
                    {"仪表分析","仪表"},
                    {"地图分析","地图"},
                    {"门户定制","门户管理"},
                    {"公共页面","公共页面管理"}
            };
            updateFunctions(conn, newName);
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
            // CUSTOM_PORTALMANAGER_SELFPAGEMANAGER gets parent CUSTOM_PORTALMANAGER. An id with no
            // underscore gets a null parent.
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
        // The function rows are inserted before the ADMINS grants that refer to them.
        prep.executeBatch();
        prep2.executeBatch();

        prep.close();
        prep2.close();
    }

    private void addDefuUserFunc(Connection conn, String[][] funcs)
            throws SQLException {
        // Only roles other than ADMINS are read, because addFunctions has already granted each new
        // function to ADMINS.
        PreparedStatement prep = conn
                .prepareStatement("select c_roleid from t_role where c_roleid != 'ADMINS' ");
        ResultSet rs = prep.executeQuery();
        while (rs.next()) {
            String roleId = rs.getString(1);
            prep = conn
                    .prepareStatement("insert into t_role_func(c_roleid, c_funcid) values(?,?)");
            for (int i = 0; i < funcs.length; i++) {
                String funId = funcs[i][0].toUpperCase();
                prep.setString(1, roleId);
                prep.setString(2, funId);
                prep.addBatch();
            }
            prep.executeBatch();

        }
        rs.close();
        prep.close();
    }

    private void updateFunctions(Connection conn,String[][] funcs) throws SQLException{
        // Rows are matched by their current name, not by id, so every row carrying the old label
        // is renamed.
        String sql = "update t_funclist set c_funcname = ?, c_funcalias = ?, c_funcdesc = ? where c_funcname = ?";
        PreparedStatement prep = conn.prepareStatement(sql);
        for(int i = 0; i < funcs.length; i++){
            String funName = funcs[i][0];
            prep.setString(1, funName);
            prep.setString(2, funName);
            prep.setString(3, funName);
            prep.setString(4, funcs[i][1]);
            prep.addBatch();
        }
        prep.executeBatch();

        prep.close();
    }

    @Override
    public String getNewVersion() {
        return "0.0.19";
    }

}
