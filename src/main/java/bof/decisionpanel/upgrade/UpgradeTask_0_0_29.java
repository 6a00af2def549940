/*
 * Removes duplicate (c_roleid, c_funcid) pairs from t_role_func by copying the distinct pairs into
 * a temporary table, emptying the source, copying them back and dropping the temporary table. The
 * five steps must run in this order. Any SQLException in a step, including one from closing its
 * statement, returns false at once and skips every later step.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeHelper;
import bof.repository.UpgradeTask;
import bof.util.DBType;
import bof.util.ValueType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_29 extends UpgradeTask {
	
	private static final Logger log = Logger.getLogger (UpgradeTask_0_0_29.class);

	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		String sql = null;
        // One variable is reused across the steps, but each block creates its own statement and
        // closes it in its own finally.
        Statement stmt = null;
        //1.创建中间表
        try {
            stmt = conn.createStatement();	     
            // Both columns are not nullable and no key is passed (null), so the temporary table
            // accepts whatever pairs the copy produces.
            sql = UpgradeHelper.getCreateSQL(type, "t_role_func_tmp",new String[]{"c_roleid","c_funcid"}, 
	   				  new ValueType[]{ValueType.STRING,ValueType.STRING}, new boolean[]{false,false}, null);	    	
            stmt.executeUpdate(sql);   	
        } catch (SQLException e) {
        	return false;
        }finally{
            try {
                if (stmt != null)stmt.close();
            } catch (SQLException ex) {
                return false;
            }
        }
        //2.拷贝数据到中间表
        try {
            stmt = conn.createStatement();	     
            // GROUP BY collapses repeated pairs: rows (r1,f1), (r1,f1), (r1,f2) become two rows,
            // (r1,f1) and (r1,f2).
            sql = "insert into t_role_func_tmp(c_roleid, c_funcid) select c_roleid, c_funcid from t_role_func group by c_roleid, c_funcid";
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
        	return false;
        }finally{
            try {
                if (stmt != null)stmt.close();
            } catch (SQLException ex) {
                return false;
            }
        }
        //3.清空源表
        try {
            stmt = conn.createStatement();	     
            // The source must be emptied before the copy back, or the distinct rows would be added
            // on top of the duplicates.
            sql = "delete from t_role_func";
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
        	return false;
        }finally{
            try {
                if (stmt != null)stmt.close();
            } catch (SQLException ex) {
                return false;
            }
        }
        //4.搬迁数据回源表
        try {
            stmt = conn.createStatement();	     
            sql = "insert into t_role_func(c_roleid, c_funcid) select c_roleid, c_funcid from t_role_func_tmp";
            stmt.executeUpdate(sql); 
        } catch (SQLException e) {
        	return false;
        }finally{
            try {
                if (stmt != null)stmt.close();
            } catch (SQLException ex) {
                return false;
            }
        }
        //5.删除中间表
        try {
            stmt = conn.createStatement();	     
            // Dropping the table frees the name t_role_func_tmp, so a later create with that name
            // does not collide with it.
            sql = "drop table t_role_func_tmp";
            stmt.executeUpdate(sql); 
        } catch (SQLException e) {
        	return false;
        }finally{
            try {
                if (stmt != null)stmt.close();
            } catch (SQLException ex) {
                return false;
            }
        }
        return true;
	}
	
	public String getNewVersion () {
		return "0.0.30";
	}
}
