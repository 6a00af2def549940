package bof.decisionpanel.parameter;

import bof.catalogtree.ICatalogElement;

/**
 * An in-memory catalog node, not stored in the tree, describing a dashlet or a parameter in the
 * page-setting trees.
 */
public class CatalogElement implements ICatalogElement {
	private String id;
	private String name;
	private String alias;
	private String desc;
	private String type;
	private boolean hasChild;

	public CatalogElement() {
	}
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public boolean isHasChild() { return hasChild; }
	public void setHasChild(boolean hasChild) { this.hasChild = hasChild; }
}
