/*
 * Adds the nullable string column c_paramgrouptype to t_dp_parammapping, then sets it to
 * "groupByName" in every existing row. The column must exist before the update, so the two steps
 * run in this order. Either step failing with SQLException makes doUpgrade return false.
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

public class UpgradeTask_0_0_32 extends UpgradeTask {
	
	private static final Logger log = Logger.getLogger (UpgradeTask_0_0_32.class);

	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		try {
			//alter table			
			alterTables(conn, type);						
		} catch (SQLException e) {	
			e.printStackTrace();
			return false;
		}
		
		try {
			updatePageParamConfig (conn);
			
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	private void alterTables(Connection conn,DBType type) throws SQLException {
		Statement stat = conn.createStatement();    

		try {	
			String sql = null;	
			
			//alter t_dp_parammapping - c_paramgrouptype			
			sql = UpgradeHelper.getAddColumnSQL(type, "t_dp_parammapping", "c_paramgrouptype", ValueType.STRING, true);
			stat.executeUpdate(sql);				
		} 
		catch (SQLException e) {	
			e.printStackTrace();
		}finally {
			stat.close();
		}
	}	
	
	private void updatePageParamConfig (Connection conn) throws SQLException {
		// With no WHERE clause, every existing mapping row gets the value. A batch holding this
		// one statement does the same as a single executeUpdate.
		PreparedStatement prep = conn.prepareStatement("update t_dp_parammapping set c_paramgrouptype = ?");
		try {
			prep.setString(1, "groupByName");
			prep.addBatch();
			prep.executeBatch();
		} finally {
			prep.close();
		}
	}
	
	public String getNewVersion () {
		return "0.0.33";		
	}
}
