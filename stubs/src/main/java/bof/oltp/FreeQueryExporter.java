// Stand-in for the host platform's catalog exporter base: subclasses write the catalog elements they accept as
// SAX events; buildAttributes gives the element's common attributes.
package bof.oltp;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import bof.catalogtree.ICatalogElement;
import bof.catalogtree.ICatalogTreeModule;
import bof.usermanager.IUserManagerModule;
import bof.util.XmlUtility;

public abstract class FreeQueryExporter {

	/** The stand-in's exporters need neither module beyond what subclasses reach themselves. */
	public FreeQueryExporter(IUserManagerModule userManagerModule, ICatalogTreeModule catalogTreeModule) {
	}

	public abstract boolean accept(ICatalogElement element);

	public abstract void export(ICatalogElement element, TransformerHandler handler) throws SAXException;

	/** id, name, alias and desc of the element as attributes. */
	protected AttributesImpl buildAttributes(ICatalogElement element) {
		AttributesImpl attrs = new AttributesImpl();
		XmlUtility.addAttribute(attrs, "id", element.getId());
		XmlUtility.addAttribute(attrs, "name", element.getName());
		XmlUtility.addAttribute(attrs, "alias", element.getAlias());
		XmlUtility.addAttribute(attrs, "desc", element.getDesc());
		return attrs;
	}
}
