// Stand-in for the host platform's UpgradeTask: one schema-upgrade step of a module, run by UpgradeManager.
package bof.repository;

import bof.util.DBType;

import java.sql.Connection;

public abstract class UpgradeTask {

	/** Returns false when the step failed; the version is then not advanced. */
	public abstract boolean doUpgrade(Connection conn, DBType type);

	/** The module version reached by this step, e.g. "0.0.2". */
	public abstract String getNewVersion();
}
