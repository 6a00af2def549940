// Stand-in for the host platform's BusinessViewState: the inputs of one business-view query (output fields,
// sort, row limit, parameter values; the parameter definitions, database type and charset are carried along).
package com.freequery.report;

import bof.util.DBType;

import com.freequery.expression.ParamValue;
import com.freequery.metadata.OutputParameter;

import java.util.List;
import java.util.Map;

public class BusinessViewState {

	private List<OrderByList.OrderBy> orderBys;
	private List<ReportField> outputFields;
	private int rowsPerPage;
	private Map<String, ParamValue> paramValues;
	private List<OutputParameter> outputParameters;
	private DBType dbType;
	private String charset;

	public List<OrderByList.OrderBy> getOrderBys() {
		return orderBys;
	}

	public void setOrderBys(List<OrderByList.OrderBy> orderBys) {
		this.orderBys = orderBys;
	}

	public List<ReportField> getOutputFields() {
		return outputFields;
	}

	public void setOutputFields(List<ReportField> outputFields) {
		this.outputFields = outputFields;
	}

	/** The most rows a query returns; 0 or less means no limit. */
	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/** Parameter id -> value; a null value means the parameter has none. */
	public Map<String, ParamValue> getParamValues() {
		return paramValues;
	}

	public void setParamValues(Map<String, ParamValue> paramValues) {
		this.paramValues = paramValues;
	}

	public void setOutputParameters(List<OutputParameter> outputParameters) {
		this.outputParameters = outputParameters;
	}

	public void setDbType(DBType dbType) {
		this.dbType = dbType;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
}
