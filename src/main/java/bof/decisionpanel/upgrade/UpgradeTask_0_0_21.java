/*
 * Grants the CUSTOM function to every role except ADMINS, with one insert per role read from
 * t_role. doUpgrade logs the first SQLException and returns false; inserts already executed for
 * earlier roles are not undone here.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_21 extends UpgradeTask{

    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_21.class);

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            addDefuUserFunc(conn);
        } catch (SQLException e) {
            log.error("Error", e);
            return false;
        }
        return true;
    }

    private void addDefuUserFunc(Connection conn)
            throws SQLException {
        PreparedStatement prep = conn
                .prepareStatement("select c_roleid from t_role where c_roleid != 'ADMINS' ");
        ResultSet rs = prep.executeQuery();
        while (rs.next()) {
            String roleId = rs.getString(1);
            prep = conn
                    .prepareStatement("insert into t_role_func(c_roleid, c_funcid) values(?,?)");
            // "custom".toUpperCase() yields CUSTOM, the upper-case form in which function ids are
            // stored.
            String funId = "custom".toUpperCase();
            prep.setString(1, roleId);
            prep.setString(2, funId);
            prep.addBatch();
            // Each role's single insert runs inside the loop while the role query's result set is
            // still open.
            prep.executeBatch();
        }
        rs.close();
        prep.close();
    }


    @Override
    public String getNewVersion() {
        return "0.0.22";
    }

}
