// Stand-in for the host platform's BusinessViewService: opens a temporary business view (no SQL, no fields) on a
// data source, used to expand parameter SQL templates; it is kept in the session under a new client id.
package com.freequery.client.businessview;

import bof.BOFException;
import bof.oltp.FreeQueryModule;
import bof.util.UUIDGenerator;

import com.freequery.FreeQueryErrorCode;
import com.freequery.metadata.BusinessViewBO;
import com.freequery.repository.DataSource;

public class BusinessViewService {

	private static final BusinessViewService instance = new BusinessViewService();

	public static BusinessViewService getInstance() {
		return instance;
	}

	/** Returns [clientId, the view]. The flag (temporary view) is not used here. */
	public Object[] createBusinessView(String dataSourceId, boolean temporary) {
		DataSource ds = DataSource.load(dataSourceId);
		if (ds == null) {
			throw new BOFException(FreeQueryErrorCode.DATASOURCE_NOT_EXIST).setDetail(dataSourceId);
		}
		String clientId = UUIDGenerator.generate();
		BusinessViewBO view = new BusinessViewBO(clientId, null, ds, "", "SQL", null, true);
		FreeQueryModule.getInstance().getStateModule().setSessionAttribute(clientId, view);
		return new Object[] { clientId, view };
	}

	public Object getBusinessViewBOByClientId(String clientId) {
		return FreeQueryModule.getInstance().getStateModule().getSessionAttribute(clientId);
	}

	public void closeBusinessView(String clientId) {
		FreeQueryModule.getInstance().getStateModule().removeSessionAttribute(clientId);
	}
}
