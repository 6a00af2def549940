// Stand-in for the host platform's ParameterDAO: loads a parameter (row of t_parameter) by id.
package com.freequery.repository;

import com.freequery.statemanager.MetaDataRuntimeContext;

public class ParameterDAO {

	ParameterDAO() {
	}

	/** The Parameter with this id, null when absent. */
	public Object load(String paramId) {
		return MetaDataRuntimeContext.getMetaDataRuntimeContext().searchParameter(paramId);
	}
}
