/*
 * Serves as the single entry point for a portal of pages built from dashlets. Pages, dashlets,
 * page and dashlet layouts, per-user style and preference entries, favorites, interaction rules
 * and page parameter configuration are stored through DAO singletons, and the catalog tree is kept
 * in step with pages and interactions. Public settings are stored under the user id "Public" and
 * read as a fallback when the current user has none of their own. pageWizardCommit is the main
 * write path: it prunes parameters, merges the parameter layout, then saves the page, layout,
 * dashlets, dashlet layouts, parameters and rules before touching the catalog. getPageBO is the
 * main read path; it needs setParameterPanelService to have been called before a page with public
 * parameters is opened.
 */
package bof.decisionpanel.portal;

import bof.BOFException;
import bof.catalogtree.ICatalogElement;
import bof.catalogtree.PurviewType;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.dashboard.DashboardService;
import bof.decisionpanel.moduleref.IDPModule;
import bof.decisionpanel.moduleref.ModuleType;
import bof.decisionpanel.operationlog.OperationLog;
import bof.decisionpanel.operationlog.OperationType;
import bof.decisionpanel.parameter.CatalogElement;
import bof.decisionpanel.parameter.OutputPageParameter;
import bof.decisionpanel.parameter.PageParam;
import bof.decisionpanel.portal.repository.DPDashlet;
import bof.decisionpanel.portal.repository.DPDashletDAO;
import bof.decisionpanel.portal.repository.Favorites;
import bof.decisionpanel.portal.repository.FavoritesDAO;
import bof.decisionpanel.portal.repository.LayoutDAO;
import bof.decisionpanel.portal.repository.Page;
import bof.decisionpanel.portal.repository.PageDAO;
import bof.decisionpanel.portal.repository.PageInteract;
import bof.decisionpanel.portal.repository.PageInteractDAO;
import bof.decisionpanel.portal.repository.PageRules;
import bof.decisionpanel.portal.repository.PageRulesDAO;
import bof.decisionpanel.portal.repository.ParameterMapping;
import bof.decisionpanel.portal.repository.ParameterMappingDAO;
import bof.decisionpanel.portal.repository.StyleDAO;
import bof.decisionpanel.portal.repository.UserDashletLayout;
import bof.decisionpanel.portal.repository.UserDashletLayoutDAO;
import bof.decisionpanel.portal.repository.UserDashletLayoutPK;
import bof.decisionpanel.portal.repository.UserPageLayout;
import bof.decisionpanel.portal.repository.UserPageLayoutDAO;
import bof.decisionpanel.portal.repository.UserPageLayoutPK;
import bof.decisionpanel.portal.repository.UserStyleConfig;
import bof.decisionpanel.portal.repository.UserStyleConfigDAO;
import bof.decisionpanel.portal.repository.UserStyleConfigPK;
import bof.net.sf.json.JSONArray;
import bof.net.sf.json.JSONObject;
import bof.param.IParameter;
import bof.param.IParameterPanel;
import bof.param.IParameterPanelService;
import bof.user.IUser;
import bof.util.CommonErrorCode;
import bof.util.UUIDGenerator;
import bof.util.XmlUtility;

import com.freequery.client.simplereport.ClientReportService;
import com.freequery.managereport.ManageReportService;
import com.freequery.managereport.metric.Param;
import com.freequery.report.ReportField;
import com.freequery.report.ReportParameterBO;
import com.freequery.repository.FreeQueryDAOFactory;
import com.freequery.repository.Parameter;
import com.freequery.repository.ParameterDAO;
import com.freequery.util.CatalogElementType;

import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements IPortalModule; the protected constructor and the static instance make getInstance the
 * normal way to reach the object.
 */
public class PortalModule implements IPortalModule{
	
	private static final Logger log = Logger.getLogger(PortalModule.class);
	
	protected PortalModule(){
		
	};

	/**
	 * Created eagerly when the class loads; parameterPanelService is not set by the constructor,
	 * so it stays null until setParameterPanelService is called.
	 */
	private static PortalModule instance = new PortalModule();
	/**
	 * Opens and looks up parameter panels for getPageBO and removeParameterPanelId; both
	 * dereference it without a null check, so it must be injected first.
	 */
	private IParameterPanelService parameterPanelService;
	
	static public PortalModule getInstance(){
		return instance;
	}
	
	/** the default user which own public pages,layout,style*/
	public static final String DEFAULTUSER = "Public";

	/**initializes the decision panel module*/
	public void init() {
		// Delegates all setup to DecisionPanelModule; nothing portal-specific is prepared here.
		DecisionPanelModule.getInstance().initSelf();
	}
	
	public void activate(){
	
	}
	
	public String getTempId(){
		// A fresh UUID per call; creatDashletInfo uses it as the permanent id of each new dashlet.
		return UUIDGenerator.generate();
	}

	public void updateDashletInfo(String dashletId,String dashletCont,String type){
		// Only the content is replaced; the stored type and page id of the dashlet are kept as
		// loaded.
		DPDashletDAO pdao = DPDashletDAO.getInstance();
		DPDashlet dashlet = pdao.load(dashletId);
		dashlet.setContent(dashletCont);
		pdao.update(dashlet);
	}
	
	public void delteDashlet(String dashletId){
		// Removes the dashlet row only; user dashlet layout rows that point at the same dashlet id
		// are not touched here.
		DPDashletDAO pdao = DPDashletDAO.getInstance();
		pdao.deleteById(dashletId);
	}
	
	public String creatDashletInfo(String dashletCont,String type,String pageId){
		// Builds a new dashlet with a generated id and returns the id handed back by the DAO save,
		// which pageWizardCommit records as the replacement for a client-side temporary id.
		DPDashletDAO pdao = DPDashletDAO.getInstance();
		DPDashlet dashlet = new DPDashlet();
		dashlet.setId(getTempId());
		dashlet.setContent(dashletCont);
		dashlet.setType(type);
		dashlet.setPageId(pageId);
		return (String)pdao.save(dashlet);
	}
	
	public String getDashletContent(String dashletId) {
		IDashlet dashlet = DPDashletDAO.getInstance().load(dashletId);
		// Returns null when no dashlet exists for the id, otherwise its stored content string,
		// which for report dashlets is the XML read by the portlet lookups below.
		if(dashlet == null){
			return null;
		}
		return dashlet.getContent();
	}
		
	/**
	 * get all layouts in database
	 * @return an interface type
	 */public List<? extends ILayout> getAllLayout(){
		return LayoutDAO.getInstance().getAllLayout();
	}
	
	/**
	 * get all styles in database
	 * @return an interface type
	 */
	public List<? extends IStyle> getAllStyle(){
		return StyleDAO.getInstance().getAllStyle();
	}

	/**
	 * get default layout by page,default layout is the layout of the public user
	 * @param pageId,the page id
	 * @return an interface type , which contains page's layout information 
	*/
	public IUserPageLayout getDefaultLayoutByPageId(String pageId){
		// The public layout of a page is the row keyed by the page id and the owner "Public"; null
		// comes back when none was saved.
		UserPageLayoutPK pk = new UserPageLayoutPK();
		pk.setPageId(pageId);
		pk.setUserId(DEFAULTUSER);
		return UserPageLayoutDAO.getInstance().getByPk(pk);
	}
	
	/**
	 * get layout by current user and page , if user not be set layout , return null not default
	 * @param pageId
	 * @return
	 */
	public IUserPageLayout getLayoutByPageId(String pageId){
		// Uses the session user's id in the composite key; getCurrentUser throws instead of
		// returning null, so a lost session surfaces as a BOFException here.
		IUser user = getCurrentUser();
		UserPageLayoutPK pk = new UserPageLayoutPK();
		pk.setPageId(pageId);
		pk.setUserId(user.getId());
		return UserPageLayoutDAO.getInstance().getByPk(pk);
	}
	
	/**
	 * get current user's style config
	 * @return
	 */
	public IUserStyleConfig getStyleByUserId(){
		IUser user = getCurrentUser();
		UserStyleConfigPK pk = new UserStyleConfigPK();
		// The style choice is the config entry with key "style"; its value is a style id that
		// getCurrentUserStyle loads.
		pk.setKey("style");
		pk.setUserId(user.getId());
		return UserStyleConfigDAO.getInstance().getByPk(pk);
	}
	
	/**
	 * use this method to create a page and return the id 
	 * @param obj the page Object 
	 * @return the id
	 */
	public String createPage(String parentNodeId,IPage obj){
		String pageId = obj.getId();
		// A caller-supplied id is kept, and a new UUID is generated only for a null or empty id.
		if(pageId == null || pageId.equals("")){
			pageId = UUIDGenerator.generate();
		}
		Page page  = new Page();
		// copyProperty does not copy the id, so it is set explicitly afterwards.
		copyProperty(page, obj);
		page.setId(pageId);
		// The page row is saved before the catalog node is created, so the node always refers to a
		// stored page; the returned id is the one the DAO save reports.
		String rtn = (String)PageDAO.getInstance().save(page);
		DecisionPanelModule.getInstance().getCatalogTreeModule().createResourceNode(parentNodeId, page,PageDAO.ElementType);
		return rtn;
	}
	
	/**
	 * create a patge without create portal catalog node .only save page to database,and return pageId
	 * @param parentNodeId
	 * @param obj
	 * @return
	 */
	public String createPageEx(String parentNodeId,IPage obj){
		// Same as createPage but without a catalog node; pageWizardCommit uses this and creates
		// the node itself once all related data is saved.
		String pageId = obj.getId();
		if(pageId == null || pageId.equals("")){
			pageId = UUIDGenerator.generate();
		}
		Page page  = new Page();
		copyProperty(page, obj);
		page.setId(pageId);
		return (String)PageDAO.getInstance().save(page);
	}
	
	/**
	 * use the page change to modify the page . and return the modify page's id
	 * @param parentNodeId
	 * @param obj
	 * @return
	 */
	public String updatePage(String parentNodeId,IPage obj){
		// Loads the stored page, overwrites its copyable fields, saves it and then refreshes the
		// alias and description of its catalog node; the node stays under its current parent.
		Page page = PageDAO.getInstance().load(obj.getId());
		copyProperty(page, obj);
		String rtn = (String)PageDAO.getInstance().save(page);
		DecisionPanelModule.getInstance().getCatalogTreeModule().updateCatalogElement(obj.getId(), obj.getAlias(), obj.getDesc());
		return rtn;
	}
	
	/**
	 * update page,and not update catalog node
	 * @param parentNodeId
	 * @param obj
	 * @return
	 */
	public String updatePageEx(String parentNodeId,IPage obj){
		// Same as updatePage but leaves the catalog node untouched, so pageWizardCommit can do
		// catalog work once at the end.
		Page page = PageDAO.getInstance().load(obj.getId());
		copyProperty(page, obj);
		return (String)PageDAO.getInstance().save(page);
	}
	
	
	
	/**
	 * save the user's layout using proposel layout
	 * @param obj
	 */
	public String saveUserPageLayout(IUserPageLayout obj,boolean isPublic){
		// Upsert keyed by page id and owner, where the owner is "Public" when isPublic is true and
		// the session user otherwise; getCurrentUser is called first, so a session is needed even
		// for public saves.
		IUser user = getCurrentUser();
		UserPageLayout usrPgLyt = new UserPageLayout();
		usrPgLyt.setId(UUIDGenerator.generate());
		usrPgLyt.setLayoutId(obj.getLayoutId());
		usrPgLyt.setPageId(obj.getPageId());
		if(isPublic == true){
			usrPgLyt.setUserId(DEFAULTUSER);
		}else{
			usrPgLyt.setUserId(user.getId());
		}
		
		// The key uses the owner chosen above, so a public save never overwrites a user's private
		// row and the reverse.
		UserPageLayoutPK pk = new UserPageLayoutPK();
		pk.setPageId(obj.getPageId());
		pk.setUserId(usrPgLyt.getUserId());
		
		UserPageLayout userPageLayout = UserPageLayoutDAO.getInstance().getByPk(pk);
		// A new row gets a fresh id; an existing row keeps its id and only its layout id changes,
		// and in both cases the id of the stored row is returned.
		if(userPageLayout == null){
			UserPageLayoutDAO.getInstance().save(usrPgLyt);
			return usrPgLyt.getId();
		}else{
			userPageLayout.setLayoutId(obj.getLayoutId());
			UserPageLayoutDAO.getInstance().update(userPageLayout);
			return userPageLayout.getId();
		}
	}
	
	public List<? extends ICatalogElement> getRootElement(){
		// Always three roots in a fixed order: public pages, page interactions, then the session
		// user's own folder, added as returned by the catalog lookup.
		List<ICatalogElement> rtn = new ArrayList<ICatalogElement>();
		ICatalogElement publicPages = DecisionPanelModule.getInstance().getCatalogTreeModule().getCatalogElementById("PUBLIC_PAGES");
		rtn.add(publicPages);
		ICatalogElement pageInteract = DecisionPanelModule.getInstance().getCatalogTreeModule().getCatalogElementById("PAGE_INTERACTS");
		rtn.add(pageInteract);
		
		// The per-user folder id is the prefix plus the user id, for example user "u1" gives
		// "SELFPAGES_u1"; getMyPages builds the same id.
		String parentId = "SELFPAGES_" +  getCurrentUser().getId();
		ICatalogElement selfPages = DecisionPanelModule.getInstance().getCatalogTreeModule().getCatalogElementById(parentId);
		rtn.add(selfPages);
		return rtn;
	}
	
	public List<? extends ICatalogElement> getSubPages(String parentNode){
		List<? extends ICatalogElement> rtn = null;
		// Any failure of the child lookup yields an empty list instead of an exception.
		try {
			rtn = DecisionPanelModule.getInstance().getCatalogTreeModule().getChildElements(parentNode);
		}catch(Exception e){
			rtn = new ArrayList<ICatalogElement>();
		}
		// Walking from the end lets each removal leave the indexes still to be visited unchanged;
		// only children of the page element type are kept.
		for(int i = rtn.size()-1 ; i >= 0 ;i--){
			if(!rtn.get(i).getType().equals(PageDAO.ElementType)){
				rtn.remove(rtn.get(i));
			}
		}
		return rtn;
	}
	
	/**
	 * get current user's page
	 * @return
	 */
	public List<? extends ICatalogElement> getMyPages(){
		String parentId = "SELFPAGES_" +  getCurrentUser().getId();
		// Lists the page children of the session user's own folder, built the same way as in
		// getRootElement.
		return getSubPages(parentId);
	}
	/**
	 * get page's layout, if user not set it, it will get public
	 * @param pageId
	 * @return
	 */
	public ILayout getPageLayout(String pageId,boolean justPublic){
		IUserPageLayout userLayout = null;
		// With justPublic true the user's own row is skipped; otherwise the order is user layout,
		// then public layout, then null.
		if(!justPublic){
			userLayout = getLayoutByPageId(pageId);
			if(userLayout != null){
				return LayoutDAO.getInstance().load(userLayout.getLayoutId());
			}
		}
		userLayout = getDefaultLayoutByPageId(pageId);
		if(userLayout != null){
			return LayoutDAO.getInstance().load(userLayout.getLayoutId());
		}
		return null;
	}
	
	/**
	 * get dashet info on the page
	 * @param pageId
	 * @return
	 */
	public List<? extends IDashlet> getDashletInPage(String pageId){
		List<? extends IDashlet> rtn = null;
		// Never returns null: a null DAO result becomes an empty list, so callers iterate without
		// checks.
		rtn = DPDashletDAO.getInstance().findByPageId(pageId);
		if(rtn == null){
			rtn = new ArrayList<IDashlet>();
		}
		return rtn;
	}
	
	/**
	 * save current user's config
	 * @param obj
	 */
	public String saveUserConfig(IUserStyleConfig obj){
		IUser user = getCurrentUser();
		// The user id always comes from the session, never from obj, so a user can only write
		// their own entries.
		UserStyleConfig userConfig = new UserStyleConfig();
		userConfig.setUserId(user.getId());
		userConfig.setValue(obj.getValue());
		userConfig.setKey(obj.getKey());
		
		UserStyleConfigPK pk = new UserStyleConfigPK();
		pk.setKey(obj.getKey());
		pk.setUserId(user.getId());		
		
		// Upsert keyed by key and user: a new row is saved, or only the value of the existing row
		// changes; the stored value is returned either way.
		UserStyleConfig existingConfig = UserStyleConfigDAO.getInstance().getByPk(pk);
		if(existingConfig == null){
			UserStyleConfigDAO.getInstance().save(userConfig);
			return userConfig.getValue();
		}else{
			existingConfig.setValue(obj.getValue());
			UserStyleConfigDAO.getInstance().update(existingConfig);
			return existingConfig.getValue();
		}
	}
	
	public IStyle getCurrentUserStyle(){
		// Null when the user has no "style" entry; otherwise the entry value is used as the style
		// id to load.
		IUserStyleConfig style = getStyleByUserId();
		if(style != null){
			return StyleDAO.getInstance().load(style.getValue());
		}
		return null;
	}
	
	/**if not configured , create default page 
	 * @return
	 */
	public IPage getCurrentUserHomePage(){
		IUser user = getCurrentUser();
		UserStyleConfigPK pk = new UserStyleConfigPK();
		pk.setKey("HomePage");
		pk.setUserId(user.getId());
		// The "HomePage" entry holds a page id; without it a default page is created and recorded,
		// so the next call finds the entry.
		UserStyleConfig config = UserStyleConfigDAO.getInstance().getByPk(pk);
		if(config == null){
			return createDefaultHomePage();
		}
		return PageDAO.getInstance().getById(config.getValue());
	}
	
	private Page createDefaultHomePage(){
		// The page is saved before the entry that points at it; it is stored through PageDAO only,
		// so no catalog node is created for it.
		Page page = new Page();
		page.setId(UUIDGenerator.generate());
		page.setName("HomePage");
		page.setAlias("HomePage");
		page.setDesc("Default Public Home Page");
		PageDAO.getInstance().save(page);
		IUser user = getCurrentUser();
		// The "HomePage" entry is written for the session user only, so every user who has none
		// gets their own default page.
		UserStyleConfig userStyleConfig = new UserStyleConfig();
		userStyleConfig.setUserId(user.getId());
		userStyleConfig.setKey("HomePage");
		userStyleConfig.setValue(page.getId());
		UserStyleConfigDAO.getInstance().save(userStyleConfig);
		return page;
	}
	
	public IPage setCurrentUserHomePage(String pageId){
		// No user id is set here because saveUserConfig fills in the session user; the page id is
		// not checked, and the loaded page is returned.
		UserStyleConfig config = new UserStyleConfig();
		config.setKey("HomePage");
		config.setValue(pageId);
		saveUserConfig(config);
		return getPageById(pageId);
	}
	
	public IUserStyleConfig getUserPreference(String key){
		// Returns the session user's entry for any key, or null when none is stored.
		IUser user = getCurrentUser();
		UserStyleConfigPK pk = new UserStyleConfigPK();
		pk.setKey(key);
		pk.setUserId(user.getId());
		return UserStyleConfigDAO.getInstance().getByPk(pk);
	}
	/**
	 * save user's config 
	 * @return
	 */
	public String saveUserPreference(IUserStyleConfig obj,String pageId,IUserStyleConfig secondObj){
		String returnValue = null;
		// The value "catalog" also records pageId under "PreferencePage"; for example key "view"
		// with value "catalog" and page "p1" stores view=catalog and PreferencePage=p1.
		if(obj.getValue().equals("catalog")){
			returnValue = saveUserConfig(obj);
			IUser user = getCurrentUser();
			UserStyleConfig config = new UserStyleConfig();
			config.setUserId(user.getId());
			config.setKey("PreferencePage");
			config.setValue(pageId);
			saveUserConfig(config);
		}else{
			returnValue = saveUserConfig(obj);
		}
		// When secondObj is given, its value is stored under "ShowMyFolder"; the return value is
		// still the one from saving obj.
		if(secondObj != null){
			UserStyleConfig showMyFolder = new UserStyleConfig();
			showMyFolder.setUserId(getCurrentUser().getId());
			showMyFolder.setKey("ShowMyFolder");
			showMyFolder.setValue(secondObj.getValue());
			saveUserConfig(showMyFolder);
		}
		return returnValue;
	}
	
	public List<? extends IFavorites> getFavoritesByOwner(){
		// Returns new Favorites objects rather than the loaded ones, so the display tweaks below
		// stay out of the persisted rows.
		List<Favorites> list = FavoritesDAO.getInstance().findByOwner(getCurrentUserId());
		List<Favorites> newList = new ArrayList<Favorites>();
		for(Favorites favorites : list){
			Favorites newFavorites = new Favorites();
			newFavorites.setId(favorites.getId());
			newFavorites.setDesc(favorites.getDesc());
			newFavorites.setName(favorites.getName());
			newFavorites.setAlias(favorites.getAlias());
			String type = favorites.getRestype();
			// Only the "PAGE" type is swapped for a display label; any other type passes through
			// unchanged.
			if(type.equals("PAGE")){
				type = "页面";
			}
			newFavorites.setRestype(type);
			newFavorites.setResid(favorites.getResid());
			newFavorites.setIspublic(favorites.getIspublic());
			// The owner id is replaced by the owner's display name, or by a single space when no
			// user has that id.
			IUser user = DecisionPanelModule.getInstance().getUserManagerModule().getUserById(favorites.getResowner());
			newFavorites.setResowner(user==null? " ":user.getName());
			newList.add(newFavorites);
		}
		return newList;
	}
	
	public IFavorites getFavoritesByPageId(String pageId){
		// Looks up the favorite for the page that belongs to the session user only.
		return FavoritesDAO.getInstance().getByPageId(pageId,getCurrentUserId());
	}

	public IFavorites getFavoritesById(String id){
		return FavoritesDAO.getInstance().load(id);
	}
	
	public void deleteFavorites(String id){
		FavoritesDAO.getInstance().deleteById(id);
	}
	
	/**
	 * save the dashlet layout info, which contains the index and position in layout
	 * @param layoutInfoList
	 * @return
	 */
	public boolean saveDashletLayoutInfo(List<IUserDashletLayout> layoutInfoList){
		// Each entry is upserted by user id and dashlet id; the method returns true after the
		// loop, and any DAO failure propagates as an exception.
		for(IUserDashletLayout layout : layoutInfoList){
			UserDashletLayoutPK pk = new UserDashletLayoutPK();
			pk.setUserId(layout.getUserId());
			pk.setDashletId(layout.getDashletId());
			// A null or empty user id on the entry means the session user.
			if(layout.getUserId() == null || layout.getUserId().equals("")){
				IUser user = getCurrentUser();
				pk.setUserId(user.getId());
			}
			UserDashletLayout obj = UserDashletLayoutDAO.getInstance().load(pk);
			// An existing row keeps its page id and content; only its index and position change.
			if(obj != null){
				obj.setIndexInLayout(layout.getIndexInLayout());
				obj.setLayoutPosition(layout.getLayoutPosition());
				UserDashletLayoutDAO.getInstance().save(obj);
			}else{
				obj = new UserDashletLayout();
				obj.setDashletId(layout.getDashletId());
				obj.setUserId(pk.getUserId());
				obj.setPageId(layout.getPageId());
				obj.setIndexInLayout(layout.getIndexInLayout());
				obj.setLayoutPosition(layout.getLayoutPosition());
				UserDashletLayoutDAO.getInstance().save(obj);
			}
		}
		return true;
	}
	
	/**
	 * get dashlet layout info , which contain the order to load dashlet info
	 * @param pageId
	 * @return
	 */
	public List<? extends IUserDashletLayout> getDashletLayoutInfo(String pageId,boolean justPublic){
		// The session user is resolved even when justPublic is true, so a session is required
		// either way.
		IUser user = getCurrentUser();
		List<UserDashletLayout> rtn = null;
		if(!justPublic){
			rtn = UserDashletLayoutDAO.getInstance().findByPageId(user.getId(),pageId);
		}
		// Falls back to the public rows when the user has none, for example a user with no rows on
		// a page with three public rows gets those three.
		if(rtn == null || rtn.size() < 1){
			rtn = UserDashletLayoutDAO.getInstance().findByPageId(DEFAULTUSER, pageId);
		}
		return rtn;
	}


	public boolean addResourceToFavorites(String resourceId,String resourceType,String isPublic,String desc){
		// The resource is always loaded as a page, so name and alias come from the page whatever
		// resourceType says.
		Page page = PageDAO.getInstance().load(resourceId);
		
		Favorites oldFavorites = FavoritesDAO.getInstance().getByPageId(resourceId,getCurrentUserId());
		// An existing favorite of the session user for this resource only has its name, alias and
		// description refreshed; type and public flag keep their old values.
		if( oldFavorites != null ){
			oldFavorites.setName(page.getName());
			oldFavorites.setAlias(page.getAlias());
			oldFavorites.setDesc(desc);
			FavoritesDAO.getInstance().update(oldFavorites);
			return true;
		}
	
		Favorites favorites = new Favorites();
		favorites.setId(UUIDGenerator.generate());
		favorites.setName(page.getName());
		favorites.setAlias(page.getAlias());
		favorites.setResid(resourceId);
		favorites.setRestype(resourceType);
		favorites.setResowner(getCurrentUserId());
		favorites.setIspublic(isPublic);
		favorites.setDesc(desc);
		FavoritesDAO.getInstance().save(favorites);
		return true;
	}

	public void updateFavoritesById(String pageId,String id){
		// Copies the current page name and alias onto the favorite; nothing happens when no
		// favorite has that id.
		Page page = PageDAO.getInstance().load(pageId);
		Favorites oldFavorites = FavoritesDAO.getInstance().getById(id);
		if( oldFavorites != null ){
			oldFavorites.setName(page.getName());
			oldFavorites.setAlias(page.getAlias());
			FavoritesDAO.getInstance().update(oldFavorites);
		}
	}
	
	public boolean updateFavoritesRemark(String id,String remark){
		// The remark is stored as the favorite's description.
		Favorites favorites =FavoritesDAO.getInstance().load(id);
		favorites.setDesc(remark);
		FavoritesDAO.getInstance().update(favorites);
		return true;
		
	}
	
	public IPage getPageById(String id){
		return PageDAO.getInstance().load(id);
	}

	public void recordBrowsePageLog(IPage page) {
		// Records a BROWSEPAGE entry with id, name and alias; getPageBO calls this for each view,
		// while getPageBOForSetting does not.
		OperationLog.getInstance().addOperationLog(OperationType.BROWSEPAGE, page.getId(), page.getName(), page.getAlias());
	}
	
	private IUser getCurrentUser(){
		// Every per-user method relies on this check instead of its own null test: without a
		// session user a SESSION_INVALID BOFException is thrown.
		IUser user = DecisionPanelModule.getInstance().getUserManagerModule().getCurrentUser();
		if(user == null){
			throw new BOFException(CommonErrorCode.SESSION_INVALID);
		}
		return user;
	}
	
	private String getCurrentUserId(){
		return getCurrentUser().getId();
	}
	
	public void removeUserPageLayout(String pageId){
		// Removes the user's page layout and, below, all the user's dashlet layout rows for the
		// page, so later reads fall back to the public rows; public rows are untouched.
		IUser user = getCurrentUser();
		UserPageLayoutPK pk = new UserPageLayoutPK();
		pk.setPageId(pageId);
		pk.setUserId(user.getId());
		UserPageLayoutDAO.getInstance().deleteById(pk);
		//delete dashlet layout info too ..
		UserDashletLayoutDAO.getInstance().deleteByPageId(user.getId(), pageId);
	}
	
	public IPage getPageByName(String name){
		return PageDAO.getInstance().getByName(name);
	}
	
	public IPage getPageByAlias(String alias){
		return PageDAO.getInstance().getByAlias(alias);
	}
	
	public UserDashletLayout getMyDashletInfo(String dashletId){
		// Null when the session user has no row for this dashlet; there is no fallback to the
		// public row here.
		UserDashletLayoutPK pk = new UserDashletLayoutPK();
		pk.setUserId(getCurrentUserId());
		pk.setDashletId(dashletId);
		return UserDashletLayoutDAO.getInstance().load(pk);
	}
	
	
	
	/**
	 * The content is stored on the user's dashlet layout row, not on the shared dashlet, so each
	 * user can keep their own dashlet content.
	 */
	public void updateMyDashletInfo(String dashletId,String dashletCont,String pageId){
		UserDashletLayoutDAO udlDao = UserDashletLayoutDAO.getInstance();
		UserDashletLayoutPK pk = new UserDashletLayoutPK();
		pk.setUserId(getCurrentUserId());
		pk.setDashletId(dashletId);
		UserDashletLayout obj = udlDao.load(pk);
		// if user-specified dashlet layout does not exist, copy from default settings.
		if(null == obj) {
			// A missing row causes the whole public layout of the page to be copied to the user
			// before retrying; if the dashlet is absent from the public layout too, nothing is
			// written.
			copyDashletLayoutFromDefaultUser(getCurrentUserId(), pageId);
			// then try again
			obj = udlDao.load(pk);
		}
		if(null != obj) {
			obj.setContent(dashletCont);
			udlDao.update(obj);
		}
	}
	
	/**
	 * Copies public rows, including content, index and position, to the given user; rows the user
	 * already has are left as they are, so repeating the copy adds nothing.
	 */
	private void copyDashletLayoutFromDefaultUser(String userId, String pageId) {
		UserDashletLayoutDAO udlDao = UserDashletLayoutDAO.getInstance();
		// retrieved from default user
		List<? extends IUserDashletLayout> rtn = getDashletLayoutInfo(pageId, true);
		for(IUserDashletLayout source : rtn) {
			UserDashletLayoutPK pk = new UserDashletLayoutPK();
			pk.setUserId(userId);
			pk.setDashletId(source.getDashletId());
			// check if user-specified dashlet layout exists
			UserDashletLayout obj = udlDao.load(pk);
			// user dashlet layout does not exist, create new for the user
			if(null == obj) {
				obj = new UserDashletLayout();
				obj.setContent(source.getContent());
				obj.setDashletId(source.getDashletId());
				obj.setIndexInLayout(source.getIndexInLayout());
				obj.setLayoutPosition(source.getLayoutPosition());
				obj.setPageId(pageId);
				obj.setUserId(userId);
				udlDao.save(obj);
			}
		}
	}
	
	public String savePageInteract(IPageInteract pi,String parentNodeId){		
		// An empty id means a new interaction; any other id must name a stored interaction, which
		// is loaded and overwritten.
		if(pi.getId().equals("")){
			PageInteract interact = new PageInteract();
			// A new interaction gets a fresh id, is saved, gets a catalog node under parentNodeId
			// and is logged as SAVEINTERACT.
			interact.setId(UUIDGenerator.generate());
			interact.setAlias(pi.getAlias());
			interact.setColumnName(pi.getColumnName());
			interact.setDesc(pi.getDesc());
			interact.setName(pi.getName());
			interact.setOpenMode(pi.getOpenMode());
			interact.setSrcReport(pi.getSrcReport());
			interact.setTarReport(pi.getTarReport());
			interact.setTriggerValue(pi.getTriggerValue());
			interact.setOnlyHead(pi.getOnlyHead());
			interact.setSrcType(pi.getSrcType());
			interact.setTarType(pi.getTarType());
			interact.setCondition(pi.getCondition());
			interact.setConditionHtml(pi.getConditionHtml());
			PageInteractDAO.getInstance().save(interact);
			DecisionPanelModule.getInstance().getCatalogTreeModule().createResourceNode(parentNodeId, interact,PageInteractDAO.ElementType);
			OperationLog.getInstance().addOperationLog(OperationType.SAVEINTERACT, interact.getId(), interact.getName(), interact.getAlias());
			return interact.getId();
		}else{
			PageInteract interact = PageInteractDAO.getInstance().load(pi.getId());
			interact.setAlias(pi.getAlias());
			interact.setColumnName(pi.getColumnName());
			interact.setDesc(pi.getDesc());
			interact.setName(pi.getName());
			interact.setOpenMode(pi.getOpenMode());
			interact.setSrcReport(pi.getSrcReport());
			interact.setTarReport(pi.getTarReport());
			interact.setTriggerValue(pi.getTriggerValue());
			interact.setOnlyHead(pi.getOnlyHead());
			interact.setSrcType(pi.getSrcType());
			interact.setTarType(pi.getTarType());
			interact.setCondition(pi.getCondition());
			interact.setConditionHtml(pi.getConditionHtml());
			PageInteractDAO.getInstance().update(interact);
			// All parameter mappings of the interaction are deleted on update, so the caller must
			// save the current mappings again with saveParameterMapping.
			ParameterMappingDAO.getInstance().deleteByInteractId(pi.getId());
			DecisionPanelModule.getInstance().getCatalogTreeModule().updateCatalogElement(pi.getId(),pi.getAlias(),pi.getDesc());
			OperationLog.getInstance().addOperationLog(OperationType.UPDATEINTERACT, interact.getId(), interact.getName(), interact.getAlias());
			return interact.getId();
		}
			
	}

	public boolean saveParameterMapping(List<IParameterMapping> list){
		// Each mapping is inserted as a new row with a fresh id; nothing is merged, so saving the
		// same list twice stores it twice.
		for(IParameterMapping ip : list){
			ParameterMapping pm = new ParameterMapping();
			pm.setId(UUIDGenerator.generate());
			pm.setMappingId(ip.getMappingId());
			pm.setPageInteractId(ip.getPageInteractId());
			pm.setParameterId(ip.getParameterId());
			pm.setParamGroupType(ip.getParamGroupType());
			ParameterMappingDAO.getInstance().save(pm);
		}
		return true;
	}
	
	public IPageInteract getPageInteractById(String id){
		return PageInteractDAO.getInstance().load(id);
	}
	
	public List<? extends IParameterMapping> getParameterMappingList(String id){
		return ParameterMappingDAO.getInstance().getParameterMappingList(id);
	}
	
	public List<? extends IPageRules> getPageRulesByPageId(String id){
		return PageRulesDAO.getInstance().getRulesByPageId(id);
	}
	
	public List<? extends IPageInteract> getPageInteractByColumn(String pageId,String reportId,String columnAlias){
		List<PageRules> listR = PageRulesDAO.getInstance().getRulesByPageId(pageId);
		List<PageInteract> listI = new ArrayList<PageInteract>();
		// The column alias is turned into a field id by scanning the report fields; if several
		// fields share the alias, the last one wins.
		List<ReportField> listF = ClientReportService.getInstance().openQuery(reportId).getReportBean().getFields();
		String columnId = null;
		for(ReportField rf : listF){
			if(rf.getAlias().equals(columnAlias)){
				columnId = rf.getId();
			}
		}
		// Keeps interactions of the page rules whose source is this report and whose column is
		// that field id; an unknown alias leaves columnId null and the result empty.
		for(PageRules pr : listR){
			PageInteract pi = PageInteractDAO.getInstance().load(pr.getPageinteractid());
			if(reportId.equals(pi.getSrcReport()) && columnId != null && columnId.equals(pi.getColumnName())){
				listI.add(pi);
			}
		}
		return listI;
	}
	
	public List<? extends IPageInteract> getAllPageInteract(){
		return PageInteractDAO.getInstance().getAllPageInteract();
	}
	
	/**
	 * delete All old page rules,save new rules.
	 * @param pageId
	 * @param keyList
	 */
	public boolean savePageRules(String pageId,String[] keyList,List<String> defaultList){
		// Replace-all: every existing rule of the page is deleted before one rule per key is
		// inserted, so an empty keyList clears the page's rules.
		List<PageRules> list = PageRulesDAO.getInstance().getRulesByPageId(pageId);
		PageRulesDAO.getInstance().deleteAll(list);
		
		HashSet<String> hs = new HashSet<String>();
		if(defaultList != null){
			hs.addAll(defaultList);
		}
		
		for(int i=0;i<keyList.length;i++){
			PageRules pageRules = new PageRules();
			pageRules.setId(UUIDGenerator.generate());
			pageRules.setPageid(pageId);
			pageRules.setPageinteractid(keyList[i]);
			pageRules.setExecuteDefault("0");
			// Keys also in defaultList run by default, for example keys [a, b] with defaults [b]
			// give a="0" and b="1"; duplicate keys produce duplicate rules.
			if(hs.contains(keyList[i])){
				pageRules.setExecuteDefault("1");
			}
			PageRulesDAO.getInstance().save(pageRules);
		}
		return true;
	}
	
	public boolean hasInteractRules(String pageId,String reportId, String columnId){
		// Returns true at the first rule whose interaction and target report are both
		// REF-accessible and whose source report and column id match.
		List<PageRules> list = PageRulesDAO.getInstance().getRulesByPageId(pageId);
		for(PageRules pr:list){
			PageInteract pi = PageInteractDAO.getInstance().load(pr.getPageinteractid());
			boolean read = DecisionPanelModule.getInstance().getCatalogTreeModule().isCatalogElementAccessible(pi.getId(),
					PurviewType.REF.getName());
			boolean targetCanUse = DecisionPanelModule.getInstance().getCatalogTreeModule()
					.isCatalogElementAccessible(pi.getTarReport(), PurviewType.REF.getName());
			if(read && targetCanUse && pi.getSrcReport().equals(reportId) && pi.getColumnName().equals(columnId) ){
				return true;
			}
		}
		return false;
	}
	
	public List<? extends IPageInteract> getPageInteractByDashboard(String pageId,String dashboardId,String columnId){
		// Keeps every interaction whose source is the dashboard; unlike getAllInteractByPageId no
		// permission check is made.
		List<PageRules> listR = PageRulesDAO.getInstance().getRulesByPageId(pageId);
		List<PageInteract> listI = new ArrayList<PageInteract>();
		for(PageRules pr : listR){
			PageInteract pi = PageInteractDAO.getInstance().load(pr.getPageinteractid());
			if(pi.getSrcReport().equals(dashboardId)){
				listI.add(pi);
			}
		}
		return listI;
	}
	
	public List<? extends IPageInteract> getAllInteractByPageId(String pageId){
		List<PageRules> listR = PageRulesDAO.getInstance().getRulesByPageId(pageId);
		List<PageInteract> listI = new ArrayList<PageInteract>();
		for(PageRules pr : listR){
			PageInteract pi = PageInteractDAO.getInstance().load(pr.getPageinteractid());
			// The trigger condition is set on the loaded object from the rule: "1" when it
			// executes by default, "0" otherwise, including a null flag.
			pi.setTriggerCondition("0");
			if(pr.getExecuteDefault()!=null && pr.getExecuteDefault().equals("1")){
				pi.setTriggerCondition("1");
			}
			// Only interactions whose own catalog node and target report are both REF-accessible
			// are returned.
			boolean canUse = DecisionPanelModule.getInstance().getCatalogTreeModule().isCatalogElementAccessible(pi.getId(), PurviewType.REF.getName());
			boolean targetCanUse = DecisionPanelModule.getInstance().getCatalogTreeModule().isCatalogElementAccessible(pi.getTarReport(), PurviewType.REF.getName());
			if(canUse && targetCanUse){
				listI.add(pi);
			}
		}
		return listI;
	}
	
	public String pageWizardCommit(String parentNodeId,IPage pageObj,IUserPageLayout layoutObj,boolean isPublic,List<IDashlet> dashletList
			,List<IUserDashletLayout> layoutInfoList,List<IPageParam> pageParam, List<String> keyList,List<String> defaultList){
		
		String pageId = null;
		boolean exists = false;
		
		// Prunes pageParam in place from the end, so later positions already reflect removals when
		// a group looks at its successor.
		if(pageParam != null){
			for(int i=pageParam.size()-1;i>=0;i--){
				IPageParam param = pageParam.get(i); 
				// A PARAM stays only if some dashlet's content contains its dashlet id as a
				// substring; with dashletList null every PARAM is removed.
				if(param.getType().equals("PARAM")){
					boolean flag = false;
					if(dashletList != null){
						for(IDashlet dashlet : dashletList){
							if(dashlet.getContent().indexOf(param.getDashletId())!=-1){
								flag = true;
								break;
							}
						}
					}
					if(!flag){
						pageParam.remove(i);
					}
				}else if(param.getType().equals("PARAMGROUP")){
					// A PARAMGROUP with no PARAM right after it is dropped; for example [G1, P1,
					// G2] with P1 dropped loses G2 as last, then G1 as last, leaving an empty
					// list.
					if(i == pageParam.size()-1 || pageParam.get(i+1).getType().equals("PARAMGROUP")){
						pageParam.remove(i);
					}
				}
			}
		}
		
		JSONArray objs = null;
		boolean modifyFlag = false;
		// The parameter layout is a JSON array of rows, each row an array of cells with an "id";
		// absent or unparseable text starts from an empty array.
		if(pageObj.getParamLayout() != null){
			try{
				objs = JSONArray.fromString(pageObj.getParamLayout());
			}catch(Exception e){
				objs = null;
			}
		}
		if(objs == null){
			objs = new JSONArray();
		}
		// Each remaining group not found in any cell is appended as a new single-cell row with its
		// id, name and colspan "1", and modifyFlag records the change.
		if(pageParam != null){
			for(IPageParam param : pageParam){
				if(param.getType().equals("PARAMGROUP")){
					boolean flag = false;
					for(int i=0;i<objs.length();i++){
						JSONArray rowObject = (JSONArray)objs.get(i);
						for(int j=0;j<rowObject.length();j++){
							JSONObject obj = (JSONObject)rowObject.get(j);
							if(obj.get("id").equals(param.getId())){
								flag = true;
								break;
							}
						}
						if(flag){
							break;
						}
					}
					if(!flag){
						modifyFlag = true;
						JSONArray rowObject = new JSONArray();
						JSONObject obj = new JSONObject();
						obj.put("id", param.getId());
						obj.put("name", param.getName());
						obj.put("colspan","1");
						rowObject.put(obj);
						objs.put(rowObject);
					}
				}
			}
		}
		
		// A fresh Page carries the new layout so the caller's object is left unchanged; the id is
		// copied explicitly because copyProperty skips it.
		if(modifyFlag){
			Page newPage = new Page();
			copyProperty(newPage,pageObj);
			newPage.setId(pageObj.getId());
			newPage.setParamLayout(objs.toString());
			pageObj = newPage;
		}
		// A non-empty id means an update of the stored page, otherwise a new page is created with
		// a generated id; catalog work waits until the end.
		if(pageObj.getId() != null && !pageObj.getId().equals("")){
			exists = true;
			pageId = pageObj.getId();
			updatePageEx(parentNodeId,pageObj);
			OperationLog.getInstance().addOperationLog(OperationType.UPDATEPAGEINFO, pageId, pageObj.getName(), pageObj.getAlias());
		}else{
			pageId = createPageEx(parentNodeId,pageObj);
			OperationLog.getInstance().addOperationLog(OperationType.ADDPAGE, pageId, pageObj.getName(), pageObj.getAlias());
		}
		
		// The chosen layout is stored as public or private according to isPublic, keyed by the
		// final page id.
		if(layoutObj != null){
			IUserPageLayout pageLayout = new UserPageLayout();
			pageLayout.setLayoutId(layoutObj.getLayoutId());
			pageLayout.setPageId(pageId);
			saveUserPageLayout(pageLayout, isPublic);
			OperationLog.getInstance().addOperationLog(OperationType.UPDATEUSERLAYOUT, pageId, pageObj.getName(), pageObj.getAlias());
		}

		// Maps client-side temporary dashlet ids, recognised by the "tempId" prefix, to the ids
		// generated when the dashlets are saved; used below for the layout entries.
		Map<String,String> dashletIdMap = new HashMap<String,String>();
		if(dashletList != null){
			// Stored dashlets missing from the incoming list are deleted, then temporary ones are
			// created and the rest updated; for example stored {d1, d2} and incoming {d1, tempId3}
			// deletes d2, creates a new dashlet for tempId3 and updates d1.
			List<? extends IDashlet> oldDashletList = getDashletInPage(pageId);
			for(IDashlet oldDashlet : oldDashletList){
				boolean flag = false;
				for(IDashlet dashlet : dashletList){
					if(dashlet.getId().equals(oldDashlet.getId())){
						flag = true;
						break;
					}
				}
				if(!flag){
					delteDashlet(oldDashlet.getId());
				}
			}
			for(IDashlet dashlet : dashletList){
				if(dashlet.getId().startsWith("tempId")){
					String oldDashletId = dashlet.getId();
					String newDashletId = creatDashletInfo(dashlet.getContent(),dashlet.getType(),pageId);
					dashletIdMap.put(oldDashletId, newDashletId);
				}
			}
			for(IDashlet dashlet : dashletList){
				if(!dashlet.getId().startsWith("tempId")){
					updateDashletInfo(dashlet.getId(),dashlet.getContent(),dashlet.getType());
				}
			}
			
			OperationLog.getInstance().addOperationLog(OperationType.UPDATEUSERRESOURCE, pageId, pageObj.getName(), pageObj.getAlias());
		}else{
			// A null dashlet list means the page ends up with no dashlets, so every stored one is
			// deleted.
			List<? extends IDashlet> oldDashletList = getDashletInPage(pageId);
			for(IDashlet oldDashlet : oldDashletList){
				delteDashlet(oldDashlet.getId());
			}
			OperationLog.getInstance().addOperationLog(OperationType.UPDATEUSERRESOURCE, pageId, pageObj.getName(), pageObj.getAlias());
		}
		
		if(layoutInfoList != null){
			// Each layout entry is rebuilt with the real dashlet id, the final page id and an
			// owner of "Public" or the session user, then upserted.
			List<IUserDashletLayout> tempLayoutInfoList = new ArrayList<IUserDashletLayout>();
			for(IUserDashletLayout layoutInfo : layoutInfoList){
				UserDashletLayout tempLayoutInfo = new UserDashletLayout();
				//这句代码为了区别传入前台的临时的id
				if(dashletIdMap.containsKey(layoutInfo.getDashletId())){
					tempLayoutInfo.setDashletId(dashletIdMap.get(layoutInfo.getDashletId()));
				}else{
					tempLayoutInfo.setDashletId(layoutInfo.getDashletId());
				}
				tempLayoutInfo.setPageId(pageId);
				tempLayoutInfo.setIndexInLayout(layoutInfo.getIndexInLayout());
				tempLayoutInfo.setLayoutPosition(layoutInfo.getLayoutPosition());
				if(isPublic){
					tempLayoutInfo.setUserId(DEFAULTUSER);
				}else{
					tempLayoutInfo.setUserId(getCurrentUserId());
				}
				tempLayoutInfoList.add(tempLayoutInfo);
			}
			saveDashletLayoutInfo(tempLayoutInfoList);
		}
		
		// The parameter config is rewritten only when pageParam is given, but the UPDATEUSERPARAM
		// entry is logged either way.
		if(pageParam != null){
			updatePageParam(pageId,pageParam);
		}
		OperationLog.getInstance().addOperationLog(OperationType.UPDATEUSERPARAM, pageId, pageObj.getName(), pageObj.getAlias());
		
		// Rules are replaced only when keyList is given; null keeps the current rules, while an
		// empty list deletes them all.
		if(keyList != null){
			String[] strList = new String[keyList.size()];
			savePageRules(pageId, keyList.toArray(strList), defaultList);
			OperationLog.getInstance().addOperationLog(OperationType.UPDATEUSERPARAM, pageId, pageObj.getName(), pageObj.getAlias());
		}
		// The catalog node is updated for an existing page, or created for a new one from a Page
		// copy that carries the generated id, as the last step after all data is saved.
		if(exists){
			DecisionPanelModule.getInstance().getCatalogTreeModule().updateCatalogElement(pageObj.getId(), pageObj.getAlias(), pageObj.getDesc());
		}else{
			Page page = new Page();
			copyProperty(page,pageObj);
			page.setId(pageId);
			DecisionPanelModule.getInstance().getCatalogTreeModule().createResourceNode(parentNodeId, page,PageDAO.ElementType);
		}
		return pageId;
	}
	
	public List<String> getNodeIcon(String parentNodeId){
		// One entry per page child, in child order; other children add nothing, so positions match
		// the page children only.
		List<String> result = new ArrayList<String>();
		List<? extends ICatalogElement> list = DecisionPanelModule.getInstance().getCatalogTreeModule().getChildElements(parentNodeId);
		Iterator<? extends ICatalogElement> it = list.iterator();
		while(it.hasNext()){
			ICatalogElement node = it.next();
			if(node.getType().equals(PageDAO.ElementType)){
				String pageId = node.getId();
				Page page = PageDAO.getInstance().load(pageId);
				if(page != null){
					String iconPath = page.getIconpath();
					// A blank icon path falls back to the default page icon, and a page child with
					// no stored row yields an empty string.
					if(null==iconPath||iconPath.equals("")){
						iconPath	="img/catalogtree/PAGE.gif";
					}
					result.add(iconPath);
				}
				else
				{
					result.add("");
				}
			}
		}
		
		return result;
	}
	/**load the page for viewing, including the public parameter panel*/
	public PageBO getPageBO(String pageId){
		PageBO bo = new PageBO();
		IPage page = getPageById(pageId);
		
		// An unknown page gives an empty PageBO and writes no browse log entry.
		if(page == null){
			return bo;
		}
		recordBrowsePageLog(page);
		bo.setPageInfo(page);
		bo.setDashletInfo(getDashletInPage(pageId));
		bo.setInteractList(this.getAllInteractByPageId(pageId));
		
		// Private and public layouts are both loaded and kept apart in the result; the same is
		// done for the dashlet layouts below.
		IUserPageLayout userLayout = getLayoutByPageId(pageId);
		if(userLayout != null){
			bo.setPrivateLayout(LayoutDAO.getInstance().load(userLayout.getLayoutId()));
		}
		userLayout = getDefaultLayoutByPageId(pageId);
		if(userLayout != null){
			bo.setPublicLayout( LayoutDAO.getInstance().load(userLayout.getLayoutId()) );
		}
		IUser user = getCurrentUser();
		bo.setPrivateDashletLayout(UserDashletLayoutDAO.getInstance().findByPageId(user.getId(), pageId));
		bo.setPublicDashletLayout(UserDashletLayoutDAO.getInstance().findByPageId(DEFAULTUSER, pageId));
		List<ICatalogElement> resList = new ArrayList<ICatalogElement>();
		List<String> readableList = new ArrayList<String>();
		
		for(int i=0;i<bo.getDashletInfo().size();i++){
			IDashlet dashlet = bo.getDashletInfo().get(i);
			// Only these report types contribute to resList; the portlet element's id attribute of
			// non-empty content is looked up as a catalog element and added as returned.
			if(dashlet.getType().equals("SimpleReport") || dashlet.getType().equals("Dashboard") 
					|| dashlet.getType().equals("FreeReport") || dashlet.getType().equals("METRIC_REPORT") ){
				// The content is parsed before the empty check, so parsing also runs for empty
				// content.
				Document doc = XmlUtility.parse(dashlet.getContent());
				if(!dashlet.getContent().equals("")){
					Element portlet = XmlUtility.getChildElementByTagName(doc.getDocumentElement(),
							"portlet");
					String portletId = portlet.getAttribute("id");
					ICatalogElement element = DecisionPanelModule.getInstance().getCatalogTreeModule().
						getCatalogElementById(portletId);
					resList.add(element);
				}
			}
		}

		bo.setResList(resList);
		
		
		// Replaces the empty list created above with one "portletId:flag" entry per readable-type
		// dashlet.
		readableList = getReadableInfo(pageId);
		
		bo.setReadable(readableList);
		bo.setParamList(getParamConfigByPageId(pageId));
		// getPublicParamInPage returns null when the page has no parameter config, and then no
		// panel is opened.
		List<OutputPageParameter> params = getPublicParamInPage(pageId);
		if(null != params) {
			// A panel is opened per page view, filled with each public parameter, and its client
			// id stored so removeParameterPanelId can close it later.
			IParameterPanel panel = this.parameterPanelService.openParameterPanel();
			bo.setParameterPanel(panel);
			for(OutputPageParameter param : params) {
				panel.addParameter(param);
			}
			bo.setParameterPanelId(panel.getClientId());
		}
		bo.setPublicParamList(params);
		return bo;
	}

	public PageBO getPageBOForSetting(String pageId){
		// Builds the same data as getPageBO for editing, but writes no browse log and opens no
		// public parameter panel.
		PageBO bo = new PageBO();
		IPage page = getPageById(pageId);
		if(page == null){
			return bo;
		}
		bo.setPageInfo(page);
		bo.setDashletInfo(getDashletInPage(pageId));
		bo.setInteractList(this.getAllInteractByPageId(pageId));
		
		IUserPageLayout userLayout = getLayoutByPageId(pageId);
		if(userLayout != null){
			bo.setPrivateLayout(LayoutDAO.getInstance().load(userLayout.getLayoutId()));
		}
		userLayout = getDefaultLayoutByPageId(pageId);
		if(userLayout != null){
			bo.setPublicLayout( LayoutDAO.getInstance().load(userLayout.getLayoutId()) );
		}
		IUser user = getCurrentUser();
		bo.setPrivateDashletLayout(UserDashletLayoutDAO.getInstance().findByPageId(user.getId(), pageId));
		bo.setPublicDashletLayout(UserDashletLayoutDAO.getInstance().findByPageId(DEFAULTUSER, pageId));
		List<ICatalogElement> resList = new ArrayList<ICatalogElement>();
		List<String> readableList = new ArrayList<String>();
		
		for(int i=0;i<bo.getDashletInfo().size();i++){
			IDashlet dashlet = bo.getDashletInfo().get(i);
			if(dashlet.getType().equals("SimpleReport") || dashlet.getType().equals("Dashboard") 
					|| dashlet.getType().equals("FreeReport") || dashlet.getType().equals("METRIC_REPORT") ){
				Document doc = XmlUtility.parse(dashlet.getContent());
				if(!dashlet.getContent().equals("")){
					Element portlet = XmlUtility.getChildElementByTagName(doc.getDocumentElement(),
							"portlet");
					String portletId = portlet.getAttribute("id");
					ICatalogElement element = DecisionPanelModule.getInstance().getCatalogTreeModule().
						getCatalogElementById(portletId);
					resList.add(element);
				}
			}
		}

		bo.setResList(resList);
		readableList = getReadableInfo(pageId);
		bo.setReadable(readableList);
		bo.setParamList(getParamConfigByPageId(pageId));
		return bo;
	}
	
	/**
	 * Returns entries of the form portlet id, colon, REF-accessibility, for example "r1:true"; the
	 * type set here includes URL and FOLDER and differs from the one used for resList.
	 */
	public List<String> getReadableInfo(String pageId){
		
		List<? extends IDashlet> dashletInfo = getDashletInPage(pageId);
		List<String> readableList = new ArrayList<String>();
		
		for(int i=0;i<dashletInfo.size();i++){
			IDashlet dashlet = dashletInfo.get(i);
			if(dashlet.getType().equals("SimpleReport") || dashlet.getType().equals("Dashboard")
					|| dashlet.getType().equals("FreeReport") || dashlet.getType().equals("URL")|| dashlet.getType().equals("FOLDER")){
				Document doc = XmlUtility.parse(dashlet.getContent());
				if(!dashlet.getContent().equals("")){
				Element portlet = XmlUtility.getChildElementByTagName(doc.getDocumentElement(),
						"portlet");
				String portletId = portlet.getAttribute("id");
				boolean readable = DecisionPanelModule.getInstance().getCatalogTreeModule().
							isCatalogElementAccessible(portletId, PurviewType.REF.getName());
				String read = portletId + ":" + String.valueOf(readable);
				readableList.add(read);
				}
			}
		}
		return readableList;
	}
	
	public void removeFromSession(String clientIds){
		// clientIds is a JSON array of strings, for example ["c1","c2"], and each entry is removed
		// from the dashboard session.
		JSONArray jsonobj = JSONArray.fromString(clientIds);
		for(int i = 0; i < jsonobj.length(); i++) {
			String clientId = jsonobj.getString(i);
			DashboardService.getInstance().removeFromSession(clientId);
		}
		
	}


	public List<String> getAllResIdInPage(String pageId) {
		List<? extends IDashlet> list = getDashletInPage(pageId);
		List<String> ret = new ArrayList<String>();
		if (null != list){
			for(int i=0;i<list.size();i++){
				IDashlet dashlet = list.get(i);
				String type = list.get(i).getType();
				// Collects the portlet id attribute of each dashlet of these types with non-empty
				// content; other dashlet types add nothing.
				if(type.equals("SimpleReport") || type.equals("Dashboard") 
						|| type.equals("FreeReport")|| type.equals("MetricReport") 
								|| type.equals("URL")|| type.equals("OlapReport")){
					Document doc = XmlUtility.parse(dashlet.getContent());
						if (!dashlet.getContent().equals("")){
							Element portlet = XmlUtility.getChildElementByTagName(doc.getDocumentElement(),
									"portlet");
							String portletId = portlet.getAttribute("id");
							ret.add(portletId);
						}
				}
			}
				return ret;
		}
		return null;
	}
	
	public IParameterPanelService getParameterPanelService() {
		return parameterPanelService;
	}

	public void setParameterPanelService(IParameterPanelService parameterPanelService) {
		this.parameterPanelService = parameterPanelService;
	}
	
	public List<? extends IUserPageLayout> getPageLayoutByPageId(String pageId) {
		List<? extends IUserPageLayout> rtn = null;
		// Every stored layout row of the page, for all owners; a null DAO result becomes an empty
		// list.
		rtn = UserPageLayoutDAO.getInstance().getByPageId(pageId);
		if(rtn == null){
			rtn = new ArrayList<UserPageLayout>();
		}
		return rtn;
	}
	
	public List<? extends IUserDashletLayout> getDashletLayoutByPageId(String pageId) {
		List<? extends IUserDashletLayout> rtn = null;
		// Every dashlet layout row of the page, whatever the owner; never null.
		rtn = UserDashletLayoutDAO.getInstance().findByOnlyPageId(pageId);
		if(rtn == null){
			rtn = new ArrayList<IUserDashletLayout>();
		}
		return rtn;
	}

	@SuppressWarnings("unchecked")
	public List<? extends IPageParam> getParamConfigByPageId(String pageId) {
		// Returns null unless the stored config text contains "paramConfig"; otherwise each
		// paramConfig element is read into a PageParam in document order.
		IPage page = getPageById(pageId);
		String stringConfig = page.getParamConfig();
		if (null != stringConfig && !(stringConfig.equals("")) &&
			stringConfig.indexOf("paramConfig") != -1) {
			Document doc = XmlUtility.parse(stringConfig);
			Element node = doc.getDocumentElement();
			NodeList paramConfigList = node.getElementsByTagName("paramConfig");
			Map<String, String> oldNewId = new HashMap<String, String>();
			boolean isUpdate = false;
			List<PageParam> pageParams = new ArrayList<PageParam>();
			for (int i = 0; i < paramConfigList.getLength(); i++) {
				PageParam pageParam = new PageParam();
				Element paramConfigElement = (Element)paramConfigList.item(i);
				pageParam.loadFromXML(paramConfigElement);
				if(pageParam.getType().equals("PARAMGROUP")){
					String pid = pageParam.getId();
					pageParam.setId(pid);
				}else if (pageParam.getId().startsWith("_BOF_Dice_CustomerMember") 
						&& !pageParam.getId().endsWith("_")) {
					OutputPageParameter outp = getOLAPParam(pageParam.getDashletId(), pageParam.getId());
					if(null == outp) {
						continue;
					}
					oldNewId.put(pageParam.getId(), outp.getId());
					isUpdate = true;
					pageParam.setId(outp.getId());
					pageParam.setName(outp.getName());
				}
				pageParams.add(pageParam);
			}
			// Groups whose id matches a replaced old id take the new id as both id and name; for
			// example a group with the old id of a member resolved to "m1" becomes id "m1", name
			// "m1".
			if (isUpdate) {
				List<IPageParam> newPageParams = new ArrayList<IPageParam>();
				for(PageParam p :pageParams){
					
					 if(p.getType().equals("PARAMGROUP") && null != oldNewId.get(p.getId())){
						 String oldpId = p.getId();
						 p.setId(oldNewId.get(oldpId));
						 p.setName(oldNewId.get(oldpId));
					 }
					 newPageParams.add(p);
				}
				return newPageParams;
			} else {
				return pageParams;
			}
		} 
		else {
			return null;
		}
	}

	public String toStringParamConfig(List<IPageParam> pageParams) {
		// Null or empty input gives an empty string, which getParamConfigByPageId later reads as
		// no config.
		if(null == pageParams || pageParams.size() < 1){
			return "";
		}
		Document doc = XmlUtility.newDocument();
		Element els = doc.createElement("paramConfigs");
		
		for (IPageParam ipc:pageParams)
		{
			// Properties are copied through BeanUtils so any IPageParam implementation can be
			// written; a copy failure only prints a stack trace and the element is written from
			// whatever was copied.
			PageParam bean = new PageParam();
			try {
				BeanUtils.copyProperties(bean, ipc);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			Element el = doc.createElement("paramConfig");
			bean.appendToXmlElement(el);
			els.appendChild(el);
		}
		// The root paramConfigs element holds one paramConfig child per parameter, the layout read
		// back by getParamConfigByPageId.
		doc.appendChild(els);
		return docToString(doc);
	}

	protected String docToString(Document doc) {
		if(null == doc) {
			return "";
		}
        // The default transformer serializes the DOM unchanged; on a transform error the trace is
        // printed and whatever reached the writer, possibly nothing, is returned.
        StringWriter sw = new StringWriter();
        try {
        	TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
                     new StreamResult(sw));
        } catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		}
        return sw.toString();
	}

	public List<ICatalogElement> getDashletCataolgInfoInPage(String pageId) {
		List<ICatalogElement> ctList = new ArrayList<ICatalogElement>();
		// The cast relies on the DAO returning DPDashlet objects.
		List<DPDashlet> list = (List<DPDashlet>) getDashletInPage(pageId);
		for(DPDashlet dashlet : list){
			CatalogElement ct = new CatalogElement();
			// The element id starts as the dashlet id and becomes the portlet id when the content
			// is non-empty.
			ct.setId(dashlet.getId());
			String name = "";
			Document doc = XmlUtility.parse(dashlet.getContent());
			if(!dashlet.getContent().equals("")){
				Element portlet = XmlUtility.getChildElementByTagName(doc.getDocumentElement(),
						"portlet");
				name = portlet.getAttribute("dashletName");
				// Without a dashletName, the name attribute is cut after its last ">" plus one
				// character; for example "Folder > Sales" gives "Sales", and a name with no ">"
				// loses its first character.
				if(null == name || name.equals("")) {
					name = portlet.getAttribute("name");
					name = name.substring(name.lastIndexOf(">") +2);
				}
				ct.setId(portlet.getAttribute("id"));
			}
			ct.setName(name);
			ct.setAlias(name);
			ct.setHasChild(true);
			String nodeType = dashlet.getType();
			// Dashlet types are turned into catalog type names; any other type is passed on
			// unchanged.
			if(nodeType.equals("SimpleReport")){
				nodeType = "SIMPLE_REPORT";
			}else if(nodeType.equals("FreeReport")){
				nodeType = "FREE_REPORT";
			}else if(nodeType.equals("MetricReport")){
				nodeType = "METRIC_REPORT";
			}else if(nodeType.equals("OlapReport")){
				nodeType = "OLAP_REPORT";
			}
			ct.setType(nodeType);
			ctList.add(ct);
		}
		return ctList;
	}

	public List<ICatalogElement> getParamCataolgInfoByDashletId(String dashletId) {
		DPDashlet dashlet = DPDashletDAO.getInstance().load(dashletId);
		String reportId = "";
		Document doc = XmlUtility.parse(dashlet.getContent());
		// The report id is the portlet id attribute, or empty when the dashlet has no content; the
		// dashlet type selects the parameter source.
		if(!dashlet.getContent().equals("")){
			Element portlet = XmlUtility.getChildElementByTagName(doc.getDocumentElement(),
					"portlet");
			reportId = portlet.getAttribute("id");
		}
		String type = dashlet.getType();
		return getParamCataolgInfoByReportId(reportId,type);
	}


	public void updatePageParam(String pageId, List<IPageParam> pageParam) {
		// Serializes the parameters and stores them on the page; an empty list stores an empty
		// string.
		PageDAO pdao = PageDAO.getInstance();
		Page page = pdao.getById(pageId);
		String paramConfig = toStringParamConfig(pageParam);
		page.setParamConfig(paramConfig);
		pdao.update(page);
	}

	public List<OutputPageParameter> getPublicParamInPage(String pageId) {
		// Returns null when the page has no parameter config or an empty one; otherwise parameters
		// are emitted in config order.
		List<OutputPageParameter> paramList = new ArrayList<OutputPageParameter>();
		List<? extends IPageParam> list = getParamConfigByPageId(pageId);
		if(null != list && list.size()  >= 1) {
			Map<String,Boolean> map = new HashMap<String, Boolean>();
			Map<String,Boolean> hiddenValues = new HashMap<String, Boolean>();
			for(IPageParam p:list) {
				OutputPageParameter outp = null;
				// A PARAM is emitted only when an earlier customer-member group marked its id and
				// it is public; it is then resolved through OLAP by dashlet and id.
				if(p.getType().equals("PARAM")) {
					boolean mapId = null != map.get(p.getId()) && (map.get(p.getId()).booleanValue());
					boolean mapName = false;
					if ((mapId || mapName) && p.getPublic2()) {
						outp = getOLAPParam(p.getDashletId(),p.getId());
						if(null == outp) {
							continue;
						}
						outp.setReportId(p.getDashletId());
						// Clearing the mark means a later PARAM with the same id is not emitted a
						// second time.
						map.put(p.getId(), null); // 清空，防止重复出现
					}
				} else if(p.getType().equals("PARAMGROUP")) {
					String pid = p.getId();
					// Group ids containing "APPARAM" come from the OLAP module; customer-member
					// groups emit nothing themselves but mark their id and remember their hidden
					// flag; any other group is a query parameter.
					if(pid.indexOf("APPARAM") != -1) {
						outp = getOLAPParam(pid);
					}
					else if (pid.indexOf("_BOF_Dice_CustomerMember") != -1) {
						map.put(pid, true);
						hiddenValues.put(pid, p.getHidden().booleanValue());
					} else {
						outp = getQueryParam(pid);
					}
				}
				// The display flag is the inverse of hidden, taking the remembered group flag when
				// one exists for the same id; for example a hidden group marking "x" hides the
				// later PARAM "x".
				if(null != outp) {
					boolean hidden = p.getHidden();
					if(null != hiddenValues.get(p.getId())){
						hidden = hiddenValues.get(p.getId());
					}
					outp.setDisplay(!hidden);
					outp.setPageId(pageId);
					paramList.add(outp);
				}
			}
		}
		else {
			return null;
		}
		return paramList;
	}
	
	public OutputPageParameter getOLAPParam(String paramId) {
		// Resolves the parameter through the OLAP module provider by id alone and casts the
		// result.
		IDPModule module = DecisionPanelModule.getInstance().getModuleProvider(ModuleType.OLAP);
		return (OutputPageParameter) module.getPageParamObject(paramId);
	}
	
	public OutputPageParameter getOLAPParam(String reportId,String paramId) {
		// Resolves the parameter through the OLAP module provider by report id and parameter id
		// and casts the result.
		IDPModule module = DecisionPanelModule.getInstance().getModuleProvider(ModuleType.OLAP);
		return (OutputPageParameter) module.getPageParamObject(reportId, paramId);
	}
	
	public OutputPageParameter getQueryParam(String paramId) {
		// Loads the stored query parameter and copies its bean properties into an
		// OutputPageParameter with no page id; null when no parameter has that id.
		ParameterDAO pdao = FreeQueryDAOFactory.getParameterDAO();
		Parameter param = (Parameter)pdao.load(paramId);
		if(null != param) {
			OutputPageParameter outp = new OutputPageParameter(null);
			try {
				// A copy failure only prints a stack trace, and the partly filled object is still
				// returned.
				BeanUtils.copyProperties(outp, param);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return outp;
		}
		return null;
	}

	public Set<? extends IParameter> getAllParamsInPage(String pageId) {
		// Element ids here are dashlet ids, which getParamCataolgInfoByDashletId expects.
		List<ICatalogElement> dashletList = getDashletInfoInPage(pageId);
		Set<OutputPageParameter> paramSet = new HashSet<OutputPageParameter>();
		Map<String,Boolean> keyMap = new HashMap<String,Boolean>();
		for(ICatalogElement dashlet : dashletList) {
			String dashletId = dashlet.getId();
			List<ICatalogElement> paramList = getParamCataolgInfoByDashletId(dashletId);
			for(ICatalogElement param : paramList) {
				// Parameters are deduplicated by alias, or by name when the alias is blank; the
				// first dashlet that supplies a key wins.
				String alias = null != param.getAlias()&&!param.getAlias().equals("")?  param.getAlias() : param.getName();
				if(null != keyMap.get(alias)) {
					continue;
				}
				keyMap.put(alias, true);
				OutputPageParameter p = new OutputPageParameter(pageId);
				p.setId(param.getId());
				p.setName(param.getName());
				p.setAlias(alias);
				paramSet.add(p);
			}
		}
		return paramSet;
	}

	public List<ICatalogElement> getDashletInfoInPage(String pageId) {
		// Same naming and type mapping as getDashletCataolgInfoInPage, but the element id always
		// stays the dashlet id.
		List<ICatalogElement> ctList = new ArrayList<ICatalogElement>();
		List<DPDashlet> list = (List<DPDashlet>) getDashletInPage(pageId);
		for(DPDashlet dashlet : list){
			CatalogElement ct = new CatalogElement();
			ct.setId(dashlet.getId());
			String name = "";
			Document doc = XmlUtility.parse(dashlet.getContent());
			if(!dashlet.getContent().equals("")){
				Element portlet = XmlUtility.getChildElementByTagName(doc.getDocumentElement(),
						"portlet");
				name = portlet.getAttribute("dashletName");
				if(null == name || name.equals("")) {
					name = portlet.getAttribute("name");
					// Same name cut as in getDashletCataolgInfoInPage: text after the last ">"
					// plus one character.
					name = name.substring(name.lastIndexOf(">") +2);
				}
			}
			ct.setName(name);
			ct.setAlias(name);
			ct.setHasChild(true);
			String nodeType = dashlet.getType();
			if(nodeType.equals("SimpleReport")){
				nodeType = "SIMPLE_REPORT";
			}else if(nodeType.equals("FreeReport")){
				nodeType = "FREE_REPORT";
			}else if(nodeType.equals("MetricReport")){
				nodeType = "METRIC_REPORT";
			}else if(nodeType.equals("OlapReport")){
				nodeType = "OLAP_REPORT";
			}
			ct.setType(nodeType);
			ctList.add(ct);
		}
		return ctList;
	}

	
	public List<ICatalogElement> getParamCataolgInfoByReportId(String reportId,String type) {
		// Dispatches on the report type, accepting both the dashlet type names and the catalog
		// type names; an unknown type gives an empty list.
		List<ICatalogElement> ctList = new ArrayList<ICatalogElement>();
		if(type.equals("Dashboard") || type.equals("DashboardMap")){
			@SuppressWarnings("unchecked")
			List<Parameter> reportParams = DashboardService.getInstance().getAllParamsById(reportId);
			for(Parameter p:reportParams){
				CatalogElement ct = new CatalogElement();
				// Every parameter element id joins report id and parameter id with "&", which
				// keeps ids unique across reports on one page.
				ct.setId(reportId + "&" + p.getId());
				ct.setName(p.getName());
				ct.setAlias(p.getAlias());
				ct.setHasChild(false);
				ct.setType(CatalogElementType.PARAM.name());
				// The description is "PARAM." plus the second dot-separated part of the data
				// source id plus the name, for example data source "ds.sales" and name "region"
				// give "PARAM.sales.region".
				ct.setDesc("PARAM." + p.getDataSource().getId().split("\\.")[1] + "." + p.getName());
				ctList.add(ct);
			}
		}else if (type.equals("SimpleReport")|| type.equals(CatalogElementType.SIMPLE_REPORT.name())){
			ArrayList<Parameter> reportParams = ClientReportService.getInstance().getParameterListByReportId(reportId);
			for(Parameter p:reportParams){
				CatalogElement ct = new CatalogElement();
				ct.setId(reportId + "&" + p.getId());
				ct.setName(p.getName());
				ct.setAlias(p.getAlias());
				ct.setHasChild(false);
				ct.setType(CatalogElementType.PARAM.name());
				ct.setDesc("PARAM." + p.getDataSource().getId().split("\\.")[1] + "." + p.getName());
				ctList.add(ct);
			}
		}else if(type.equals("FreeReport")|| type.equals(CatalogElementType.FREE_REPORT.name())){
			List<ReportParameterBO> reportParams = ManageReportService.getInstance().getParamsByFreeReport(reportId);
			for(ReportParameterBO p:reportParams){
				CatalogElement ct = new CatalogElement();
				ct.setId(reportId + "&" + p.getId());
				ct.setName(p.getName());
				ct.setAlias(p.getAlias());
				ct.setHasChild(false);
				ct.setType(CatalogElementType.PARAM.name());
				ct.setDesc("PARAM." + p.getDataSource().getId().split("\\.")[1] + "." + p.getName());
				ctList.add(ct);
			}
		}else if(type.equals("MetricReport") || type.equals(CatalogElementType.METRIC_REPORT.name())){
			List<Param> reportParams = ManageReportService.getInstance().getParamsByMetricReport(reportId);
			for(Param p:reportParams){
				CatalogElement ct = new CatalogElement();
				ct.setId(reportId + "&" + p.getId());
				// Metric report parameters use the alias as name and the parameter id as
				// description.
				ct.setName(p.getAlias());
				ct.setAlias(p.getAlias());
				ct.setHasChild(false);
				ct.setType(CatalogElementType.PARAM.name());
				ct.setDesc(p.getId());
				ctList.add(ct);
			}
		}else if(type.equals("OlapReport") || type.equals(CatalogElementType.OLAP_REPORT.name())) {
			IDPModule module = DecisionPanelModule.getInstance().getModuleProvider(ModuleType.OLAP);
			List<IParameter> reportParams = module.getParamsByReportId(reportId);
			for(IParameter p:reportParams){
				CatalogElement ct = new CatalogElement();
				String pid = p.getId();
				ct.setId(reportId + "&" + p.getId());
				ct.setName(p.getName());
				ct.setAlias(p.getAlias());
				ct.setHasChild(false);
				ct.setType(CatalogElementType.PARAM.name());
				ct.setDesc(p.getId());
				// OLAP parameters keep their id as description unless it contains
				// "OutputParameter.", in which case it is treated as a report parameter and
				// described like the others.
				if( pid.indexOf("OutputParameter.") != -1) {
					ReportParameterBO pbo = (ReportParameterBO)p;
					ct.setDesc("PARAM." + pbo.getDataSource().getId().split("\\.")[1] + "." + p.getName());
				}
				ctList.add(ct);
			}
		}
		return ctList;
	}

	private void copyProperty(Page toObject,IPage fromObject){
		// Copies every field a caller can edit except the id, which callers set themselves; a
		// blank icon path becomes the default page icon.
		toObject.setName(fromObject.getName());
		toObject.setDesc(fromObject.getDesc());
		toObject.setAlias(fromObject.getAlias());
		
		String iconPath = fromObject.getIconpath();
		if(null==iconPath||iconPath.equals("")){
			iconPath	="img/catalogtree/PAGE.gif";
		}
		toObject.setIconpath(iconPath);
		toObject.setParamConfig(fromObject.getParamConfig());
		toObject.setParamLayout(fromObject.getParamLayout());
	}
	
	public void removeParameterPanelId(String paramPanelClientId) {
		// Closes a panel opened by getPageBO; an id the service no longer knows is ignored.
		IParameterPanel panel = this.parameterPanelService.getParameterPanel(paramPanelClientId);
		if(panel != null) {
			panel.close();
		}
	}
	
}
