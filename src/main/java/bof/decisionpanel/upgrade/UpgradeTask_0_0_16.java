/*
 * Registers dashboard, map and portal functions and grants them to roles. doUpgrade passes one
 * table of id and display-name pairs to addFunctions, which inserts each pair into t_funclist and
 * grants it to ADMINS. The same table then goes to addDefuUserFunc, which grants subsets to other
 * roles based on functions they already hold. addFunctions runs first so the function rows exist
 * before other roles are granted them. Any SQLException is logged through log4j and turns the
 * result into false.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_16 extends UpgradeTask{
	
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_16.class);

	public boolean doUpgrade(Connection conn,final DBType type) {
        try {
        	// Column 0 is the lower-case function id, upper-cased before storage. Column 1 is the
        	// display name, used for name, alias and description. The hierarchy is encoded in the
        	// id, with each underscore segment nesting under the prefix before it.
        	String[][] funcs = new String[][]{
        			{"browse_dashboard","仪表"},
        			{"browse_dashboard_drefresh","刷新"},
        			{"browse_dashboard_dsave","保存"},
        			{"browse_dashboard_dsaveAs","另存为"},
        			{"browse_dashboard_daddToFavorite","添加到收藏夹"},
        			{"browse_dashboard_dchooseViewPanel","视图"},
        			{"browse_dashboard_dparameterSetting","参数设置"},
        			{"browse_dashboard_ddashboaSetting","仪表设置"},
        			{"browse_dashboard_dgraphSetting","图形设置"},
        			{"browse_dmap","地图"},
        			{"browse_dmap_mrefresh","刷新"},
        			{"browse_dmap_msave","保存"},
        			{"browse_dmap_msaveAs","另存为"},
        			{"browse_dmap_maddToFavorite","添加到收藏夹"},
        			{"browse_dmap_mchooseViewPanel","视图"},
        			{"browse_dmap_mparameterSetting","参数设置"},
        			{"browse_dmap_mapSetting","地图设置"},
        			{"browse_dmap_mgraphSetting","图形设置"},
        			{"custom_displayCustom_dashboarMap","地图"},
        			{"custom_portalManager_publicManager","公共页面管理"}
        	};
        	addFunctions(conn, funcs);
        	addDefuUserFunc(conn, funcs);
        } catch (SQLException e) {
        	log.error("Error", e);
            return false;
        } 
		return true;
	}

    private void addFunctions(Connection conn ,String[][] funcs) throws SQLException {
    	PreparedStatement prep = conn.prepareStatement("insert into t_funclist(c_funcid, c_funcname, c_funcalias, c_funcdesc, c_sysid, c_pfuncid) values(?,?,?,?,?,?)");
    	PreparedStatement prep2 = conn.prepareStatement("insert into t_role_func(c_roleid, c_funcid) values(?,?)");
    	String id = null;
    	
        for (int i = 0; i < funcs.length; i++){
            id = funcs[i][0].toUpperCase();
            prep.setString(1, id);
            prep.setString(2, funcs[i][1]);
            prep.setString(3, funcs[i][1]);
            prep.setString(4, funcs[i][1]);
            prep.setString(5, "DEFAULT_SYS");
            // The parent id is the upper-cased id cut at its last underscore. For example,
            // browse_dashboard_drefresh becomes BROWSE_DASHBOARD_DREFRESH with parent
            // BROWSE_DASHBOARD, and browse_dmap gets parent BROWSE. An id with no underscore gets
            // a null parent.
            String pid = id;
            int index = id.lastIndexOf("_");
            if(index == -1){
            	pid = null;
            }else{
            	pid = id.substring(0, index);
            }
            prep.setString(6, pid);
            prep.addBatch();
            //给管理员角色配置功能权限
            prep2.setString(1, "ADMINS");
        	prep2.setString(2, id);
        	prep2.addBatch();
        }
        // Function rows are written in one batch, before the batch of ADMINS grants.
        prep.executeBatch();
        prep2.executeBatch();
        prep.close();
        prep2.close();
    }
    
    private void addDefuUserFunc(Connection conn,String[][] funcs) throws SQLException {
    	//给具有"浏览"功能权限的角色，新增功能
    	PreparedStatement prep = conn.prepareStatement("select c_roleid from t_role_func where c_roleid != 'ADMINS' and (c_funcid='BROWSE' or c_funcid='QUERYBROWSER') ");
    	ResultSet rs = prep.executeQuery();

    	while(rs.next()){
    		String roleId = rs.getString(1);
    		prep = conn.prepareStatement("insert into t_role_func(c_roleid, c_funcid) values(?,?)");
        	String funId = null;
    		for(int i=0; i<funcs.length; i++){
        		funId = funcs[i][0].toUpperCase();
        		if(funcs[i][0].equals("custom_portalManager_publicManager") 
        				|| funcs[i][0].equals("custom_displayCustom_dashboarMap")){
        			continue;
        		}
        		prep.setString(1, roleId);
        		prep.setString(2, funId);
        		prep.addBatch();
        	}
    		prep.setString(1, roleId);
    		prep.setString(2, "custom_portalManager".toUpperCase());
    		prep.addBatch();
    		// Each role's grants are sent as one batch before the next result row is read.
    		prep.executeBatch();
    	}
    	rs.close();
    	prep.close();
    	
    	//给具有"定制"或"查询范围管理"功能权限的角色，新增功能
    	prep = conn.prepareStatement("select c_roleid from t_role_func where c_roleid != 'ADMINS' and (c_funcid='CUSTOM' or c_funcid='QUERYMANAGER') ");
    	rs = prep.executeQuery();

    	while(rs.next()){
    		String roleId = rs.getString(1);
    		prep = conn.prepareStatement("insert into t_role_func(c_roleid, c_funcid) values(?,?)");
        	String funId = null;
    		for(int i=0; i<funcs.length; i++){
        		funId = funcs[i][0].toUpperCase();
        		if(funcs[i][0].equals("custom_portalManager_publicManager") 
        				|| funcs[i][0].equals("custom_displayCustom_dashboarMap")){
        			prep.setString(1, roleId);
        			prep.setString(2, funId);
        			prep.addBatch();
        		}
        	}
    		prep.setString(1, roleId);
    		prep.setString(2, "CUSTOM_DISPLAYCUSTOM_DASHBOARD".toUpperCase());
    		prep.addBatch();
    		
    		prep.setString(1, roleId);
    		prep.setString(2, "custom_portalManager".toUpperCase());
    		prep.addBatch();
    		
    		prep.executeBatch();
    	}
    	rs.close();
    	prep.close();
    }
	

	public String getNewVersion() {
		return "0.0.17";
	}

}
