/*
 * Declares the lookups a module offers for page parameters: it finds one by id or by report and
 * id, lists a report's parameters, and computes default, standby, OLAP default and related output
 * values in the context of a parameter panel.
 */
package bof.decisionpanel.moduleref;

import bof.param.IParameter;
import bof.param.IParameterPanel;

import java.util.ArrayList;
import java.util.List;

public interface IDPModule {

	IParameter getPageParamObject(String id);

	List<IParameter> getParamsByReportId(String sourceId);

	ArrayList<String> getParamDefaultValue(IParameter param,
			IParameterPanel parent);

	ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param,
			IParameterPanel panel);

	List<String> getRelatedOutputParameterIdList(IParameter param,
			IParameterPanel panel);

	IParameter getPageParamObject(String reportId, String paramId);

	ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter parameter,
			IParameterPanel panel);
}
