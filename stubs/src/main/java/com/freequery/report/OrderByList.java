// Stand-in for the host platform's OrderByList: the sort settings of a query per field (the host keeps them under
// an "orderbys" element; here they are kept in a list). Only ASC and DESC (any case) are kept.
package com.freequery.report;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class OrderByList {

	private final List<OrderBy> orderBys = new ArrayList<OrderBy>();

	public OrderByList(Element elem) {
	}

	public void setOrderBy(String fieldId, String orderby) {
		if ("ASC".equalsIgnoreCase(orderby) || "DESC".equalsIgnoreCase(orderby)) {
			orderBys.add(new OrderBy(fieldId, orderby.toUpperCase()));
		}
	}

	public List<OrderBy> toList() {
		return new ArrayList<OrderBy>(orderBys);
	}

	/** Sort of one field: its id and ASC or DESC. */
	public static class OrderBy {

		private final String fieldId;
		private final String order;

		OrderBy(String fieldId, String order) {
			this.fieldId = fieldId;
			this.order = order;
		}

		public String getFieldId() {
			return fieldId;
		}

		public String getOrder() {
			return order;
		}
	}
}
