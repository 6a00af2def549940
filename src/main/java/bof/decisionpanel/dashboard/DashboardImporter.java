/*
 * Reads dashboard and dashboard-map items from a parsed import document back into stored chart
 * objects and the catalog tree. accept and importResource both map the item type to the enum and
 * swallow unknown names. importDashboard then updates the existing chart object with the same id,
 * or creates and saves a new one under the parent node, reading the content and configcont
 * children that the exporter writes. Afterwards the custom image is applied and, when resource
 * auditing is on, the node is queued for audit.
 */
package bof.decisionpanel.dashboard;

import bof.catalogtree.ICatalogElement;
import bof.catalogtree.ICatalogTreeModule;
import bof.catalogtree.ImportResourceItem;
import bof.catalogtree.ResourceStatus;
import bof.decisionpanel.chart.ChartObject;
import bof.oltp.FreeQueryImporter;
import bof.util.XmlUtility;

import com.freequery.config.ConfigService;
import com.freequery.config.ResAuditBO;
import com.freequery.util.CatalogElementType;
import com.freequery.util.SysParams;

import org.w3c.dom.Element;

public class DashboardImporter extends FreeQueryImporter {
	public DashboardImporter(ICatalogTreeModule catalogTreeModule) {
		super(catalogTreeModule);
	}

	/**
	 * Check whether the importer can process the item.
	 * 
	 * @param item
	 *            The item to import.
	 * @return true for dashboard items.
	 */
	public boolean accept(ImportResourceItem item) {
		CatalogElementType type = null;
		try {
			type = CatalogElementType.valueOf(item.getType());
			switch (type) {
			case Dashboard:
			case DashboardMap:
				return true;
			default:
				return false;
			}

		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Import a resource from the given item to the parent, include all the
	 * children of the element.
	 * 
	 * @param item
	 *            The item holding the parsed XML element.
	 * @param parent
	 *            The parent catalog node.
	 */
	public void importResource(ImportResourceItem item, ICatalogElement parent) {
		CatalogElementType type = null;
		try {
			type = CatalogElementType.valueOf(item.getType());
			switch (type) {
			case Dashboard:
			case DashboardMap:
				importDashboard(item, parent);
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			// do nothing
		}
	}

	private void importDashboard(ImportResourceItem item, ICatalogElement parent) {
		ChartObject co = DashboardService.getInstance().getChartObjectById(
				item.getId());
		// exists is taken before co is replaced by a new object, because it later decides between
		// update and create.
		boolean exists = co != null;
		if (co == null) {
			co = new ChartObject();
			co.setId(item.getId());
		}
		Element element = item.getElement();
		co.setName(item.getName());
		co.setAlias(item.getAlias());
		co.setDesc(element.getAttribute("desc"));
		Element contentElement = XmlUtility.getChildElementByTagName(element,
				"content");
		// A missing content or configcont child sets the field to null, so re-importing over an
		// existing dashboard drops values absent from the file.
		co.setContent(contentElement == null ? null : XmlUtility
				.getTextContent(contentElement));
		Element configcontElement = XmlUtility.getChildElementByTagName(
				element, "configcont");
		co.setConfigCont(configcontElement == null ? null : XmlUtility
				.getTextContent(configcontElement));
		if (exists) {
			DashboardService.getInstance().updateChartObject(co);
			catalogTreeModule.updateCatalogElement(co.getId(), co.getAlias(),
					co.getDesc());
		} else {
			// New nodes take their type from the element's tag name and their position from the
			// order attribute; parseInt throws NumberFormatException if order is missing or not
			// numeric.
			DashboardService.getInstance().saveChartObject(co);
			// 创建资源节点
			catalogTreeModule.createResourceNode(parent.getId(), co,
					element.getTagName(),
					Integer.parseInt(element.getAttribute("order")));
		}
		catalogTreeModule.updateCatalogElementImage(item.getId(),
				item.getCustomImage());
		updateResourceAuditStatus(co.getId());
	}

	/**
	 * update the resource's audit status.
	 * 
	 * @param id
	 *            the resource's id.
	 */
	private void updateResourceAuditStatus(String id) {
		String value = ConfigService.getInstance().getConfigValue(
				SysParams.RESOURCES_AUDIT);
		// Only the exact string "true" turns auditing on; a null or any other value skips it.
		if ("true".equals(value)) {
			catalogTreeModule.updateResourceTreeNodeStatus(id,
					ResourceStatus.IMPORTWAITING);
			ResAuditBO.getInstance().insertAudit(id);
		}
	}

	public void importByType(String type, Object[] params) {
	}
}
