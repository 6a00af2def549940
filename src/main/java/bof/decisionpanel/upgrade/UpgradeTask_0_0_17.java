/*
 * Removes the MANAGE_PUBLICPAGES function: first its role grants in t_role_func, then its own row
 * in t_funclist, so no grant is left naming a function that is already gone. An SQLException at
 * either step is logged and returns false.
 */
package bof.decisionpanel.upgrade;

import bof.repository.UpgradeTask;
import bof.util.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UpgradeTask_0_0_17 extends UpgradeTask{
	
    private static final Logger log = Logger.getLogger(UpgradeTask_0_0_17.class);

	public boolean doUpgrade(Connection conn,final DBType type) {
        try {
        	PreparedStatement prep = conn.prepareStatement("delete from t_role_func where c_funcid=?");
            // The literal is already upper case, so toUpperCase leaves it unchanged, and each
            // batch holds a single delete.
            prep.setString(1, "MANAGE_PUBLICPAGES".toUpperCase());
            prep.addBatch();
            prep.executeBatch();
            prep.close();
            prep = conn.prepareStatement("delete from t_funclist where c_funcid=?");
            prep.setString(1, "MANAGE_PUBLICPAGES".toUpperCase());
            prep.addBatch();
            prep.executeBatch();
            prep.close();
        	
        } catch (SQLException e) {
        	log.error("Error", e);
            return false;
        } 
		return true;
	}
    
	public String getNewVersion() {
		return "0.0.18";
	}

}
