// Stand-in for the host platform's ClientReportService: the simple-report client service. It hands out the one
// shared parameter panel service, opens a saved simple report's field list (t_report_field), lists a simple
// report's parameters (t_report_param, each read from t_parameter) and gives the raw value text of a cell.
package com.freequery.client.simplereport;

import bof.BOFException;
import bof.oltp.FreeQueryModule;
import bof.param.IParameterPanelService;
import bof.param.ParameterPanelService;
import bof.util.ValueType;

import com.freequery.FreeQueryErrorCode;
import com.freequery.managereport.ManageReportService;
import com.freequery.querydata.CellData;
import com.freequery.report.ReportField;
import com.freequery.repository.Parameter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClientReportService {

	private static final ClientReportService instance = new ClientReportService();

	private final IParameterPanelService parameterPanelService = new ParameterPanelService();

	public static ClientReportService getInstance() {
		return instance;
	}

	public IParameterPanelService getParameterPanelService() {
		return parameterPanelService;
	}

	/** The raw value text of a cell by its type: INTEGER as an int, DOUBLE in plain decimals, else its text. */
	public String cellDataToString(CellData cell) {
		if (cell.getType() == ValueType.INTEGER) {
			return String.valueOf(cell.getIntValue());
		}
		if (cell.getType() == ValueType.DOUBLE) {
			return BigDecimal.valueOf(cell.getDoubleValue()).toPlainString();
		}
		return cell.getStringValue();
	}

	/** Opens a saved simple report: its fields from t_report_field (c_reportid, c_id, c_alias, by c_order). */
	public OpenedQuery openQuery(String reportId) {
		List<ReportField> fields = new ArrayList<ReportField>();
		try (Connection c = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = c.prepareStatement(
						"select c_id, c_alias from t_report_field where c_reportid=? order by c_order, c_id")) {
			ps.setString(1, reportId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ReportField f = new ReportField();
					f.setId(rs.getString(1));
					f.setAlias(rs.getString(2));
					fields.add(f);
				}
			}
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
		return new OpenedQuery(new ReportBean(fields));
	}

	public ArrayList<Parameter> getParameterListByReportId(String reportId) {
		return ManageReportService.reportParameters(reportId);
	}

	/** An opened simple report. */
	public static class OpenedQuery {

		private final ReportBean reportBean;

		OpenedQuery(ReportBean reportBean) {
			this.reportBean = reportBean;
		}

		public ReportBean getReportBean() {
			return reportBean;
		}
	}

	/** The definition of an opened simple report: its fields. */
	public static class ReportBean {

		private final List<ReportField> fields;

		ReportBean(List<ReportField> fields) {
			this.fields = fields;
		}

		public List<ReportField> getFields() {
			return fields;
		}
	}
}
