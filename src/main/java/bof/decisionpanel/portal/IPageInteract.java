/*
 * Editable-resource contract of string properties for an interaction: source and target report,
 * column name, open mode, trigger condition and value, onlyHead, source and target type, and two
 * condition texts.
 */
package bof.decisionpanel.portal;

import bof.repository.IEditableResource;

public interface IPageInteract extends IEditableResource{
	
	public String getSrcReport();
	
	public void setSrcReport(String srcReport);
	
	public String getColumnName();
	
	public void setColumnName(String columnName);
	
	public String getTarReport();
	
	public void setTarReport(String tarReport);
	
	public String getOpenMode();
	
	public void setOpenMode(String openMode);
	
	public String getTriggerCondition();
	
	public void setTriggerCondition(String triggerCondition);
	
	public String getTriggerValue();
	
	public void setTriggerValue(String triggerValue);
	
	public String getOnlyHead();
	
	public void setOnlyHead(String onlyHead);
	
	public String getSrcType();
	
	public void setSrcType(String srcType);
	
	public String getTarType();
	
	public void setTarType(String tarType);
	
	/**
	 * PageExporter writes condition and conditionHtml as separate CDATA child elements, each only
	 * when non-null, rather than as attributes.
	 */
	public String getCondition();
	
	public void setCondition(String condition);
	
	public String getConditionHtml();
	
	public void setConditionHtml(String conditionHtml);

}
