// Stand-in for the host platform's AbstractFieldBO: the metadata of a business-view field (row of t_bv_field):
// name = column name in the view's SQL result, alias, value type and the name of its number format.
package com.freequery.metadata;

import bof.util.ValueType;

import java.io.Serializable;

public class AbstractFieldBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String alias;
	private ValueType dataType;
	private String dataFormat;

	public AbstractFieldBO(String id, String name, String alias, ValueType dataType, String dataFormat) {
		this.id = id;
		this.name = name;
		this.alias = alias;
		this.dataType = dataType;
		this.dataFormat = dataFormat;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public ValueType getDataType() {
		return dataType;
	}

	public String getDataFormat() {
		return dataFormat;
	}
}
