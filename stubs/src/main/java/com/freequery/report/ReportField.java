// Stand-in for the host platform's ReportField: one output column of a query: field id, alias, format name and
// aggregate method; its value type is that of the business-view field with the same id.
package com.freequery.report;

import bof.util.ValueType;

import com.freequery.metadata.AbstractFieldBO;
import com.freequery.statemanager.MetaDataRuntimeContext;

import java.io.Serializable;

public class ReportField implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String alias;
	private String dataFormat;
	private String aggregateMethod;
	private ValueType dataType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.dataType = null;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/** The format name set by setFormat, or null. */
	public String getDataFormat() {
		return dataFormat;
	}

	public void setFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getAggregateMethod() {
		return aggregateMethod;
	}

	public void setAggregateMethod(String aggregateMethod) {
		this.aggregateMethod = aggregateMethod;
	}

	/** The value type of the business-view field with this id, null when there is none. */
	public ValueType getDataType() {
		if (dataType == null && id != null) {
			AbstractFieldBO field = MetaDataRuntimeContext.getMetaDataRuntimeContext().searchAbstractFieldBO(id);
			dataType = field == null ? null : field.getDataType();
		}
		return dataType;
	}
}
