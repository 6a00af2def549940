// Stand-in for the host platform's SQLResultStore: runs the query of a business view and keeps its result.
package com.freequery.querydata.store;

import com.freequery.metadata.BusinessViewBO;
import com.freequery.querydata.GridData;
import com.freequery.report.BusinessViewState;

import java.sql.SQLException;

public interface SQLResultStore {

	void execute(BusinessViewBO view, BusinessViewState state) throws SQLException;

	/** The result of the last execute; index 0 is the only one. */
	GridData getGridData(int index);

	void close();
}
