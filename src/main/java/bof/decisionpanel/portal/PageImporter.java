/*
 * Imports decision-panel pages and page interactions from XML resource items into the repository.
 * Each record is created when its id is not found and updated otherwise. Both accept and
 * importResource map the item's type string to CatalogElementType, and only PAGE and PAGE_INTERACT
 * do any work. A page record is stored first, then its per-user layouts, dashlets, dashlet layouts
 * and page rules, and finally its catalog node; an interaction is stored with its catalog node,
 * then its parameter mappings. When resource auditing is enabled, each imported page or
 * interaction id is then queued for audit.
 */
package bof.decisionpanel.portal;

import bof.catalogtree.ICatalogElement;
import bof.catalogtree.ICatalogTreeModule;
import bof.catalogtree.ImportResourceItem;
import bof.catalogtree.ResourceStatus;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.dashboard.DashboardImporter;
import bof.decisionpanel.portal.repository.DPDashlet;
import bof.decisionpanel.portal.repository.DPDashletDAO;
import bof.decisionpanel.portal.repository.Page;
import bof.decisionpanel.portal.repository.PageDAO;
import bof.decisionpanel.portal.repository.PageInteract;
import bof.decisionpanel.portal.repository.PageInteractDAO;
import bof.decisionpanel.portal.repository.PageRules;
import bof.decisionpanel.portal.repository.PageRulesDAO;
import bof.decisionpanel.portal.repository.ParameterMapping;
import bof.decisionpanel.portal.repository.ParameterMappingDAO;
import bof.decisionpanel.portal.repository.UserDashletLayout;
import bof.decisionpanel.portal.repository.UserDashletLayoutDAO;
import bof.decisionpanel.portal.repository.UserDashletLayoutPK;
import bof.decisionpanel.portal.repository.UserPageLayout;
import bof.decisionpanel.portal.repository.UserPageLayoutDAO;
import bof.decisionpanel.portal.repository.UserPageLayoutPK;
import bof.util.XmlUtility;

import com.freequery.config.ConfigService;
import com.freequery.config.ResAuditBO;
import com.freequery.util.CatalogElementType;
import com.freequery.util.SysParams;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DPPage import
 */
public class PageImporter extends DashboardImporter {

	/**
	 * The inherited catalogTreeModule is what updateResourceAuditStatus later uses to change the
	 * node status.
	 */
	public PageImporter(ICatalogTreeModule catalogTreeModule) {
		super(catalogTreeModule);
	}

	@Override
	public boolean accept(ImportResourceItem rs) {
		// A type string that names no constant makes valueOf throw IllegalArgumentException, so
		// such an item is rejected rather than failing.
		CatalogElementType type = null;
		try {
			type = CatalogElementType.valueOf(rs.getType());
		} catch (IllegalArgumentException e) {
			return false;
		}
		switch (type) {
		case PAGE:
		case PAGE_INTERACT:
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void importResource(ImportResourceItem rs, ICatalogElement parent) {
		// The catch below also covers IllegalArgumentException subclasses thrown inside importPage
		// or importInteract, such as NumberFormatException from importDashletLayout, so those end
		// the import quietly.
		CatalogElementType type = null;
		try {
			type = CatalogElementType.valueOf(rs.getType());
			switch (type) {
			case PAGE:
				importPage(rs, parent);
				break;
			case PAGE_INTERACT:
				importInteract(rs, parent);
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			return;
		}
	}

	/**
	 * Whether the page already exists decides both the repository call and whether a catalog node
	 * is created or just updated later on.
	 */
	private void importPage(ImportResourceItem rs, ICatalogElement parent) {
		String id = rs.getId();
		IPage page = PortalModule.getInstance().getPageById(id);
		boolean isUpdate = false;
		if (page == null) {
			isUpdate = false;
			page = new Page();
			page.setId(id);
		} else {
			isUpdate = true;
		}

		Element elm = rs.getElement();

		page.setName(rs.getName());
		page.setAlias(rs.getAlias());
		// DOM getAttribute returns an empty string, not null, for an absent attribute, so missing
		// values are stored as empty strings.
		page.setDesc(elm.getAttribute("desc"));
		page.setIconpath(elm.getAttribute("iconpath"));
		page.setParamLayout(elm.getAttribute("paramLayout"));
		/** 导入paramConfig begin* */
		Element paramConfigE = XmlUtility.getChildElementByTagName(elm,
				"paramConfig");
		// paramConfig is only written when the child element exists, so on update a missing
		// element keeps the stored value.
		if (null != paramConfigE)
			page.setParamConfig(XmlUtility.getTextContent(paramConfigE));
		/** 导入paramConfig end* */
		if (isUpdate) {
			PortalModule.getInstance().updatePageEx(parent.getId(), page);
		} else {
			PortalModule.getInstance().createPageEx(parent.getId(), page);
		}
		// The page record must exist before its children are stored under its id. A SAXException
		// from any step skips the remaining steps, but the catalog node and audit status are still
		// handled.
		try {
			importPageLayout(elm, id);
			importDashlet(elm, id);
			importDashletLayout(elm, id);
			importPageRule(elm, id);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// For an existing page, only alias and description are pushed to the catalog tree.
		if (isUpdate) {
			DecisionPanelModule
					.getInstance()
					.getCatalogTreeModule()
					.updateCatalogElement(page.getId(), page.getAlias(),
							page.getDesc());
		} else {
			DecisionPanelModule.getInstance().getCatalogTreeModule()
					.createResourceNode(parent.getId(), page, PageDAO.ElementType);
		}
		this.updateResourceAuditStatus(id);
	}
	
	/**
	 * Only the exact config value "true" turns auditing on; any other value, including null,
	 * leaves status and audit untouched.
	 */
	private void updateResourceAuditStatus(String nodeId){
		String resourcesAudit = ConfigService.getInstance().getConfigValue(
				SysParams.RESOURCES_AUDIT);
		if("true".equals(resourcesAudit)){
			catalogTreeModule.updateResourceTreeNodeStatus(nodeId, ResourceStatus.IMPORTWAITING);
			ResAuditBO.getInstance().insertAudit(nodeId);
		}
	}

	@Override
	public void importByType(String type, Object[] args) {
		//Interface must be implemented, has not yet implement 
		
	}

	private void importDashlet(Element elm, String pageId) throws SAXException {
		// getElementsByTagName matches all descendants in document order, not only direct
		// children.
		NodeList list = elm.getElementsByTagName("dashlet");
		if (null == list) {
			return;
		}
		for (int i = 0; i < list.getLength(); i++) {
			Element dashletElm = (Element) list.item(i);
			String id = dashletElm.getAttribute("id");
			// The dashlet's own id attribute, not the page id, decides save versus update, and the
			// dashlet is then reassigned to this page.
			DPDashlet dashlet = DPDashletDAO.getInstance().load(id);
			boolean isNew = false;
			if (null == dashlet) {
				dashlet = new DPDashlet();
				dashlet.setId(id);
				isNew = true;
			}
			dashlet.setType(dashletElm.getAttribute("type"));
			dashlet.setPageId(pageId);
			Element content = XmlUtility.getChildElementByTagName(dashletElm,
					"content");
			// Unlike paramConfig, a missing content element sets content to null, clearing any
			// stored content on update.
			dashlet.setContent(content == null ? null : XmlUtility
					.getTextContent(content));

			if (isNew) {
				DPDashletDAO.getInstance().save(dashlet);
			} else {
				DPDashletDAO.getInstance().update(dashlet);
			}
		}

	}

	private void importPageLayout(Element elm, String pageId)
			throws SAXException {
		// Each layout element (one per user) is read. The stored layout is keyed by page id and
		// the userId attribute.
		NodeList list = elm.getElementsByTagName("layout");
		for (int i = 0; i < list.getLength(); i++) {
			Element layoutElm = (Element) list.item(i);
			String userId = layoutElm.getAttribute("userId");
			UserPageLayoutPK pk = new UserPageLayoutPK();
			pk.setPageId(pageId);
			pk.setUserId(userId);

			UserPageLayout layout = UserPageLayoutDAO.getInstance().getByPk(pk);
			boolean isNew = false;
			if (layout == null) {
				layout = new UserPageLayout();
				layout.setUserId(userId);
				layout.setPageId(pageId);
				isNew = true;
			}
			// id and layoutId are overwritten in both cases, while userId and pageId are only set
			// for new rows because they form the lookup key.
			layout.setId(layoutElm.getAttribute("id"));
			layout.setLayoutId(layoutElm.getAttribute("layoutId"));

			if (isNew) {
				UserPageLayoutDAO.getInstance().save(layout);
			} else {
				UserPageLayoutDAO.getInstance().update(layout);
			}
		}
	}

	private void importDashletLayout(Element elm, String pageId)
			throws SAXException {
		// Dashlet layouts are looked up by user and dashlet id, not by page.
		NodeList list = elm.getElementsByTagName("dashletLayout");
		if (null == list) {
			return;
		}
		for (int i = 0; i < list.getLength(); i++) {
			Element dashletLayoutElm = (Element) list.item(i);
			String userId = dashletLayoutElm.getAttribute("userId");
			String dashletId = dashletLayoutElm.getAttribute("dashletId");
			UserDashletLayoutPK pk = new UserDashletLayoutPK();
			pk.setUserId(userId);
			pk.setDashletId(dashletId);
			UserDashletLayout dashletLayout = (UserDashletLayout) UserDashletLayoutDAO
					.getInstance().load(pk);
			boolean isNew = false;
			if (dashletLayout == null) {
				dashletLayout = new UserDashletLayout();
				dashletLayout.setDashletId(dashletId);
				dashletLayout.setUserId(userId);
				isNew = true;
			}
			// pageId is set on both paths, so an existing layout row is moved to this page.
			dashletLayout.setPageId(pageId);
			// Integer.parseInt throws NumberFormatException for a missing attribute (parseInt of
			// ""), which escapes the SAXException catch in importPage and ends the whole page
			// import in importResource. Layouts written before it stay saved, and the catalog node
			// and audit status are skipped.
			dashletLayout.setIndexInLayout(Integer.parseInt(dashletLayoutElm
					.getAttribute("indexInLayout")));
			dashletLayout.setLayoutPosition(Integer.parseInt(dashletLayoutElm
					.getAttribute("layoutPosition")));
			if (isNew) {
				UserDashletLayoutDAO.getInstance().save(dashletLayout);
			} else {
				UserDashletLayoutDAO.getInstance().update(dashletLayout);
			}
		}
	}

	/**
	 * The lookup runs before the element check, but nothing is stored when the item has no
	 * element.
	 */
	private void importInteract(ImportResourceItem rs, ICatalogElement parent) {

		String id = rs.getId();
		PageInteract interact = PageInteractDAO.getInstance()
				.load(id);
		boolean isNew = false;
		if (interact == null) {
			interact = new PageInteract();
			interact.setId(id);
			isNew = true;
		}

		Element elm = rs.getElement();
		if (null == elm) {
			return;
		}

		interact.setName(rs.getName());
		interact.setAlias(rs.getAlias());
		interact.setDesc(elm.getAttribute("desc"));
		interact.setSrcReport(elm.getAttribute("srcReport"));
		interact.setColumnName(elm.getAttribute("columnName"));
		interact.setTarReport(elm.getAttribute("tarReport"));
		interact.setOpenMode(elm.getAttribute("openMode"));
		interact.setTriggerCondition(elm.getAttribute("triggerCondition"));
		interact.setTriggerValue(elm.getAttribute("triggerValue"));
		interact.setOnlyHead(elm.getAttribute("onlyHead"));
		interact.setSrcType(elm.getAttribute("srcType"));
		interact.setTarType(elm.getAttribute("tarType"));
		Element conditionE = XmlUtility.getChildElementByTagName(elm,
				"condition");
		interact.setCondition(conditionE == null ? null : XmlUtility
				.getTextContent(conditionE));
		Element conditionHtmlE = XmlUtility.getChildElementByTagName(elm,
				"conditionHtml");
		interact.setConditionHtml(conditionHtmlE == null ? null : XmlUtility
				.getTextContent(conditionHtmlE));
		// A new interaction is saved before its catalog node is created under the parent. An
		// existing one is updated and its node refreshed with alias and description.
		if (isNew) {
			PageInteractDAO.getInstance().save(interact);
			DecisionPanelModule.getInstance().getCatalogTreeModule()
					.createResourceNode(parent.getId(), interact, PageInteractDAO.ElementType);
		} else {
			PageInteractDAO.getInstance().update(interact);
			DecisionPanelModule
					.getInstance()
					.getCatalogTreeModule()
					.updateCatalogElement(interact.getId(), interact.getAlias(),
							interact.getDesc());
		}

		// Mappings are written after the interaction itself. A SAXException is only printed, and
		// the audit status update still runs.
		try {
			importParameterMapping(elm, id);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		updateResourceAuditStatus(id);
	}

	private void importParameterMapping(Element elm, String interactId)
			throws SAXException {
		NodeList pmList = elm.getElementsByTagName("parameterMapping");
		if (null == pmList) {
			return;
		}
		for (int i = 0; i < pmList.getLength(); i++) {
			Element pmElm = (Element) pmList.item(i);
			// Each mapping is matched by its own id attribute and then linked to this interaction,
			// replacing any earlier link.
			String id = pmElm.getAttribute("id");
			ParameterMapping paramMapping = (ParameterMapping) ParameterMappingDAO
					.getInstance().load(id);
			boolean isNew = false;
			if (paramMapping == null) {
				paramMapping = new ParameterMapping();
				paramMapping.setId(id);
				isNew = true;
			}
			paramMapping.setMappingId(pmElm.getAttribute("mappingId"));
			paramMapping.setParameterId(pmElm.getAttribute("parameterId"));
			paramMapping.setPageInteractId(interactId);

			if (isNew) {
				ParameterMappingDAO.getInstance().save(paramMapping);
			} else {
				ParameterMappingDAO.getInstance().update(paramMapping);
			}

		}
	}

	private void importPageRule(Element elm, String pageId)
			throws SAXException {
		NodeList ruleList = elm.getElementsByTagName("pageRule");
		if (null == ruleList) {
			return;
		}
		for (int i = 0; i < ruleList.getLength(); i++) {
			Element ruleElm = (Element) ruleList.item(i);
			// Rules are matched by their own id. Each rule is tied to this page, and its
			// pageinteractid attribute is stored as given without checking that the interaction
			// exists.
			String id = ruleElm.getAttribute("id");
			PageRules pageRule = PageRulesDAO.getInstance().load(
					id);
			boolean isNew = false;
			if (null == pageRule) {
				pageRule = new PageRules();
				pageRule.setId(id);
				isNew = true;
			}
			pageRule.setExecuteDefault(ruleElm.getAttribute("executeDefault"));
			pageRule.setPageid(pageId);
			pageRule.setPageinteractid(ruleElm.getAttribute("pageinteractid"));
			if (isNew) {
				PageRulesDAO.getInstance().save(pageRule);
			} else {
				PageRulesDAO.getInstance().update(pageRule);
			}
		}
	}
}
