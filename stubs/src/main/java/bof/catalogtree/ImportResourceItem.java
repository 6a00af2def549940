// Stand-in for the host platform's ImportResourceItem: one item of an import file, read from its element
// (tag name = catalog type; attributes id, name, alias, customImage).
package bof.catalogtree;

import org.w3c.dom.Element;

public class ImportResourceItem {

	private final Element element;

	public ImportResourceItem(Element element) {
		this.element = element;
	}

	public String getType() {
		return element.getTagName();
	}

	public String getId() {
		return element.getAttribute("id");
	}

	public String getName() {
		return element.getAttribute("name");
	}

	public String getAlias() {
		return element.getAttribute("alias");
	}

	public String getCustomImage() {
		return element.getAttribute("customImage");
	}

	public Element getElement() {
		return element;
	}
}
