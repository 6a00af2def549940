/*
 * Creates the dashlet table t_dp_dashlet, keyed on c_id, through SQL that UpgradeHelper builds for
 * the given database type. doUpgrade runs createTables; an SQLException is printed and turns the
 * result into false, otherwise it returns true.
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

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_1 extends UpgradeTask{
    
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_1.class);
	public boolean doUpgrade(Connection conn,final DBType type) {
		PreparedStatement prep = null;
        try {
            createTables(conn,type);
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
    /**
     * The statement is closed in finally, so it is released even when the CREATE fails and the
     * exception travels up to doUpgrade.
     */
    private void createTables(Connection conn ,final DBType type) throws SQLException {
        Statement stat = conn.createStatement();
        try{
            String sql = null;
            //dashlet 桌面
            sql = UpgradeHelper.getCreateSQL(type,"t_dp_dashlet",new String[]{"c_id","c_type","c_content","c_pageid"},new ValueType[]{ValueType.STRING,ValueType.STRING,ValueType.ASCII,ValueType.STRING},new boolean[]{false,false,true,false,true,true},new String[]{"c_id"});
            stat.executeUpdate(sql);
        }finally{
            stat.close();
        }
    }
	/**
	 * Reports "0.0.2", one step above the 0.0.1 in the class name.
	 */
	public String getNewVersion() {
		return "0.0.2";
	}

}
