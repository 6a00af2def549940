/*
 * Supplies what a page parameter panel shows for an output page parameter: its default value with
 * display text, its standby candidate list, and the root and child nodes of tree components. Most
 * lookups read the parameter's expression type and evaluate it in one of three ways: as SQL
 * through a business view opened for the lookup and closed in a finally block, as a constant list,
 * or by instantiating a named function class. Parameters without a data source go to the OLAP
 * module provider. The panel stored by init supplies current parameter values to SQL expansion, so
 * init must come first. Results are rows of value and display text, with a third hasChild flag for
 * tree nodes.
 */
package bof.decisionpanel.parameter;

import bof.BOFException;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.moduleref.IDPModule;
import bof.decisionpanel.moduleref.ModuleType;
import bof.decisionpanel.portal.PortalModule;
import bof.net.sf.json.JSONObject;
import bof.param.IParamValueProvider;
import bof.param.IParameter;
import bof.param.IParameterPanel;
import bof.util.DBType;
import bof.util.StringUtil;
import bof.util.ValueType;

import com.freequery.FreeQueryErrorCode;
import com.freequery.client.businessview.BusinessViewService;
import com.freequery.client.parameter.ParamComboBean;
import com.freequery.client.simplereport.ClientReportService;
import com.freequery.expression.ParamValue;
import com.freequery.expression.function.GetSubDepartments;
import com.freequery.expression.function.ParamFunction;
import com.freequery.metadata.BusinessViewBO;
import com.freequery.metadata.TextQuery;
import com.freequery.querydata.CellData;
import com.freequery.querydata.ConstParamValue;
import com.freequery.querydata.GridData;
import com.freequery.querydata.SQLExecutor;
import com.freequery.repository.Parameter;
import com.freequery.util.ComponentType;
import com.freequery.util.ParamExprType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PageParamValueProvider implements IParamValueProvider{

	private static final Logger log = Logger.getLogger(PageParamValueProvider.class);
	/**
	 * Set by init; its getParamValues() feeds the current values of other parameters into SQL
	 * expansion, so every SQL lookup needs init called first.
	 */
	private IParameterPanel panel;
	@Override
	public void init(IParameterPanel parameterPanel) {
		this.panel = parameterPanel;
	}

	@Override
	public void close() {
		
	}

	/**
	 * Returns a two-element list [value, displayValue]. An empty default expression gives ["",
	 * ""]. A default yielding no grid data or rows, or a component type outside the listed ones,
	 * gives [null, null]. A FUNC failure or an unknown default type gives null.
	 */
	@Override
	public ArrayList<String> getParamDefaultValue(IParameter param) {
		OutputPageParameter paramBO = (OutputPageParameter)param;
		if (paramBO == null){
			return null;
		}
		ArrayList<String> data = new ArrayList<String>();
		String value = null;
		String displayValue = null;
		if (!StringUtil.isNullOrEmpty(paramBO.getDefaultValue())) {
			// With no data source, the OLAP module provider answers the whole request using the
			// panel.
			if (paramBO.getDataSource() == null) {// olap参数
				IDPModule module = DecisionPanelModule.getInstance()
						.getModuleProvider(ModuleType.OLAP);
				return module.getParamDefaultValue(paramBO,panel);
			}
			String dsId = paramBO.getDataSource().getId();

			// Element 0 of the result is the client id used to fetch and later close the business
			// view. The finally block below closes it on every exit from the switch, early returns
			// and throws included.
			Object[] rtn = BusinessViewService.getInstance()
					.createBusinessView(dsId,true);
			String bizViewClientId = (String) rtn[0];
			GridData gridData = null;
			try {
				switch (paramBO.getDefaultType()) {
				case SQL:
					BusinessViewBO businessViewBO = (BusinessViewBO) BusinessViewService
							.getInstance()
							.getBusinessViewBOByClientId(bizViewClientId);
					try {
						// The default SQL is expanded against the panel's current parameter values
						// and then run on the parameter's data source. An empty expansion gives
						// null grid data.
						String sql = businessViewBO.runRawSqlQueryInPage(
								panel.getParamValues(), paramBO.getDefaultValue());
						gridData = getSQLResult(
								paramBO.getDataSource().getId(), sql);
					} catch (BOFException bofe) {
						if (bofe.getErrorCode().name()
								.equals(FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE.name())) {
							// The detail must contain '(' before ')'. The text between them is cut
							// to its last dotted segment, so a detail like "x (a.b.P1)" yields P1,
							// and the new exception's detail names that id as one that must also
							// be public.
							String id = bofe.getDetail().substring(
									bofe.getDetail().indexOf("(") + 1,
									bofe.getDetail().indexOf(")"));
							id = id.substring(id.lastIndexOf(".") + 1);
							throw new BOFException(
									FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE)
									.setDetail("关联的参数("+id+")也必须设置为公共参数");
						} else {
							// Any other failure is rethrown as its wrapped cause when that is a
							// BOFException, else as itself.
							throw bofe.getCause() instanceof BOFException ? (BOFException) bofe.getCause() : bofe;
						}
					}
					break;
				case CONSTLIST:
					// CONSTLIST: the default text itself is parsed into grid data by
					// ConstParamValue.
					gridData = new ConstParamValue(paramBO.getDefaultValue());
					break;
				case FUNC:
					try {
						// FUNC: the default text is a simple class name in the expression function
						// package, instantiated reflectively. Any failure (unknown class, wrong
						// type, error in getGridData) is logged and null is returned.
						ParamFunction pf = (ParamFunction) Class.forName(
								"com.freequery.expression.function."
										+ paramBO.getDefaultValue())
								.newInstance();
						gridData = pf.getGridData();
					} catch (Exception e) {
						log.error(e.getMessage(), e);
						return null;
					}
					break;
				default:
					return null;
				}
			} finally {
				BusinessViewService.getInstance().closeBusinessView(bizViewClientId);
			}
			if (gridData != null) {
				// Only these component types take a default from the grid. Other types, or an
				// empty grid, leave value and displayValue null.
				if ((gridData.getRowsCount() > 0)
						&& (paramBO.getComponentType()
								.equals(ComponentType.COMBOBOX)
								|| paramBO.getComponentType().equals(
										ComponentType.TEXTINPUT)
								|| paramBO.getComponentType().equals(
										ComponentType.DROPDOWNTREE)
								|| paramBO.getComponentType().equals(
										ComponentType.DATETIMEPICK)
								|| paramBO.getComponentType().equals(
										ComponentType.REPORTDATEPICK)
								|| paramBO.getComponentType().equals(
										ComponentType.FREQDATEPICK)
								|| paramBO.getComponentType().equals(
										ComponentType.LISTDIALOG)
								|| paramBO.getComponentType().equals(
										ComponentType.TREEDIALOG))) {

					// The component definition JSON is bound to ParamComboBean to learn which
					// columns hold the default value and alias.
					JSONObject json = new JSONObject(
							paramBO.getComponentDefine());
					ParamComboBean paramCombo = (ParamComboBean) JSONObject
							.toBean(json, ParamComboBean.class);
					int aliasIndex = -1;
					int valueIndex = -1;
					// When both default column names are blank, the first cell of the first row
					// supplies both value and display text.
					if (paramCombo.getDefault_alias().trim().equals("")
							&& paramCombo.getDefault_value().trim().equals("")) {
						value = gridData.get(0, 0).getStringValue();
						displayValue = gridData.get(0, 0).getStringValue();
					} else {
						List<String> headers = gridData.getStringHeaders();
						// A missing value or alias column falls back to the other. Example:
						// headers [ID, NAME], default_value "ID" and an alias not in the headers
						// give valueIndex 0 and aliasIndex 0.
						aliasIndex = StringUtil.indexOf(headers,
								paramCombo.getDefault_alias());
						valueIndex = StringUtil.indexOf(headers,
								paramCombo.getDefault_value());

						if (valueIndex < 0) {
							valueIndex = aliasIndex;
						}
						if (aliasIndex < 0) {
							aliasIndex = valueIndex;
						}
						// With neither column found, the configured names themselves are returned
						// as the literal value and display text.
						if (valueIndex < 0) {
							displayValue = paramCombo.getDefault_alias();
							value = paramCombo.getDefault_value();
						} else {
							// Only row 0 is used: the value is the cell converted by
							// cellDataToString, the display text is the alias cell's display
							// value.
							value = ClientReportService.getInstance()
									.cellDataToString(
											gridData.get(0, valueIndex));
							displayValue = gridData.get(0, aliasIndex)
									.getDisplayValue();
						}
					}

				}
			}
		} else {
			// An empty default expression yields empty strings rather than nulls.
			value = "";
			displayValue = "";
		}
		data.add(value);
		data.add(displayValue);
		return data;
	}

	@Override
	public void setParamCurrentValueFromDefaultValue(IParameter param) {
		
	}

	/**
	 * Builds candidate rows [value, display]. It returns null for a null parameter, an unknown
	 * standby type, a FUNC failure or no grid data, which includes an empty SQL expansion.
	 */
	@Override
	public ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param) {
		OutputPageParameter paramBO = (OutputPageParameter)param;
		if (paramBO == null){
			return null;
		}
		
		if (paramBO.getDataSource() == null) {
			IDPModule module = DecisionPanelModule.getInstance()
					.getModuleProvider(ModuleType.OLAP);
			return module.getParamStandbyValue(paramBO,panel);
		}
		
		String dsId = paramBO.getDataSource().getId();

		Object[] rtn = BusinessViewService.getInstance().createBusinessView(
				dsId,true);
		String bizViewClientId = (String) rtn[0];
		GridData gridData = null;
		try {
			switch (paramBO.getStandByType()) {
			case SQL:
				BusinessViewBO businessViewBO = (BusinessViewBO) BusinessViewService
						.getInstance().getBusinessViewBOByClientId(bizViewClientId);
				Map<String, ParamValue> map = panel.getParamValues();
				try {

					// Standby SQL is expanded with runTextQueryInPage, while default and root SQL
					// use runRawSqlQueryInPage.
					String sql = businessViewBO.runTextQueryInPage(map,
							paramBO.getStandByValue());
					gridData = getSQLResult(paramBO.getDataSource().getId(), sql);
				} catch (BOFException bofe) {
					if (bofe.getErrorCode().name()
							.equals(FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE.name())) {
						String id = bofe.getDetail().substring(
								bofe.getDetail().indexOf("(") + 1,
								bofe.getDetail().indexOf(")"));
						id = id.substring(id.lastIndexOf(".") + 1);
						throw new BOFException(
								FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE)
								.setDetail("关联的参数("+id+")也必须设置为公共参数");
					} else {
						throw bofe.getCause() instanceof BOFException ? (BOFException) bofe.getCause() : bofe;
					}
				}

				break;
			case CONSTLIST:
				gridData = new ConstParamValue(paramBO.getStandByValue());
				break;
			case FUNC:
				try {
					ParamFunction pf = (ParamFunction) Class.forName(
							"com.freequery.expression.function."
									+ paramBO.getStandByValue()).newInstance();
					gridData = pf.getGridData();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					return null;
				}

				break;
			default:
				return null;
			}
		} finally {
			BusinessViewService.getInstance().closeBusinessView(bizViewClientId);
		}

		if (gridData == null) {
			return null;
		}
		ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		// Rows are built only for these component types. Any other type, TEXTINPUT for example,
		// gets an empty list.
		if (paramBO.getComponentType().equals(ComponentType.COMBOBOX)
				|| paramBO.getComponentType().equals(ComponentType.DROPDOWNTREE)
				|| paramBO.getComponentType().equals(ComponentType.DROPDOWNTREE)
				|| paramBO.getComponentType().equals(ComponentType.LISTDIALOG)
				|| paramBO.getComponentType().equals(ComponentType.TREEDIALOG)) {
			JSONObject json = new JSONObject(paramBO.getComponentDefine());
			ParamComboBean paramCombo = (ParamComboBean) JSONObject.toBean(
					json, ParamComboBean.class);

			List<String> headers = gridData.getStringHeaders();
			int aliasIndex = -1;
			int valueIndex = -1;
			// Null headers are skipped, and each match overwrites the index, so with duplicate
			// names the last matching column wins.
			for (int i = 0; i < headers.size(); i++) {
				String header = headers.get(i);
				if (header != null) {
					if (header.equalsIgnoreCase(paramCombo
							.getStandby_alias())) {
						aliasIndex = i;
					}
					if (header.equalsIgnoreCase(paramCombo.getStandby_value())) {
						valueIndex = i;
					}
				}
			}
			// Headers match ignoring case. A missing value or alias column falls back to the other.
			// With neither found, columns 0 and 1 are assumed.
			if (valueIndex < 0) {
				valueIndex = aliasIndex;
			}
			if (aliasIndex < 0) {
				aliasIndex = valueIndex;
			}
			if (valueIndex < 0) {
				valueIndex = 0;
				aliasIndex = 1;
			}
			int rows = gridData.getRowsCount();
			for (int i = 0; i < rows; i++) {
				ArrayList<String> row = new ArrayList<String>();

				CellData valueCell = gridData.get(i, valueIndex);
				// When an Oracle driver reports a DOUBLE cell for an INTEGER parameter, the cell
				// is retyped to INTEGER before cellDataToString, so the string is produced for the
				// INTEGER type.
				DBType dbType = paramBO.getDataSource().getDriverType();
				if ((dbType.equals(DBType.ORACLE) || dbType
						.equals(DBType.ORACLE_OCI))
						&& paramBO.getType().equals(ValueType.INTEGER)
						&& valueCell.getType().equals(ValueType.DOUBLE)) {
					valueCell.setType(paramBO.getType());
				}
				// Each row is [value, display]: the value from the value column, the display from
				// the alias column's display value.
				row.add(ClientReportService.getInstance()
						.cellDataToString(valueCell));
				row.add(gridData.get(i, aliasIndex).getDisplayValue());
				data.add(row);
			}

		}
		return data;
	}

	/**
	 * Returns tree root nodes as [id, name, hasChild] rows, for DROPDOWNTREE or TREEDIALOG only;
	 * other types raise PARAM_TYPE_ERROR. There is no OLAP fallback here, so the data source must
	 * be set.
	 */
	@Override
	public ArrayList<ArrayList<String>> getParamRootValue(IParameter param) {
		OutputPageParameter paramBO = (OutputPageParameter)param;
		if ((paramBO.getComponentType() != ComponentType.DROPDOWNTREE)
				&& (paramBO.getComponentType() != ComponentType.TREEDIALOG)) {
			throw new BOFException(FreeQueryErrorCode.PARAM_TYPE_ERROR);
		}
		String dsId = paramBO.getDataSource().getId();

		Object[] rtn = BusinessViewService.getInstance().createBusinessView(
				dsId,true);
		String bizViewClientId = (String) rtn[0];
		// The database charset is read up front because the expanded root SQL is passed through
		// StringUtil.changeCharsetTo with it before execution.
		String charset = paramBO.getDataSource().getDbCharset();
		GridData gridData = null;
		try {
			switch (paramBO.getRootType()) {
			case SQL:
				BusinessViewBO businessViewBO = (BusinessViewBO) BusinessViewService
						.getInstance().getBusinessViewBOByClientId(bizViewClientId);
				String sql = "";
				try {
					sql = businessViewBO.runRawSqlQueryInPage(panel.getParamValues(),
							paramBO.getRootValue());
					sql = StringUtil.changeCharsetTo(sql, charset);
					gridData = getSQLResult(paramBO.getDataSource().getId(), sql);
				} catch (BOFException bofe) {
					if (bofe.getErrorCode().name()
							.equals(FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE.name())) {
						String id = bofe.getDetail().substring(
								bofe.getDetail().indexOf("(") + 1,
								bofe.getDetail().indexOf(")"));
						id = id.substring(id.lastIndexOf(".") + 1);
						throw new BOFException(
								FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE)
								.setDetail("关联的参数("+id+")也必须设置为公共参数");
					} else {
						throw bofe.getCause() instanceof BOFException ? (BOFException) bofe.getCause() : bofe;
					}
				}
				break;
			case CONSTLIST:
				gridData = new ConstParamValue(paramBO.getRootValue());
				break;
			case FUNC:
				try {
					ParamFunction pf = (ParamFunction) Class.forName(
							"com.freequery.expression.function." + paramBO.getRootValue())
							.newInstance();
					gridData = pf.getGridData();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					return null;
				}
				break;
			default:
				return null;
			}
		} finally {
			BusinessViewService.getInstance().closeBusinessView(bizViewClientId);
		}
		if (gridData == null) {
			return null;
		}
		JSONObject componentDefine = JSONObject.fromString(paramBO.getComponentDefine());
		// standby_parent names the column that links a child row to its parent. It is handed
		// unchanged to getParamChildValue for each root.
		String parentField = componentDefine.getString("standby_parent");
		ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		JSONObject json = new JSONObject(paramBO.getComponentDefine());
		ParamComboBean paramCombo = (ParamComboBean) JSONObject.toBean(json,
				ParamComboBean.class);
		List<String> headers = gridData.getStringHeaders();
		int aliasIndex = -1;
		int valueIndex = -1;
		// Root columns are matched ignoring case on root_value and root_alias, with the same
		// fallbacks as the standby list.
		for (int i = 0; i < headers.size(); i++) {
			String header = headers.get(i);
			if (header != null) {
				if (header.equalsIgnoreCase(paramCombo.getRoot_alias())) {
					aliasIndex = i;
				}
				if (header.equalsIgnoreCase(paramCombo.getRoot_value())) {
					valueIndex = i;
				}
			}
		}
		if (valueIndex < 0) {
			valueIndex = aliasIndex;
		}
		if (aliasIndex < 0) {
			aliasIndex = valueIndex;
		}
		if (valueIndex < 0) {
			valueIndex = 0;
			aliasIndex = 1;
		}
		
		// Only a checkChild of "true", in any case, turns on the child probe. Otherwise every node
		// reports hasChild true.
		String checkChild = null;
		if (componentDefine.has("checkChild")) {
			checkChild = componentDefine.getString("checkChild");
		}
		int rows = gridData.getRowsCount();
		for (int i = 0; i < rows; i++) {
			ArrayList<String> row = new ArrayList<String>();
			String childId = ClientReportService.getInstance().cellDataToString(
					gridData.get(i, valueIndex));
			String childName = gridData.get(i, aliasIndex).getDisplayValue();
			
			boolean hasChild = true;
			if (checkChild != null && checkChild.equalsIgnoreCase("true")) {
				// Each root row runs a full child lookup with its own business view, so N roots
				// mean at least N extra queries.
				ArrayList<ArrayList<String>> children = getParamChildValue(paramBO, parentField, childId);
				hasChild = children != null && children.size() > 0;
			}
			row.add(childId);
			row.add(childName);
			// hasChild is appended as the text "true" or "false".
			row.add(hasChild + "");
			
			data.add(row);
		}
		return data;
	}

	/**
	 * Returns the children of parentId as [id, name, hasChild] rows, using the standby expression,
	 * for tree components only. CONSTLIST, unknown types and FUNC failures return null.
	 */
	@Override
	public ArrayList<ArrayList<String>> getParamChildValue(IParameter param,
			String parentField, String parentId) {
		
		OutputPageParameter paramBO = (OutputPageParameter)param;
		if ((paramBO.getComponentType() != ComponentType.DROPDOWNTREE)
				&& (paramBO.getComponentType() != ComponentType.TREEDIALOG)) {
			throw new BOFException(FreeQueryErrorCode.PARAM_TYPE_ERROR);
		}
		String dsId = paramBO.getDataSource().getId();

		Object[] rtn = BusinessViewService.getInstance().createBusinessView(
				dsId,true);
		String bizViewClientId = (String) rtn[0];

		GridData gridData = null;
		try {
			switch (paramBO.getStandByType()) {
			case SQL:
				BusinessViewBO businessViewBO = (BusinessViewBO) BusinessViewService
						.getInstance().getBusinessViewBOByClientId(bizViewClientId);

				String sql = "";
				try {
				// The expanded standby SQL is wrapped below and filtered on the parent column, so
				// it must produce the standby_value, standby_alias and parent columns.
				sql = businessViewBO.runTextQueryInPage(panel.getParamValues(),
						paramBO.getStandByValue());
				} catch (BOFException bofe) {
					if ( bofe.getErrorCode().name().equals(FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE.name())) {
						String id = bofe.getDetail().substring(bofe.getDetail().indexOf("(") + 1, bofe.getDetail().indexOf(")"));
						id = id.substring(id.lastIndexOf(".") + 1);
						throw new BOFException(FreeQueryErrorCode.EXPR_PARAME_NULL_VALUE)
								.setDetail("关联的参数("+id+")也必须设置为公共参数");
					} else {
						throw bofe.getCause() instanceof BOFException ? (BOFException) bofe.getCause() : bofe;
					}
				}
				JSONObject json = new JSONObject(paramBO.getComponentDefine());
				ParamComboBean paramCombo = (ParamComboBean) JSONObject.toBean(
						json, ParamComboBean.class);
				// The argument must equal the configured standby_parent ignoring case, or
				// PARAM_TYPE_ERROR is thrown. The SQL then uses the configured name, not the
				// argument text.
				String configuredParent = json.has("standby_parent") ? json
						.getString("standby_parent") : null;
				if (configuredParent == null
						|| !configuredParent.equalsIgnoreCase(parentField)) {
					throw new BOFException(FreeQueryErrorCode.PARAM_TYPE_ERROR);
				}
				if (paramBO.getDataSource().getDriverType() != DBType.INFORMIX) {
					// Example: value ID, alias NAME, parent PID and parentId 7 on a numeric
					// parameter give select ID,NAME from (<sql>) T where PID=7. For a STRING
					// parameter, O'Neil becomes 'O''Neil'.
					sql = "select " + paramCombo.getStandby_value() + ","
							+ paramCombo.getStandby_alias() + " from (" + sql
							+ ") T where " + configuredParent + "=";
					if (paramBO.getType() == ValueType.STRING) {
						sql = sql + "'" + escapeSqlString(parentId) + "'";
					} else {
						// A non-numeric id makes numericLiteral throw NumberFormatException, which
						// propagates after the finally block closes the business view.
						sql = sql + numericLiteral(parentId);
					}
					gridData = getSQLResult(paramBO.getDataSource().getId(), sql);
				} else {
					// Informix: filter into a temp table, then select from it
					String subSQL = " where "
							+ configuredParent
							+ "="
							+ ((paramBO.getType() == ValueType.STRING) ? ("'"
									+ escapeSqlString(parentId) + "'") : numericLiteral(parentId))
							+ " into temp FQIfxTemp;" + "select "
							+ paramCombo.getStandby_value() + ","
							+ paramCombo.getStandby_alias() + " from FQIfxTemp";
					// The filter clause is appended directly after the standby SQL, and the batch
					// first writes the filtered rows into FQIfxTemp and then reads the two columns
					// back from it.
					gridData = getSQLResult(paramBO.getDataSource().getId(), sql
							+ subSQL);
				}
				break;
			case CONSTLIST:
				return null;
			case FUNC:
				try {
					ParamFunction pf = (ParamFunction) Class.forName(
							"com.freequery.expression.function."
									+ paramBO.getStandByValue()).newInstance();
					// Only a GetSubDepartments function is given the parent id. Any other function
					// returns its full grid, unfiltered by parent.
					if (pf instanceof GetSubDepartments) {
						((GetSubDepartments) pf)
								.setParentDepartmentId(parentId);
						gridData = ((GetSubDepartments) pf).getGridData();
					} else {
						gridData = pf.getGridData();
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					return null;
				}
				break;
			default:
				return null;
			}
		} finally {
			BusinessViewService.getInstance().closeBusinessView(bizViewClientId);
		}
		if (gridData == null) {
			return null;
		}
		// Child rows read columns 0 and 1 directly, matching the select order built above; FUNC
		// grids are read the same way.
		String checkChild = null;
		JSONObject componentDefine = JSONObject.fromString(paramBO.getComponentDefine());
		if (componentDefine.has("checkChild")) {
			checkChild = componentDefine.getString("checkChild");
		}
		ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		int rows = gridData.getRowsCount();
		for (int i = 0; i < rows; i++) {
			ArrayList<String> row = new ArrayList<String>();
			String childId = ClientReportService.getInstance().cellDataToString(
					gridData.get(i, 0));
			String childName = gridData.get(i, 1).getDisplayValue();
			
			boolean hasChild = true;
			if (checkChild != null && checkChild.equalsIgnoreCase("true")) {
				// This call probes the child's own children in turn, so with checkChild on, the
				// whole subtree below each node is queried.
				ArrayList<ArrayList<String>> children = getParamChildValue(paramBO, parentField, childId);
				hasChild = children != null && children.size() > 0;
			}
			row.add(childId);
			row.add(childName);
			row.add(hasChild + "");
			
			data.add(row);
		}
		return data;
	}

	/**
	 * A null or empty SQL string gives null, which callers treat as no data.
	 */
	private GridData getSQLResult(String dsId, String sql) {
		if (StringUtil.isNullOrEmpty(sql)) {
			return null;
		}
		return SQLExecutor.execute(dsId, sql);
	}

	// doubles single quotes so the value stays inside a SQL string literal
	private static String escapeSqlString(String value) {
		// Example: O'Neil becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	// accepts only a number, written back in plain decimal notation
	private static String numericLiteral(String value) {
		// Example: " 7 " gives 7 and 1E+3 gives 1000. A non-number throws NumberFormatException,
		// and null becomes the text null.
		return value == null ? "null" : new BigDecimal(value.trim()).toPlainString();
	}

	@Override
	public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(
			IParameter param, String parentField, String keyword) {
		return null;
	}

	/**
	 * Lists the ids of other public parameters on the same page whose SQL refers to this
	 * parameter.
	 */
	@Override
	public List<String> getRelatedOutputParameterIdList(IParameter parameter) {
		OutputPageParameter parameterBO = (OutputPageParameter)parameter;
		if (parameterBO == null) {
			throw new BOFException(FreeQueryErrorCode.REPORT_PARAM_NOT_EXIST)
					.setDetail("参数ID:" + parameterBO);
		}

		String pageId = parameterBO.getPageId();

		List<OutputPageParameter> pageParams = PortalModule.getInstance().getPublicParamInPage(pageId);

		// The parameter itself is removed by id so it is not reported as related to itself. The
		// loop stops after that removal, so the list is not iterated further once changed.
		for (OutputPageParameter param : pageParams) {
			if (param.getId().equals(parameterBO.getId())) {
				pageParams.remove(param);
				break;
			}
		}
		
		// The OLAP module works out related ids on its own with the panel; the page list built
		// above is not passed to it.
		if (parameterBO.getDataSource() == null) {// 报表为olap电子表格报表
			IDPModule module = DecisionPanelModule.getInstance()
					.getModuleProvider(ModuleType.OLAP);
			return module.getRelatedOutputParameterIdList(parameterBO,panel);
		}
		return getRelatedOutputParameterIdList(parameterBO, pageParams);
	}

	/**
	 * Returns the ids of the given parameters whose standby, default or root SQL references the
	 * parameter; the SQL is read on the parameter's data source.
	 */
	List<String> getRelatedOutputParameterIdList(Parameter parameterBO,
			List<? extends Parameter> otherParams) {
		List<String> relatedIds = new ArrayList<String>();
		String dsId = parameterBO.getDataSource().getId();

		Object[] rtn = BusinessViewService.getInstance().createBusinessView(
				dsId,true);
		String bizViewClientId = (String) rtn[0];

		BusinessViewBO businessViewBO = (BusinessViewBO) BusinessViewService.getInstance()
				.getBusinessViewBOByClientId(bizViewClientId);

		// One TextQuery is reused: setExpressionText replaces its text before getParameterIDList
		// returns the parameter ids it references.
		TextQuery textQuery = new TextQuery(businessViewBO);

		for (Parameter param : otherParams) {
			ArrayList<String> sqlList = new ArrayList<String>();
			// A parameter may refer to this one through standby, default or root SQL; the standby
			// and root types are checked for null before comparison.
			if (null != param.getStandByType() && param.getStandByType().equals(ParamExprType.SQL)) {
				sqlList.add(param.getStandByValue());
			}
			if (param.getDefaultType().equals(ParamExprType.SQL)) {
				sqlList.add(param.getDefaultValue());
			}
			if (param.getRootType() != null && param.getRootType().equals(ParamExprType.SQL)) {
				sqlList.add(param.getRootValue());
			}
			for (String sqlText : sqlList) {
				if (StringUtil.isNullOrEmpty(sqlText)) {
					continue;
				}
				textQuery.setExpressionText(sqlText);
				Set<String> idList = textQuery.getParameterIDList();
				// Ids are compared exactly. The break adds each related parameter once, even when
				// several of its expressions refer to the parameter.
				if (idList.contains(parameterBO.getId())) {
					relatedIds.add(param.getId());
					break;
				}
			}
		}
		// The business view opened above is closed again; the OLAP branch of the caller returns
		// before one is opened.
		BusinessViewService.getInstance().closeBusinessView(bizViewClientId);
		return relatedIds;
	}

	/**
	 * Delegates entirely to the OLAP module provider, whatever the data source.
	 */
	@Override
	public ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param) {
		OutputPageParameter parameterBO = (OutputPageParameter)param;
		IDPModule module = DecisionPanelModule.getInstance().getModuleProvider(
				ModuleType.OLAP);
		return module.getOlapParamDefaultValue(parameterBO,panel);
	}

	@Override
	public ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param,
			Object filter, int from, int size) {
		return null;
	}

}
