/*
 * Writes dashboard and dashboard-map catalog elements as SAX events into an XML export. accept
 * filters by type string; export maps the type to the enum and passes both kinds to
 * exportDashboard. That method loads the stored chart object, adds its fields and an optional
 * data-source id to the inherited catalog attributes, and emits content and configuration text as
 * CDATA children.
 */
package bof.decisionpanel.dashboard;

import bof.catalogtree.ICatalogElement;
import bof.catalogtree.ICatalogTreeModule;
import bof.decisionpanel.chart.ChartObject;
import bof.oltp.FreeQueryExporter;
import bof.usermanager.IUserManagerModule;
import bof.util.XmlUtility;

import com.freequery.util.CatalogElementType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.sax.TransformerHandler;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DashboardExporter extends FreeQueryExporter {
	private static final Logger log = Logger.getLogger(DashboardExporter.class);
	/**
	 * The export switch lists the same two types, so its warning branch runs only when export is
	 * called for an element that accept would reject.
	 */
	private Set<String> acceptableTypes = new HashSet<String>(Arrays.asList(
			"Dashboard", "DashboardMap"));

	public DashboardExporter(IUserManagerModule userManagerModule,
			ICatalogTreeModule catalogTreeModule) {
		super(userManagerModule, catalogTreeModule);
	}

	public boolean accept(ICatalogElement element) {
		return acceptableTypes.contains(element.getType());
	}

	public void export(ICatalogElement element, TransformerHandler handler)
			throws SAXException {
		// valueOf throws IllegalArgumentException for a type name that is not an enum constant,
		// before the switch is reached.
		CatalogElementType type = CatalogElementType.valueOf(element.getType());
		switch (type) {
		case Dashboard:
		case DashboardMap:
			exportDashboard(element, handler);
			break;
		default:
			log.warn("Unknown type:" + type.name());
			break;
		}
	}

	private void exportDashboard(ICatalogElement element,
			TransformerHandler handler) throws SAXException {
		AttributesImpl attrs = buildAttributes(element);
		ChartObject co = DashboardService.getInstance().getChartObjectById(
				element.getId());
		// A catalog node with no stored chart object stops the export with an unchecked exception
		// instead of writing an empty element.
		if (co == null) {
			throw new IllegalArgumentException("ChartObject '"
					+ element.getId() + "' not exist.");
		}
		XmlUtility.addAttribute(attrs, "id", co.getId());
		XmlUtility.addAttribute(attrs, "name", co.getName());
		XmlUtility.addAttribute(attrs, "alias", co.getAlias());
		XmlUtility.addAttribute(attrs, "desc", co.getDesc());

		// 添加数据源属性
		if (co.getContent() != null && co.getContent().contains("<dataSource>")) {
			// dsID is the text between the first <dataSource> and the first </dataSource>, e.g.
			// "<dataSource>ds1</dataSource>" gives "ds1"; content without that tag writes no dsID.
			String dsID = co.getContent().substring(
					co.getContent().indexOf("<dataSource>") + "<dataSource>"
							.length(), co.getContent().indexOf("</dataSource>"));
			XmlUtility.addAttribute(attrs, "dsID", dsID);
		}

		// The element is named after the catalog type, which the importer later reads back as the
		// node type; every attribute must be added before this call.
		handler.startElement("", "", element.getType(), attrs);
		if (co.getContent() != null) {
			handler.startElement("", "", "content", new AttributesImpl());
			handler.startCDATA();
			char[] buff = co.getContent().toCharArray();
			handler.characters(buff, 0, buff.length);
			handler.endCDATA();
			handler.endElement("", "", "content");
		}
		if (co.getConfigCont() != null) {
			handler.startElement("", "", "configcont", new AttributesImpl());
			handler.startCDATA();
			char[] buff = co.getConfigCont().toCharArray();
			handler.characters(buff, 0, buff.length);
			handler.endCDATA();
			handler.endElement("", "", "configcont");
		}
		handler.endElement("", "", element.getType());
	}
}
