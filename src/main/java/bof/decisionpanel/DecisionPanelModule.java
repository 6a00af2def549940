/*
 * Singleton decision panel module that wires its entities, DAOs, exporters and parameter providers
 * into other modules. The dependency modules are injected through the setters. They must all be
 * set before activate, which uses the DAO, catalog tree, user manager and metadata modules
 * directly. initSelf then makes sure the current user has a personal page root. A map holds one
 * IDPModule provider per ModuleType.
 */
package bof.decisionpanel;

import bof.BOFException;
import bof.catalogtree.ICatalogElement;
import bof.catalogtree.ICatalogTreeModule;
import bof.decisionpanel.chart.ChartObject;
import bof.decisionpanel.chart.ChartObjectDAO;
import bof.decisionpanel.chart.DpMapArea;
import bof.decisionpanel.dashboard.DashboardExporter;
import bof.decisionpanel.dashboard.DashboardImporter;
import bof.decisionpanel.dashboard.GetRelyResource;
import bof.decisionpanel.moduleref.IDPModule;
import bof.decisionpanel.moduleref.ModuleType;
import bof.decisionpanel.parameter.DPParamValueProvider;
import bof.decisionpanel.parameter.PageParamValueProvider;
import bof.decisionpanel.portal.PageExporter;
import bof.decisionpanel.portal.PageImporter;
import bof.decisionpanel.portal.repository.DPDashlet;
import bof.decisionpanel.portal.repository.Favorites;
import bof.decisionpanel.portal.repository.Layout;
import bof.decisionpanel.portal.repository.Page;
import bof.decisionpanel.portal.repository.PageDAO;
import bof.decisionpanel.portal.repository.PageInteract;
import bof.decisionpanel.portal.repository.PageInteractDAO;
import bof.decisionpanel.portal.repository.PageRules;
import bof.decisionpanel.portal.repository.ParameterMapping;
import bof.decisionpanel.portal.repository.Style;
import bof.decisionpanel.portal.repository.UserDashletLayout;
import bof.decisionpanel.portal.repository.UserPageLayout;
import bof.decisionpanel.portal.repository.UserStyleConfig;
import bof.decisionpanel.reference.DecisionPanelReference;
import bof.metadata.IMetadataModule;
import bof.param.ParamType;
import bof.repository.IDAOModule;
import bof.repository.IOperationLogModule;
import bof.state.IStateModule;
import bof.usermanager.IUserManagerModule;
import bof.util.CommonErrorCode;

import com.freequery.client.simplereport.ClientReportService;
import com.freequery.util.CatalogElementType;

import java.util.HashMap;
import java.util.Map;

public class DecisionPanelModule implements IDecisionPanelModule{
	/**
	 * The single instance is built eagerly below; the protected constructor still lets subclasses
	 * create their own.
	 */
	protected DecisionPanelModule(){}
	private static DecisionPanelModule instance = new DecisionPanelModule();
	// 本模块依赖的其他模块，由外部注入
	private IDAOModule daoModule;
	private ICatalogTreeModule catalogTreeModule;
	private IStateModule stateModule;
	private IUserManagerModule userManagerModule;
	private IOperationLogModule logModule;
	private IMetadataModule metadataModule;
	
	

	public static DecisionPanelModule getInstance(){
		return instance;
	}
	
	/**
	 * Holds one provider per ModuleType. Registering again for the same type replaces the earlier
	 * provider, and the HashMap is not synchronised.
	 */
	Map<ModuleType,IDPModule> moduleProviderMap = new HashMap<ModuleType, IDPModule>();
	@Override
	public void activate() {
		// Each entity class is registered with the DAO module so that it can persist and query
		// them.
		daoModule.addPOJOClass(DPDashlet.class);
		daoModule.addPOJOClass(Page.class);
		daoModule.addPOJOClass(Layout.class);
		daoModule.addPOJOClass(UserPageLayout.class);
		daoModule.addPOJOClass(Style.class);
		daoModule.addPOJOClass(UserStyleConfig.class);
		daoModule.addPOJOClass(Favorites.class);
		daoModule.addPOJOClass(UserDashletLayout.class);
		daoModule.addPOJOClass(ChartObject.class);
		daoModule.addPOJOClass(PageInteract.class);
		daoModule.addPOJOClass(ParameterMapping.class);
		daoModule.addPOJOClass(PageRules.class);
		daoModule.addPOJOClass(DpMapArea.class);

		// Element types are mapped to the DAO that loads them, and "DashboardMap" shares
		// ChartObjectDAO with the "Dashboard" type. Touching ChartObjectDAO here builds its
		// singleton, which captures the DAO module injected earlier.
		catalogTreeModule.registerDAO(PageDAO.ElementType, PageDAO.getInstance());
		catalogTreeModule.registerDAO(ChartObjectDAO.ElementType, ChartObjectDAO.getInstance());
		catalogTreeModule.registerDAO("DashboardMap", ChartObjectDAO.getInstance());
		catalogTreeModule.registerDAO( PageInteractDAO.ElementType, PageInteractDAO.getInstance());
		catalogTreeModule.registerExporter(new DashboardImporter(catalogTreeModule), new DashboardExporter(userManagerModule, catalogTreeModule));
		catalogTreeModule.registerGetRelyResource(ChartObjectDAO.ElementType,new GetRelyResource());
		catalogTreeModule.registerNonChildElementType(ChartObjectDAO.ElementType);
		catalogTreeModule.registerNonChildElementType(PageInteractDAO.ElementType);
		catalogTreeModule.registerNonChildElementType("DashboardMap");
		
		// Folder types are registered by the constant names of CatalogElementType.
		catalogTreeModule.registerFolderType(CatalogElementType.PORTAL_PAGE.name());
		catalogTreeModule.registerFolderType( CatalogElementType.PAGE_INTERACTS.name());
		metadataModule.registerReference(new DecisionPanelReference());
		catalogTreeModule.registerExporter(new PageImporter(catalogTreeModule), new PageExporter(userManagerModule, catalogTreeModule));
		
		//注册参数提供类
		ClientReportService.getInstance().getParameterPanelService().registerProvider(ParamType.PAGE, PageParamValueProvider.class);
		// Parameter providers are registered by class, not by instance, for both the PAGE and DP
		// parameter types.
		ClientReportService.getInstance().getParameterPanelService().registerProvider(ParamType.DP, DPParamValueProvider.class);
	}
	
	@Override
	public void initSelf() {
		// initSelf needs a logged-in user; without one it fails with SESSION_INVALID before it
		// touches the catalog tree.
		if(userManagerModule.getCurrentUser() == null){
			throw new BOFException(CommonErrorCode.SESSION_INVALID);
		}
		// The root id is per user: for example, user id "u7" gives "SELFPAGES_u7".
		String id = "SELFPAGES_"+userManagerModule.getCurrentUser().getId();
		ICatalogElement selfPagesRoot = catalogTreeModule.getCatalogElementById(id);
		// The page is created only when the lookup finds nothing, so calling initSelf again for
		// the same user adds no second root.
		if(selfPagesRoot == null) {
			Page page = new Page();
			page.setId(id);
			page.setName("个人页面");
			page.setDesc("个人页面");
			page.setAlias("个人页面");
			// Name, description and alias all use the same label, and the node is created with a
			// null parent and the SELF_PAGES type argument.
			catalogTreeModule.createResourceNode(null, page, "SELF_PAGES");
		}
	}

	public IDAOModule getDaoModule() {
		return daoModule;
	}

	/**
	 * Must be called before ChartObjectDAO or DpMapAreaDAO is first used, because their singleton
	 * constructors read this value once.
	 */
	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public ICatalogTreeModule getCatalogTreeModule() {
		return catalogTreeModule;
	}

	public void setCatalogTreeModule(ICatalogTreeModule catalogTreeModule) {
		this.catalogTreeModule = catalogTreeModule;
	}

	public IStateModule getStateModule() {
		return stateModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	public IUserManagerModule getUserManagerModule() {
		return userManagerModule;
	}

	public void setUserManagerModule(IUserManagerModule userManagerModule) {
		this.userManagerModule = userManagerModule;
	}

	public IOperationLogModule getLogModule() {
		return logModule;
	}

	public void setLogModule(IOperationLogModule logModule) {
		this.logModule = logModule;
	}
	public IMetadataModule getMetadataModule() {
		return metadataModule;
	}

	public void setMetadataModule(IMetadataModule metadataModule) {
		this.metadataModule = metadataModule;
	}

	@Override
	public void registerModuleProvider(ModuleType type, IDPModule provider) {
		moduleProviderMap.put(type,provider);
	}
	
	/**
	 * Returns null when no provider was registered for the type.
	 */
	public IDPModule getModuleProvider(ModuleType type) {
		return moduleProviderMap.get(type);
	}
}
