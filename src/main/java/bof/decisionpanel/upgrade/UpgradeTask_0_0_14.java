/*
 * Rebuilds the chart and interaction-rule tables. cleanUpdate drops t_dp_chart, t_dp_pageinteract,
 * t_dp_pagerules and t_dp_parammapping, and doUpgrade then reruns UpgradeTask_0_0_11 and
 * UpgradeTask_0_0_12 to create them again. Existing rows in those tables are lost.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class UpgradeTask_0_0_14 extends UpgradeTask{
	public boolean doUpgrade(Connection conn,final DBType type) {
        try {
            cleanUpdate(conn,type);
            //删表后重新建表
            UpgradeTask_0_0_11 task11 = new UpgradeTask_0_0_11();
            // The boolean results of the two reused tasks are not checked, so this task returns
            // true whenever cleanUpdate does not throw.
            task11.doUpgrade(conn, type);
            UpgradeTask_0_0_12 task12 = new UpgradeTask_0_0_12();
            task12.doUpgrade(conn, type);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } 
		return true;
	}
    private void cleanUpdate(Connection conn ,final DBType type) throws SQLException {
        Statement stat = conn.createStatement();
        String sql = null;
        // Each drop has its own catch that ignores any exception, so a table that is already
        // missing does not stop the remaining drops.
        try{
            sql = "drop table t_dp_chart";
            stat.executeUpdate(sql);
        }catch (Exception e) {}
        
        try{
            sql  ="drop table t_dp_pageinteract";
            stat.executeUpdate(sql);
        }catch (Exception e) {}
        
        try{
            sql = "drop table t_dp_pagerules";
            stat.executeUpdate(sql);
        }catch (Exception e) {}
        try{
            sql = "drop table t_dp_parammapping";
            stat.executeUpdate(sql);
        }catch (Exception e) {}
        try{
            stat.close();
        }catch (Exception e) {}
        

    }
    
	public String getNewVersion() {
		return "0.0.15";
	}
	

}
