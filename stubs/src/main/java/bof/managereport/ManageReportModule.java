// Stand-in for the host platform's metric-report module singleton: only holds the (shared) state module.
package bof.managereport;

import bof.state.IStateModule;

public class ManageReportModule {

	private static final ManageReportModule INSTANCE = new ManageReportModule();

	private IStateModule stateModule;

	public static ManageReportModule getInstance() {
		return INSTANCE;
	}

	public IStateModule getStateModule() {
		return stateModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}
}
