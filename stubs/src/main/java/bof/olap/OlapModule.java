// Stand-in for the host platform's OLAP module: the provider it registers with the decision panel for OLAP page
// parameters (the OLAP engine is not rebuilt). An OLAP parameter is a t_parameter row without a data source, and
// an OLAP report's parameters are those listed for it in t_report_param. Its default and standby expressions are
// read as constant lists ("value,display;value,display", see ConstParamValue).
package bof.olap;

import bof.decisionpanel.moduleref.IDPModule;
import bof.decisionpanel.portal.PortalModule;
import bof.param.IParameter;
import bof.param.IParameterPanel;

import com.freequery.managereport.ManageReportService;
import com.freequery.querydata.ConstParamValue;
import com.freequery.querydata.GridData;
import com.freequery.repository.Parameter;

import java.util.ArrayList;
import java.util.List;

public class OlapModule implements IDPModule {

	/** The parameter with this id as a page parameter, null when absent. */
	public IParameter getPageParamObject(String id) {
		return PortalModule.getInstance().getQueryParam(id);
	}

	/** The report's parameter with this id as a page parameter, null when the report does not list it. */
	public IParameter getPageParamObject(String reportId, String paramId) {
		for (Parameter p : ManageReportService.reportParameters(reportId)) {
			if (p.getId().equals(paramId)) {
				return PortalModule.getInstance().getQueryParam(paramId);
			}
		}
		return null;
	}

	public List<IParameter> getParamsByReportId(String reportId) {
		List<IParameter> list = new ArrayList<IParameter>();
		list.addAll(ManageReportService.getInstance().getParamsByFreeReport(reportId));
		return list;
	}

	/** The first item of the default list, null when it is empty. */
	public ArrayList<String> getParamDefaultValue(IParameter param, IParameterPanel panel) {
		ArrayList<ArrayList<String>> rows = getOlapParamDefaultValue(param, panel);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param, IParameterPanel panel) {
		return rows(((Parameter) param).getStandByValue());
	}

	/** OLAP parameters here refer to no other parameter. */
	public List<String> getRelatedOutputParameterIdList(IParameter param, IParameterPanel panel) {
		return new ArrayList<String>();
	}

	public ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param, IParameterPanel panel) {
		return rows(((Parameter) param).getDefaultValue());
	}

	private static ArrayList<ArrayList<String>> rows(String constList) {
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		GridData grid = new ConstParamValue(constList == null ? "" : constList);
		for (int i = 0; i < grid.getRowsCount(); i++) {
			ArrayList<String> row = new ArrayList<String>();
			row.add(grid.get(i, 0).getStringValue());
			row.add(grid.get(i, 1).getDisplayValue());
			rows.add(row);
		}
		return rows;
	}
}
