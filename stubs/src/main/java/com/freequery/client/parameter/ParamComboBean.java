// Stand-in for the host platform's ParamComboBean: the column names a parameter's component definition (JSON)
// picks for default, standby and root values; filled from the JSON by setters, blank when a key is absent.
package com.freequery.client.parameter;

public class ParamComboBean {

	private String default_alias = "";
	private String default_value = "";
	private String standby_alias = "";
	private String standby_value = "";
	private String root_alias = "";
	private String root_value = "";

	public String getDefault_alias() {
		return default_alias;
	}

	public void setDefault_alias(String default_alias) {
		this.default_alias = default_alias;
	}

	public String getDefault_value() {
		return default_value;
	}

	public void setDefault_value(String default_value) {
		this.default_value = default_value;
	}

	public String getStandby_alias() {
		return standby_alias;
	}

	public void setStandby_alias(String standby_alias) {
		this.standby_alias = standby_alias;
	}

	public String getStandby_value() {
		return standby_value;
	}

	public void setStandby_value(String standby_value) {
		this.standby_value = standby_value;
	}

	public String getRoot_alias() {
		return root_alias;
	}

	public void setRoot_alias(String root_alias) {
		this.root_alias = root_alias;
	}

	public String getRoot_value() {
		return root_value;
	}

	public void setRoot_value(String root_value) {
		this.root_value = root_value;
	}
}
