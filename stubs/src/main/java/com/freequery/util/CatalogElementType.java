// Stand-in for the host platform's CatalogElementType: the types of catalog tree elements.
package com.freequery.util;

public enum CatalogElementType {
	Dashboard, DashboardMap, PAGE, PAGE_INTERACT, PAGE_INTERACTS, PORTAL_PAGE, PARAM, SIMPLE_REPORT, FREE_REPORT,
	METRIC_REPORT, OLAP_REPORT
}
