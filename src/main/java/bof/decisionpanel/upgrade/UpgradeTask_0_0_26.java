/*
 * Renames the dashlet type FreeQueryReport to SimpleReport across t_dp_dashlet in one UPDATE,
 * logging and returning false if it fails.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_26 extends UpgradeTask{

    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_26.class);

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        try {
            PreparedStatement prep = conn.prepareStatement("update  t_dp_dashlet set c_type = 'SimpleReport' where c_type = 'FreeQueryReport' ");
            // The statement has no parameters and is run as a single batch entry. It changes every
            // matching row, and matching none is not an error.
            prep.addBatch();
            prep.executeBatch();
            prep.close();
        } catch (SQLException e) {
            log.error("Error", e);
            return false;
        }
        return true;
    }

    @Override
    public String getNewVersion() {
        return "0.0.27";
    }

}
