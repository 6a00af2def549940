/*
 * Wraps an XML element whose descendant param elements hold a dashboard's parameters, and exposes
 * each one as a DPParameterBO bound to the same DashboardBO. The DOM is queried again on every
 * access, so each call creates a fresh wrapper and a newly appended element shows up at once.
 */
package bof.decisionpanel.parameter;

import bof.decisionpanel.dashboard.DashboardBO;

import com.freequery.report.XmlObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DPParamList extends XmlObject {

	private DashboardBO report;

	public DPParamList(Element elem, DashboardBO report) {
		super(elem);
		this.report = report;
	}

	public List<DPParameterBO> toList() {
		List<DPParameterBO> params = new ArrayList<DPParameterBO>();
		int size = this.size();
		for (int i = 0; i < size; i++) {
			params.add(this.getReportParam(i));
		}
		return params;
	}

	/**
	 * Linear search on the id attribute: the first match wins if ids repeat, null is returned when
	 * nothing matches, and id must not be null.
	 */
	public DPParameterBO getReportParam(String id) {
		int size = this.size();
		for (int i = 0; i < size; i++) {
			if (id.equals(this.getReportParam(i).getId())) {
				return this.getReportParam(i);
			}
		}
		return null;
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children; index must be below
	 * size().
	 */
	public DPParameterBO getReportParam(int index) {
		return new DPParameterBO((Element) this.elem.getElementsByTagName(
				"param").item(index), report);
	}

	public int size() {
		return this.elem.getElementsByTagName("param").getLength();
	}

	/**
	 * The new element has no id yet, so no Parameter is resolved; call setId before using the
	 * delegating getters.
	 */
	public DPParameterBO createReportParam() {
		Element paramElem = this.elem.getOwnerDocument().createElement("param");
		this.elem.appendChild(paramElem);
		return new DPParameterBO(paramElem, report);
	}
}
