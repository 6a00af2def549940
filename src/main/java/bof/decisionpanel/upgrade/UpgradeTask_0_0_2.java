/*
 * Creates the t_dp_usr_dashlet table from a CREATE statement that UpgradeHelper builds for the
 * given database type. doUpgrade prints the stack trace and returns false if creation fails, and
 * returns true otherwise.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeHelper;
import bof.repository.UpgradeTask;
import bof.util.DBType;
import bof.util.ValueType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class UpgradeTask_0_0_2 extends UpgradeTask {
    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        PreparedStatement prep = null;
        try {
            createTables(conn, type);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                prep.close();
            } catch (Exception e) {

            }
        }
        return true;
    }

    private void createTables(Connection conn, DBType type)
            throws SQLException {
        Statement stat = conn.createStatement();
        try {
            String sql = null;
            // --t_dp_usr_dashlet
            sql = UpgradeHelper.getCreateSQL(type, "t_dp_usr_dashlet",
                    new String[] { "c_pageid", "c_userid", "c_dashletid",
                            "c_layout_idx", "c_layout_pos" }, new ValueType[] {
                            ValueType.STRING, ValueType.STRING,
                            ValueType.STRING, ValueType.INTEGER,
                            ValueType.INTEGER }, new boolean[] { false, false,
                            false, true, true }, new String[] { "c_userid",
                            "c_dashletid" });
            stat.executeUpdate(sql);
        } finally {
            // The statement is closed even when creation fails, and the SQLException still
            // propagates to doUpgrade.
            stat.close();
        }
    }

    @Override
    public String getNewVersion() {
        return "0.0.3";
    }
}
