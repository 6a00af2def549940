/*
 * Remote-marked module contract for the portal: page creation and lookup by id, name or alias,
 * catalog browsing, per-user layout, style and preference storage, favorites, dashlet placement,
 * interaction and parameter-mapping storage, page rules, and assembly of a full PageBO view of a
 * page. pageWizardCommit takes in one call the page, layout, dashlets, dashlet layout, parameters
 * and rule lists, the same kinds of input the separate save methods take. List results use
 * wildcard element types, so callers can read them but cannot add elements without a cast.
 */
package bof.decisionpanel.portal;

import bof.catalogtree.ICatalogElement;
import bof.framework.IModule;
import bof.framework.RemoteInterface;
import bof.param.IParameter;

import java.util.List;
import java.util.Set;

@RemoteInterface
public interface IPortalModule extends IModule {

	void init();

	String createPage(String folder, IPage page);

	List<? extends ILayout> getAllLayout();

	List<? extends IStyle> getAllStyle();

	/**
	 * A public-only flag also appears on getPageLayout and getDashletLayoutInfo. PageBO keeps
	 * the public and private results apart.
	 */
	String saveUserPageLayout(IUserPageLayout userPageLayout,
			boolean isPublic);

	IUserPageLayout getDefaultLayoutByPageId(String pageId);

	IUserPageLayout getLayoutByPageId(String pageId);

	IUserStyleConfig getStyleByUserId();

	List<? extends ICatalogElement> getRootElement();

	List<? extends ICatalogElement> getSubPages(String folder);

	List<? extends ICatalogElement> getMyPages();

	ILayout getPageLayout(String pageId, boolean justPublic);

	List<? extends IDashlet> getDashletInPage(String pageId);

	String saveUserConfig(IUserStyleConfig styleConfig);

	IStyle getCurrentUserStyle();

	IPage getCurrentUserHomePage();

	IPage setCurrentUserHomePage(String pageId);

	String saveUserPreference(IUserStyleConfig obj, String pageId,
			IUserStyleConfig showMyFolder);

	IUserStyleConfig getUserPreference(String key);
	
	List<? extends IFavorites> getFavoritesByOwner();
	
	IFavorites getFavoritesByPageId(String pageId);
	
	void updateFavoritesById(String pageId, String id);
	
	IFavorites getFavoritesById(String id);
	
	public void deleteFavorites(String id);

	boolean saveDashletLayoutInfo(List<IUserDashletLayout> dashletlayout);

	List<? extends IUserDashletLayout> getDashletLayoutInfo(
			String pageId, boolean justPublic);
	
	/**
	 * isPublic is a String here, whereas saveUserPageLayout takes a boolean.
	 */
	boolean addResourceToFavorites(String resId, String resType,
		String isPublic,String remark);
	
	boolean updateFavoritesRemark(String id, String remark);

    /**
     * PageExporter calls this and treats a null result as a missing page, failing that export with
     * IllegalArgumentException.
     */
    IPage getPageById(String pageId);
    IPage getPageByName(String name);
    IPage getPageByAlias(String alias);

    String savePageInteract(IPageInteract pageInteract, String parentNodeId) ;

    boolean saveParameterMapping(List<IParameterMapping> parameterMapping);

    IPageInteract getPageInteractById(String pageInteractId);

    List<? extends IParameterMapping> getParameterMappingList(
			String pageInteractId);

    List<? extends IPageRules> getPageRulesByPageId(String pageId);

    List<? extends IPageInteract> getPageInteractByColumn(String pageId,
			String reportId, String columnAlias);

    List<? extends IPageInteract> getAllPageInteract();

    /**
     * pageinteractIds is an array while executeDefaults is a List; pageWizardCommit takes both as
     * lists.
     */
    boolean savePageRules(String pageid, String[] pageinteractIds,
			List<String> executeDefaults);

    boolean hasInteractRules(String pageId, String reportId,
			String columnId);

    List<? extends IPageInteract> getPageInteractByDashboard(String pageId, String dashboardId, String columnId);

    String pageWizardCommit(String parentNodeId, IPage page, IUserPageLayout layout, boolean isPublic, List<IDashlet> dashlets,
                            List<IUserDashletLayout> dashletlayout, List<IPageParam> pageParam, List<String> pageinteractIdList,
                            List<String> executeDefaultsList);

    List<? extends IPageInteract> getAllInteractByPageId(String id);

    List<String> getNodeIcon(String id);

    PageBO getPageBO(String currentPageId);


    /**
     * @param currentPageId 当前页面id
     */
    PageBO getPageBOForSetting(String currentPageId);

    List<String> getReadableInfo(String pageId);

    void removeFromSession(String clientIds);

    List<String> getAllResIdInPage(String pageId);

    Set<? extends IParameter> getAllParamsInPage(String pageId);
}
