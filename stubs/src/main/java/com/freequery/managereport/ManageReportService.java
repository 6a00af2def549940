// Stand-in for the host platform's ManageReportService: lists the parameters of free and metric reports from
// t_report_param (c_reportid, c_paramid, by c_order) and t_parameter; the report engines are not rebuilt.
package com.freequery.managereport;

import bof.BOFException;
import bof.oltp.FreeQueryModule;

import com.freequery.FreeQueryErrorCode;
import com.freequery.managereport.metric.Param;
import com.freequery.report.ReportParameterBO;
import com.freequery.repository.Parameter;
import com.freequery.statemanager.MetaDataRuntimeContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ManageReportService {

	private static final ManageReportService instance = new ManageReportService();

	public static ManageReportService getInstance() {
		return instance;
	}

	public List<ReportParameterBO> getParamsByFreeReport(String reportId) {
		List<ReportParameterBO> list = new ArrayList<ReportParameterBO>();
		for (Parameter p : reportParameters(reportId)) {
			list.add(new ReportParameterBO(p));
		}
		return list;
	}

	public List<Param> getParamsByMetricReport(String reportId) {
		List<Param> list = new ArrayList<Param>();
		for (Parameter p : reportParameters(reportId)) {
			list.add(new Param(p.getId(), p.getAlias()));
		}
		return list;
	}

	/** The parameters listed for a report in t_report_param, in order; ids without a t_parameter row are skipped. */
	public static ArrayList<Parameter> reportParameters(String reportId) {
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		try (Connection c = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = c.prepareStatement(
						"select c_paramid from t_report_param where c_reportid=? order by c_order, c_paramid")) {
			ps.setString(1, reportId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Parameter p = MetaDataRuntimeContext.getMetaDataRuntimeContext().searchParameter(rs.getString(1));
					if (p != null) {
						list.add(p);
					}
				}
			}
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
		return list;
	}
}
