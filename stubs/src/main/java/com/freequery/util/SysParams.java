// Stand-in for the host platform's SysParams: names of system settings (rows of t_sysconfig, c_name = constant name).
package com.freequery.util;

public enum SysParams {
	FUSION_CHART_MAXROW, DROPDOWNTREE_CHECKDESCENDENTS, RESOURCES_AUDIT
}
