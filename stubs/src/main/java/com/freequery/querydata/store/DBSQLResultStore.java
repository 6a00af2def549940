/*
 * Stand-in for the host platform's DBSQLResultStore: runs a business view's query over JDBC on the view's data
 * source. The view's SQL has its parameter references ({param:<parameter id>}, see TextQuery) replaced by the
 * state's parameter values (a parameter without a value raises EXPR_PARAME_NULL_VALUE), then runs as
 *   select <output field columns> from (<view sql>) T [group by <plain columns>] [order by <position> ASC|DESC]
 * An output field with an aggregate method (SUM, AVG, ...) is selected as METHOD(T.column) and the other fields
 * are grouped. A procedure view's SQL runs as is and the columns are picked by name. At most rowsPerPage rows
 * are read. Grid columns follow the output fields (headers = report field aliases); cells are typed by the
 * field's value type and numbers are displayed with the field's number format.
 */
package com.freequery.querydata.store;

import bof.BOFException;
import bof.util.ValueType;

import com.freequery.FreeQueryErrorCode;
import com.freequery.metadata.BusinessViewBO;
import com.freequery.metadata.BusinessViewOutputFieldBO;
import com.freequery.metadata.DataFormatBO;
import com.freequery.querydata.CellData;
import com.freequery.querydata.GridData;
import com.freequery.report.BusinessViewState;
import com.freequery.report.OrderByList;
import com.freequery.report.ReportField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBSQLResultStore implements SQLResultStore {

	private GridData grid;

	public static SQLResultStore newInstance() {
		return new DBSQLResultStore();
	}

	public void execute(BusinessViewBO view, BusinessViewState state) throws SQLException {
		List<ReportField> fields = state.getOutputFields();
		List<BusinessViewOutputFieldBO> columns = new ArrayList<BusinessViewOutputFieldBO>();
		List<String> headers = new ArrayList<String>();
		for (ReportField f : fields) {
			BusinessViewOutputFieldBO column = view.getOutputFieldById(f.getId());
			if (column == null) {
				throw new BOFException(FreeQueryErrorCode.FIELD_NOT_EXIST).setDetail(f.getId());
			}
			columns.add(column);
			headers.add(f.getAlias());
		}
		String sql = view.runRawSqlQueryInPage(state.getParamValues(), view.getSql());
		if (!view.isProcedureView()) {
			sql = wrap(sql, fields, columns, state.getOrderBys());
		}
		GridData result = new GridData(headers);
		DataFormatBO format = new DataFormatBO();
		try (Connection c = view.getDataSource().getConnection(); Statement st = c.createStatement()) {
			if (state.getRowsPerPage() > 0) {
				st.setMaxRows(state.getRowsPerPage());
			}
			try (ResultSet rs = st.executeQuery(sql)) {
				while (rs.next()) {
					List<CellData> row = new ArrayList<CellData>();
					for (int i = 0; i < columns.size(); i++) {
						int col = view.isProcedureView() ? rs.findColumn(columns.get(i).getName()) : i + 1;
						ValueType type = columns.get(i).getDataType();
						if (type == null) {
							type = CellData.typeOf(rs.getMetaData().getColumnType(col));
						}
						CellData cell = CellData.read(rs, col, type);
						if (!cell.getStringValue().isEmpty() && type == ValueType.INTEGER) {
							cell.setDisplayValue(format.formatInteger(cell.getIntValue(), fields.get(i).getDataFormat()));
						} else if (!cell.getStringValue().isEmpty() && type == ValueType.DOUBLE) {
							cell.setDisplayValue(format.formatDouble(cell.getDoubleValue(), fields.get(i).getDataFormat()));
						}
						row.add(cell);
					}
					result.getData().add(row);
				}
			}
		}
		grid = result;
	}

	private static String wrap(String sql, List<ReportField> fields, List<BusinessViewOutputFieldBO> columns,
			List<OrderByList.OrderBy> orderBys) {
		StringBuilder select = new StringBuilder();
		StringBuilder groupBy = new StringBuilder();
		boolean aggregated = false;
		for (int i = 0; i < fields.size(); i++) {
			String column = "T." + columns.get(i).getName();
			String method = fields.get(i).getAggregateMethod();
			select.append(i == 0 ? "" : ", ");
			if (method == null || method.trim().isEmpty()) {
				select.append(column);
				groupBy.append(groupBy.length() == 0 ? "" : ", ").append(column);
			} else {
				select.append(method.trim()).append('(').append(column).append(')');
				aggregated = true;
			}
		}
		StringBuilder out = new StringBuilder("select ").append(select).append(" from (").append(sql).append(") T");
		if (aggregated && groupBy.length() > 0) {
			out.append(" group by ").append(groupBy);
		}
		String sep = " order by ";
		if (orderBys != null) {
			for (OrderByList.OrderBy o : orderBys) {
				for (int i = 0; i < fields.size(); i++) {
					if (fields.get(i).getId().equals(o.getFieldId())) {
						out.append(sep).append(i + 1).append(' ').append(o.getOrder());
						sep = ", ";
						break;
					}
				}
			}
		}
		return out.toString();
	}

	public GridData getGridData(int index) {
		return grid;
	}

	public void close() {
		grid = null;
	}
}
