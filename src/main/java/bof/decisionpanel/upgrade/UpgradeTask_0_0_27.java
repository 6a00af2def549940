/*
 * Adds the string column c_execdefault to t_dp_pagerules, using the ALTER statement that
 * UpgradeHelper builds for the given database type.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeHelper;
import bof.repository.UpgradeTask;
import bof.util.DBType;
import bof.util.ValueType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class UpgradeTask_0_0_27 extends UpgradeTask {

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            alterTables(conn,type);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void alterTables(Connection conn,DBType type) throws SQLException{
        Statement stat = conn.createStatement();
        try{
            String sql = null;
            sql = UpgradeHelper.getAddColumnSQL(type, "t_dp_pagerules", "c_execdefault",
            ValueType.STRING, true);
            stat.executeUpdate(sql);
        } catch(SQLException e){
            e.printStackTrace();
            return;
        }finally{
            stat.close();
        }
    }

    @Override
    public String getNewVersion() {
        return "0.0.28";
    }

}
