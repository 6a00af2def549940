/*
 * Creates the layout catalogue table and the per-user page layout choice table, then seeds the
 * catalogue with nine layouts. createTables must finish before the insert can run, which is why
 * the prepared statement is only made after it. Any SQLException from creating the tables or from
 * the batch makes doUpgrade return false.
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

public class UpgradeTask_0_0_3 extends UpgradeTask {

	@Override
	public boolean doUpgrade(Connection conn, DBType type) {
		
		PreparedStatement prep = null;
		try{
			//create table
			createTables(conn, type);			
			//init template info
			prep = conn.prepareStatement("insert into t_dp_layout(c_id, c_name, c_url, c_img) values(?, ?, ?, ?)");
			initLayout(prep);
			
		} catch (SQLException e) {	
			e.printStackTrace();
			return false;
		} finally{		
			// If createTables throws, prep is still null. The catch-all here also absorbs the
			// exception that close then raises.
			try{  prep.close();} catch(Exception e){}
		}

		return true;
	}
	
	private void createTables(Connection conn,DBType type) throws SQLException {
		Statement stat = conn.createStatement();    
		try {	
			String sql = null;
			
			//创建布局信息表
			sql = UpgradeHelper.getCreateSQL (type, "t_dp_layout",
					new String[]{"c_id", "c_name", "c_url", "c_img"}, 
					new ValueType[]{ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING}, 
					new boolean[]{false, false, false, false},
					new String[]{"c_id"});
			stat.executeUpdate(sql);			
	
			//创建用户页面布局选择表
			sql = UpgradeHelper.getCreateSQL (type, "t_dp_usr_pg_lyt",
					new String[]{"c_id", "c_userid", "c_pageid", "c_layoutid"}, 
					new ValueType[]{ValueType.STRING, ValueType.STRING, ValueType.STRING, ValueType.STRING}, 
					new boolean[]{false, false, false, false},
					new String[]{"c_userid", "c_pageid"});
			stat.executeUpdate(sql);			
			
		}finally {
			stat.close();
		}
	}
	
	/**
	 * Binds all four parameters for each layout and queues the row with addBatch, then sends all
	 * nine rows together. c_url names the layout's HTML template and c_img its preview image.
	 */
	private void initLayout(PreparedStatement prep) throws SQLException{
		prep.setString(1, "001");
		prep.setString(2, "1列");
		prep.setString(3, "layout/1_columns.html");	
		prep.setString(4, "img/1_column.JPG");	
		prep.addBatch();
		
		prep.setString(1, "002");
		prep.setString(2, "2列");
		prep.setString(3, "layout/2_columns.html");
		prep.setString(4, "img/2_column.JPG");	
		prep.addBatch();
		
		prep.setString(1, "003");
		prep.setString(2, "2列_3_7开");
		prep.setString(3, "layout/2_columns_3_7.html");	
		prep.setString(4, "img/2_column_3_7.JPG");	
		prep.addBatch();
		
		prep.setString(1, "004");
		prep.setString(2, "2列_7_3开");
		prep.setString(3, "layout/2_columns_7_3.html");
		prep.setString(4, "img/2_column_7_3.JPG");	
		prep.addBatch();		
		
		prep.setString(1, "005");
		prep.setString(2, "3列");
		prep.setString(3, "layout/3_columns.html");
		prep.setString(4, "img/3_column.JPG");	
		prep.addBatch();
		
		prep.setString(1, "006");
		prep.setString(2, "2行(1-2column)_3_7开");
		prep.setString(3, "layout/1_2columns_3_7.html");
		prep.setString(4, "img/1_2_column_3_7.JPG");
		prep.addBatch();

		prep.setString(1, "007");
		prep.setString(2, "2行(1-2column)_7_3开");
		prep.setString(3, "layout/1_2columns_7_3.html");
		prep.setString(4, "img/1_2_column_7_3.JPG");		
		prep.addBatch();

		prep.setString(1, "008");
		prep.setString(2, "3行(1-2-1column)");
		prep.setString(3, "layout/1_2_1_columns.html");
		prep.setString(4, "img/1_2_1_column.JPG");		
		prep.addBatch();

		prep.setString(1, "009");
		prep.setString(2, "2行2列");
		prep.setString(3, "layout/2_2_columns.html");
		prep.setString(4, "img/2_2_column.JPG");		
		prep.addBatch();
		
		// No row reaches the table before this call. A failure here throws back to doUpgrade,
		// which returns false.
		prep.executeBatch();
	}
	
	public String getNewVersion () {
		return "0.0.4";
	}	
}
