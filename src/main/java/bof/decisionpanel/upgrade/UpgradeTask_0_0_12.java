/*
 * Creates the three tables behind page interaction rules. t_dp_pageinteract holds each rule,
 * t_dp_pagerules links pages to rules through c_pageid and c_pageinteractid, and t_dp_parammapping
 * ties parameters to a rule through c_pageinteractid. All three are keyed on c_id and built
 * through UpgradeHelper for the database type. UpgradeTask_0_0_14 reruns this task after dropping
 * the tables.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeHelper;
import bof.repository.UpgradeTask;
import bof.util.DBType;
import bof.util.ValueType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class UpgradeTask_0_0_12 extends UpgradeTask{
	public boolean doUpgrade(Connection conn,final DBType type) {
        try {
            createTables(conn,type);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } 
		return true;
	}
    /**
     * The three CREATE statements share one Statement and run in order. An SQLException is printed
     * and swallowed here, so a failure on one table skips the tables after it and doUpgrade still
     * returns true.
     */
    private void createTables(Connection conn ,final DBType type) throws SQLException {
        Statement stat = conn.createStatement();
        try{
            String sql = null;
            //互动规则
            sql = UpgradeHelper.getCreateSQL(type,"t_dp_pageinteract",new String[]{"c_id","c_name","c_alias","c_desc","c_srcreport","c_columnname",
            		"c_tarreport","c_openmode","c_triggercondition","c_triggervalue","c_onlyhead","c_srctype","c_tartype","c_condition","c_conditionhtml"},
            		new ValueType[]{ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING,
            		ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.ASCII,ValueType.ASCII},
            		new boolean[]{false,true,true,true,true,true,true,true,true,true,true,true,true,true,true},
            		new String[]{"c_id"});
            stat.executeUpdate(sql);
            sql = UpgradeHelper.getCreateSQL(type,"t_dp_pagerules",new String[]{"c_id","c_pageid","c_pageinteractid"},
            		new ValueType[]{ValueType.STRING,ValueType.STRING,ValueType.STRING},
            		new boolean[]{false,true,true},
            		new String[]{"c_id"});
            stat.executeUpdate(sql);
            sql = UpgradeHelper.getCreateSQL(type,"t_dp_parammapping",new String[]{"c_id","c_parameterid","c_mappingid","c_pageinteractid"},
            		new ValueType[]{ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING},
            		new boolean[]{false,true,true,true},
            		new String[]{"c_id"});
            stat.executeUpdate(sql);
        } catch (SQLException e) {
        	e.printStackTrace();
        	
        }finally{
            stat.close();
        }
    }
	public String getNewVersion() {
		return "0.0.13";
	}

}
