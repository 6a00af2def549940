/*
 * Carries a page parameter's id, name, type, alias, dashlet id and the hidden and public2 flags,
 * and copies them to and from the attributes of an XML element.
 */
package bof.decisionpanel.parameter;

import bof.decisionpanel.portal.IPageParam;

import org.w3c.dom.Element;

public class PageParam implements IPageParam {
	
	private String id;
	private String name;
	private Boolean hidden;
	private String type;
	private Boolean public2;
	private String alias;//别名
	private String dashletId;
	
	/**
	 * Only set fields are written: the Boolean flags when non-null, and strings when non-null and
	 * non-empty. A parameter with null fields therefore leaves those attributes off the element.
	 */
	public void appendToXmlElement(Element xmlElement){
		if(null!= hidden){
			xmlElement.setAttribute("hidden", hidden.toString());
		}
		if(null!= public2){
			xmlElement.setAttribute("public2", public2.toString());
		}
		if(null!= type && !type.equals("")){
			xmlElement.setAttribute("type", type);
		}
		if(null!= name && !name.equals("")){
			xmlElement.setAttribute("name", name);
		}
		if(null!= id && !id.equals("")){
			xmlElement.setAttribute("id", id);
		}
		if(null!= alias && !alias.equals("")){
			xmlElement.setAttribute("alias", alias);
		}
		if(null!= dashletId && !dashletId.equals("")){
			xmlElement.setAttribute("dashletId", dashletId);
		}
	}
	
	public void loadFromXML(Element xmlElement){
		// A missing attribute, or any text other than "true" in any letter case, parses to false.
		// After loading, the flags are therefore never null, and the next write emits
		// hidden="false" and public2="false".
		this.hidden = Boolean.parseBoolean(xmlElement.getAttribute("hidden"));
		this.public2 = Boolean.parseBoolean(xmlElement.getAttribute("public2"));
		// DOM getAttribute returns an empty string for a missing attribute, so the string fields
		// become "" rather than null, and appendToXmlElement skips them on the next write.
		this.type = xmlElement.getAttribute("type");
		this.name = xmlElement.getAttribute("name");
		this.id = xmlElement.getAttribute("id");
		this.alias = xmlElement.getAttribute("alias");
		this.dashletId=xmlElement.getAttribute("dashletId");
	}
	
	public Boolean getHidden() {
		return hidden;
	}
	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Boolean getPublic2() {
		return public2;
	}
	public void setPublic2(Boolean public2) {
		this.public2 = public2;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getDashletId() {
		return dashletId;
	}
	public void setDashletId(String dashletId) {
		this.dashletId = dashletId;
	}
}
