/*
 * Serializes page and page-interaction catalog elements to XML through a SAX TransformerHandler,
 * as a DashboardExporter subclass. export picks a writer by the element's type: a page becomes one
 * element named after its type with page fields as attributes, an optional paramConfig CDATA
 * child, then layout, dashlet, dashletLayout and pageRule children in that order; an interaction
 * becomes one element with its fields as attributes, optional condition and conditionHtml CDATA
 * children, then parameterMapping children. Page data comes from PortalModule.getInstance(),
 * interaction data from the DAO singletons. Every startElement is paired with an endElement in the
 * same method, so each call emits a balanced fragment unless an exception interrupts it.
 */
package bof.decisionpanel.portal;

import bof.catalogtree.ICatalogElement;
import bof.catalogtree.ICatalogTreeModule;
import bof.decisionpanel.dashboard.DashboardExporter;
import bof.decisionpanel.portal.repository.PageInteract;
import bof.decisionpanel.portal.repository.PageInteractDAO;
import bof.decisionpanel.portal.repository.PageRules;
import bof.decisionpanel.portal.repository.PageRulesDAO;
import bof.decisionpanel.portal.repository.ParameterMapping;
import bof.decisionpanel.portal.repository.ParameterMappingDAO;
import bof.usermanager.IUserManagerModule;
import bof.util.XmlUtility;

import com.freequery.util.CatalogElementType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.sax.TransformerHandler;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PageExporter extends DashboardExporter {
    private static final Logger log = Logger.getLogger(PageExporter.class);
    /**
     * Type strings this exporter handles, compared against ICatalogElement.getType(); built from
     * the enum names, so they equal what CatalogElementType.valueOf accepts in export.
     */
    private Set<String> acceptableTypes = new HashSet<String>(Arrays.asList(
            CatalogElementType.PAGE.name(),
            CatalogElementType.PAGE_INTERACT.name()
            ));

    public PageExporter(IUserManagerModule userManagerModule, ICatalogTreeModule catalogTreeModule) {
        super(userManagerModule, catalogTreeModule);
    }

    @Override
    public boolean accept(ICatalogElement element) {
        return acceptableTypes.contains(element.getType());
    }

    @Override
    public void export(ICatalogElement element, TransformerHandler handler) throws SAXException {
        // valueOf throws IllegalArgumentException for a name outside the enum, and
        // NullPointerException for null, before any XML is written; checking accept first avoids
        // that.
        CatalogElementType type = CatalogElementType.valueOf(element.getType());
        switch (type) {
            case PAGE:
                exportPage(element, handler);
                break;
            case PAGE_INTERACT:
                exportInteract(element, handler);
                break;
            // Reached only for enum constants other than the two above, which accept rejects; such
            // an element is logged and produces no output.
            default:
                log.warn("Unknown type:" + type.name());
                break;
        }
    }

    private void exportPage(ICatalogElement element, TransformerHandler handler) throws SAXException {
        // Attributes start from buildAttributes(element) and the page fields are appended after
        // them.
        AttributesImpl attrs = buildAttributes(element);

        IPage page = PortalModule.getInstance().getPageById(element.getId());
        // A missing page aborts with IllegalArgumentException before startElement, so no partial
        // page element is emitted for it.
        if (page == null) {
            throw new IllegalArgumentException("page '" + element.getId() + "' not exist.");
        }

        XmlUtility.addAttribute(attrs, "id", page.getId());
        XmlUtility.addAttribute(attrs, "name", page.getName());
        XmlUtility.addAttribute(attrs, "alias", page.getAlias());
        XmlUtility.addAttribute(attrs, "desc", page.getDesc());
        XmlUtility.addAttribute(attrs, "iconpath", page.getIconpath());
        XmlUtility.addAttribute(attrs, "paramLayout", page.getParamLayout());

        // The element's own type string, PAGE, becomes the tag name, and the same string closes it
        // at the end.
        handler.startElement("", "", element.getType(), attrs);
        // paramConfig goes into CDATA, not an attribute, and is skipped entirely when null; an
        // empty string still yields an empty paramConfig element.
        if (page.getParamConfig() != null) {
            handler.startElement("", "", "paramConfig", new AttributesImpl());
            handler.startCDATA();
            char[] buff = page.getParamConfig().toCharArray();
            handler.characters(buff, 0, buff.length);
            handler.endCDATA();
            handler.endElement("", "", "paramConfig");
        }

        // Children follow paramConfig in a fixed order: layouts, dashlets, dashlet layouts, then
        // page rules; reordering these calls reorders the document.
        exportPageLayout(handler, element.getId());
        exportDashlet(handler, element.getId());
        exportDashletLayout(handler, element.getId());
        exportPageRule(handler, element.getId());

        handler.endElement("", "", element.getType());
    }

    private void exportDashlet(TransformerHandler handler, String pageId) throws SAXException {
        // The unchecked cast changes only the static type; the loop only reads, and a null list
        // would throw NullPointerException.
        List<IDashlet> dashlets = (List<IDashlet>) PortalModule.getInstance().getDashletInPage(pageId);
        for (IDashlet dashlet : dashlets) {
            AttributesImpl attrs = new AttributesImpl();
            XmlUtility.addAttribute(attrs, "id", dashlet.getId());
            XmlUtility.addAttribute(attrs, "type", dashlet.getType());

            // Each dashlet is one dashlet element with id and type attributes and, when content is
            // non-null, a content child holding it as CDATA.
            handler.startElement("", "", "dashlet", attrs);

            if (dashlet.getContent() != null) {
                handler.startElement("", "", "content", new AttributesImpl());
                handler.startCDATA();
                char[] buff = dashlet.getContent().toCharArray();
                handler.characters(buff, 0, buff.length);
                handler.endCDATA();
                handler.endElement("", "", "content");
            }

            handler.endElement("", "", "dashlet");
        }
    }

    private void exportPageLayout(TransformerHandler handler, String pageId) throws SAXException {
        List<IUserPageLayout> layouts = (List<IUserPageLayout>) PortalModule.getInstance().getPageLayoutByPageId(pageId);
        for (IUserPageLayout userLayout : layouts) {
            AttributesImpl attrs = new AttributesImpl();
            XmlUtility.addAttribute(attrs, "id", userLayout.getId());
            XmlUtility.addAttribute(attrs, "userId", userLayout.getUserId());
            XmlUtility.addAttribute(attrs, "layoutId", userLayout.getLayoutId());
            // Each user layout becomes an empty layout element; all its data is in the id, userId
            // and layoutId attributes.
            handler.startElement("", "", "layout", attrs);
            handler.endElement("", "", "layout");
        }
    }

    private void exportDashletLayout(TransformerHandler handler, String pageId) throws SAXException {
        List<IUserDashletLayout> layouts = (List<IUserDashletLayout>) PortalModule.getInstance().getDashletLayoutByPageId(pageId);
        for (IUserDashletLayout userLayout : layouts) {
            AttributesImpl attrs = new AttributesImpl();
            XmlUtility.addAttribute(attrs, "dashletId", userLayout.getDashletId());
            XmlUtility.addAttribute(attrs, "userId", userLayout.getUserId());
            // The int fields are written as decimal text, e.g. indexInLayout 3 and layoutPosition
            // 0 give attributes "3" and "0".
            XmlUtility.addAttribute(attrs, "indexInLayout", String.valueOf(userLayout.getIndexInLayout()));
            XmlUtility.addAttribute(attrs, "layoutPosition", String.valueOf(userLayout.getLayoutPosition()));
            handler.startElement("", "", "dashletLayout", attrs);
            handler.endElement("", "", "dashletLayout");
        }
    }

    private void exportInteract(ICatalogElement element, TransformerHandler handler) throws SAXException {
        // The id is read once and reused for the load and for the parameter-mapping lookup below,
        // so both refer to the same interaction.
        String interactId = element.getId();
        AttributesImpl attrs = buildAttributes(element);

        // Loaded from the DAO rather than through PortalModule.
        PageInteract interact = PageInteractDAO.getInstance().load(interactId);
        // A missing interaction fails with IllegalArgumentException before any element for it is
        // started.
        if (interact == null) {
            throw new IllegalArgumentException("interact '" + interactId + "' not exist.");
        }

        XmlUtility.addAttribute(attrs, "id", interact.getId());
        XmlUtility.addAttribute(attrs, "name", interact.getName());
        XmlUtility.addAttribute(attrs, "alias", interact.getAlias());
        XmlUtility.addAttribute(attrs, "desc", interact.getDesc());
        XmlUtility.addAttribute(attrs, "srcReport", interact.getSrcReport());
        XmlUtility.addAttribute(attrs, "columnName", interact.getColumnName());
        XmlUtility.addAttribute(attrs, "tarReport", interact.getTarReport());
        XmlUtility.addAttribute(attrs, "openMode", interact.getOpenMode());
        XmlUtility.addAttribute(attrs, "triggerCondition", interact.getTriggerCondition());
        XmlUtility.addAttribute(attrs, "triggerValue", interact.getTriggerValue());
        XmlUtility.addAttribute(attrs, "onlyHead", interact.getOnlyHead());
        XmlUtility.addAttribute(attrs, "srcType", interact.getSrcType());
        XmlUtility.addAttribute(attrs, "tarType", interact.getTarType());
        // Tag name is the element type, PAGE_INTERACT here, and the same string closes it.
        handler.startElement("", "", element.getType(), attrs);
        // condition and conditionHtml are independent: either, both or neither child appears, each
        // only when its value is non-null, and condition always comes first.
        if (interact.getCondition() != null) {
            handler.startElement("", "", "condition", new AttributesImpl());
            handler.startCDATA();
            char[] buff = interact.getCondition().toCharArray();
            handler.characters(buff, 0, buff.length);
            handler.endCDATA();
            handler.endElement("", "", "condition");
        }
        if (interact.getConditionHtml() != null) {
            handler.startElement("", "", "conditionHtml", new AttributesImpl());
            handler.startCDATA();
            char[] buff = interact.getConditionHtml().toCharArray();
            handler.characters(buff, 0, buff.length);
            handler.endCDATA();
            handler.endElement("", "", "conditionHtml");
        }

        // Mappings nest inside the interaction element, so they must be written before its
        // endElement.
        exportParameterMapping(handler, interactId);

        handler.endElement("", "", element.getType());
    }

    private void exportParameterMapping(TransformerHandler handler, String interactId) throws SAXException {
        // Each mapping's link to its interaction is carried by this nesting, not by an attribute;
        // only id, parameterId and mappingId are written.
        List<ParameterMapping> parameterMappings = ParameterMappingDAO.getInstance().getParameterMappingList(interactId);
        for (ParameterMapping parameterMapping : parameterMappings) {
            AttributesImpl attrs = new AttributesImpl();
            XmlUtility.addAttribute(attrs, "id", parameterMapping.getId());
            XmlUtility.addAttribute(attrs, "parameterId", parameterMapping.getParameterId());
            XmlUtility.addAttribute(attrs, "mappingId", parameterMapping.getMappingId());
            handler.startElement("", "", "parameterMapping", attrs);
            handler.endElement("", "", "parameterMapping");
        }
    }

    private void exportPageRule(TransformerHandler handler, String pageId) throws SAXException {
        // Rules come straight from PageRulesDAO; the page id is not repeated on each pageRule
        // because the enclosing page element supplies it.
        List<PageRules> pageRules = PageRulesDAO.getInstance().getRulesByPageId(pageId);
        for (PageRules pageRule : pageRules) {
            AttributesImpl attrs = new AttributesImpl();
            XmlUtility.addAttribute(attrs, "id", pageRule.getId());
            XmlUtility.addAttribute(attrs, "pageinteractid", pageRule.getPageinteractid());
            XmlUtility.addAttribute(attrs, "executeDefault", pageRule.getExecuteDefault());
            handler.startElement("", "", "pageRule", attrs);
            handler.endElement("", "", "pageRule");
        }
    }
}
