// Stand-in for the host platform's BusinessViewBO: a business view (row of t_businessview): a base SQL on a data
// source (view type SQL, RAWSQL or PROCEDURE), its output fields (t_bv_field) and parameters (t_parameter). Its SQL
// and parameter SQL templates reference parameters as {param:<parameter id>} (see TextQuery).
package com.freequery.metadata;

import bof.BOFException;

import com.freequery.FreeQueryErrorCode;
import com.freequery.expression.ParamValue;
import com.freequery.repository.DataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessViewBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String alias;
	private final DataSource dataSource;
	private final String sql;
	private final String viewType;
	private final String paramLayout;
	private final boolean audited;
	private final List<BusinessViewOutputFieldBO> outputFields = new ArrayList<BusinessViewOutputFieldBO>();
	private final List<OutputParameter> outputParameters = new ArrayList<OutputParameter>();

	public BusinessViewBO(String id, String alias, DataSource dataSource, String sql, String viewType,
			String paramLayout, boolean audited) {
		this.id = id;
		this.alias = alias;
		this.dataSource = dataSource;
		this.sql = sql;
		this.viewType = viewType;
		this.paramLayout = paramLayout;
		this.audited = audited;
	}

	public String getId() {
		return id;
	}

	public String getAlias() {
		return alias;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/** The base SQL, with parameter references. */
	public String getSql() {
		return sql;
	}

	/** The live list of output fields, in column order. */
	public List<BusinessViewOutputFieldBO> getOutputFieldList() {
		return outputFields;
	}

	public BusinessViewOutputFieldBO getOutputFieldById(String fieldId) {
		for (BusinessViewOutputFieldBO f : outputFields) {
			if (f.getId().equals(fieldId)) {
				return f;
			}
		}
		return null;
	}

	/** The live list of the view's parameters. */
	public List<OutputParameter> getOutputParameters() {
		return outputParameters;
	}

	public boolean isProcedureView() {
		return "PROCEDURE".equalsIgnoreCase(viewType);
	}

	public boolean isRawSqlView() {
		return "RAWSQL".equalsIgnoreCase(viewType);
	}

	public String getParamLayout() {
		return paramLayout;
	}

	/** Throws BUSINESSVIEW_NOT_AUDITED when the view is not released for use (c_audited false). */
	public void assertAudit() {
		if (!audited) {
			throw new BOFException(FreeQueryErrorCode.BUSINESSVIEW_NOT_AUDITED).setDetail(id);
		}
	}

	/** The SQL template with its parameter references filled from the values (see TextQuery.toSql). */
	public String runRawSqlQueryInPage(Map<String, ParamValue> values, String sqlTemplate) {
		return fill(values, sqlTemplate);
	}

	/** As runRawSqlQueryInPage, for standby and child SQL. */
	public String runTextQueryInPage(Map<String, ParamValue> values, String sqlTemplate) {
		return fill(values, sqlTemplate);
	}

	private String fill(Map<String, ParamValue> values, String sqlTemplate) {
		TextQuery query = new TextQuery(this);
		query.setExpressionText(sqlTemplate);
		return query.toSql(values);
	}
}
