// Stand-in for the host platform's query module singleton: holds the host modules the start injects and the
// system config service.
package bof.oltp;

import bof.catalogtree.ICatalogTreeModule;
import bof.config.SystemConfigService;
import bof.repository.IDAOModule;
import bof.state.IStateModule;

public class FreeQueryModule {

	private static final FreeQueryModule INSTANCE = new FreeQueryModule();

	private final SystemConfigService systemConfigService = new SystemConfigService();

	private IStateModule stateModule;

	private IDAOModule daoModule;

	private ICatalogTreeModule catalogTreeModule;

	public static FreeQueryModule getInstance() {
		return INSTANCE;
	}

	public IStateModule getStateModule() {
		return stateModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	public IDAOModule getDaoModule() {
		return daoModule;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public ICatalogTreeModule getCatalogTreeModule() {
		return catalogTreeModule;
	}

	public void setCatalogTreeModule(ICatalogTreeModule catalogTreeModule) {
		this.catalogTreeModule = catalogTreeModule;
	}

	public SystemConfigService getSystemConfigService() {
		return systemConfigService;
	}
}
