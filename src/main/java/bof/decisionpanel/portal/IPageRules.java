/*
 * Rule record with string id, pageid, pageinteractid and executeDefault; PageExporter nests these
 * under their page and omits pageid.
 */
package bof.decisionpanel.portal;

public interface IPageRules{

	public String getPageid();

	public void setPageid(String pageid);
	
	public String getId();
	
	public void setId(String id);

	public String getPageinteractid();

	public void setPageinteractid(String pageinteractid);
	
	public String getExecuteDefault();

	public void setExecuteDefault(String executeDefault);
	

}
