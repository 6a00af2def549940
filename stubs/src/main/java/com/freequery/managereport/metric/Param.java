// Stand-in for the host platform's metric-report Param: a parameter of a metric report, id and alias.
package com.freequery.managereport.metric;

public class Param {

	private final String id;
	private final String alias;

	public Param(String id, String alias) {
		this.id = id;
		this.alias = alias;
	}

	public String getId() {
		return id;
	}

	public String getAlias() {
		return alias;
	}
}
