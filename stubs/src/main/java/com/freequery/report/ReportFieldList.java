// Stand-in for the host platform's ReportFieldList: the ordered report fields of a query (the host keeps them
// under a "report-fields"/"output-fields" element; here they are kept in a list).
package com.freequery.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class ReportFieldList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ReportField> fields = new ArrayList<ReportField>();

	public ReportFieldList(Element elem) {
	}

	public ReportField createReportField() {
		ReportField f = new ReportField();
		fields.add(f);
		return f;
	}

	public List<ReportField> toList() {
		return new ArrayList<ReportField>(fields);
	}
}
