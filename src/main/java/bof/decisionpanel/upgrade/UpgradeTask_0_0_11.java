/*
 * Creates the chart table t_dp_chart with six columns keyed on c_chartid, two of them ASCII
 * content columns, and reports version 0.0.12. UpgradeTask_0_0_14 also calls doUpgrade here to
 * rebuild the table after dropping it, so the creation must work on a database where the table is
 * absent.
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

public class UpgradeTask_0_0_11 extends UpgradeTask{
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
     * Any SQLException from building or running the CREATE reaches doUpgrade, which prints it and
     * returns false. The statement is closed either way.
     */
    private void createTables(Connection conn ,final DBType type) throws SQLException {
        Statement stat = conn.createStatement();
        try{
            String sql = null;
            sql = UpgradeHelper.getCreateSQL(type,"t_dp_chart",new String[]{"c_chartid","c_name","c_desc","c_alias","c_content","c_configcont"},new ValueType[]{ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.STRING,ValueType.ASCII,ValueType.ASCII},new boolean[]{false,false,true,true,true,true,false,true},new String[]{"c_chartid"});
            stat.executeUpdate(sql);
        }finally{
            stat.close();
        }
    }
	public String getNewVersion() {
		return "0.0.12";
	}

}
