// Stand-in for the host platform's BusinessViewOutputFieldBO: one output column of a business view, with its
// aggregate method (SUM, AVG, COUNT, MAX, MIN or none) and sort order (ASC, DESC or none).
package com.freequery.metadata;

import bof.util.ValueType;

import com.freequery.repository.IField;

public class BusinessViewOutputFieldBO extends AbstractFieldBO implements IField {

	private static final long serialVersionUID = 1L;

	private String aggregateMethod;
	private String orderby;

	public BusinessViewOutputFieldBO(String id, String name, String alias, ValueType dataType, String dataFormat,
			String aggregateMethod, String orderby) {
		super(id, name, alias, dataType, dataFormat);
		this.aggregateMethod = aggregateMethod;
		this.orderby = orderby;
	}

	public String getAggregateMethod() {
		return aggregateMethod;
	}

	public String getOrderby() {
		return orderby;
	}
}
