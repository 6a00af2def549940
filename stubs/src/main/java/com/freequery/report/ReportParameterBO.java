// Stand-in for the host platform's ReportParameterBO: a parameter of a free report (the report engine is not
// rebuilt): the report's t_parameter row plus the value chosen for it, given as SQL text.
package com.freequery.report;

import bof.param.IParameter;
import bof.param.ParamType;

import com.freequery.expression.ParamValue;
import com.freequery.expression.StrValue;
import com.freequery.repository.DataSource;
import com.freequery.repository.Parameter;

public class ReportParameterBO implements IParameter {

	private final Parameter parameter;
	private String value;

	public ReportParameterBO(Parameter parameter) {
		this.parameter = parameter;
	}

	public String getId() {
		return parameter.getId();
	}

	public String getName() {
		return parameter.getName();
	}

	public String getAlias() {
		return parameter.getAlias();
	}

	public DataSource getDataSource() {
		return parameter.getDataSource();
	}

	public ParamValue getParamValue() {
		return value == null || value.isEmpty() ? null : new StrValue(value);
	}

	/** The stand-in's ParamType names no free-report kind, so there is none. */
	public ParamType getParamType() {
		return null;
	}

	public void setValue(String value, String displayValue) {
		this.value = value;
	}
}
