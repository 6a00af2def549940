/*
 * Declares getter and setter pairs for a dashboard's name, alias, description, content and id.
 */
package bof.decisionpanel.dashboard;

public interface IDashboard {

	public String getName();

	public void setName(String name);

		public String getAlias();

		public void setAlias(String alias);
	
	public String getDesc();

	public void setDesc(String desc);

	public String getContent();

	public void setContent(String content);
	
	public String getId();
	public void setId(String id);
	
	
}
