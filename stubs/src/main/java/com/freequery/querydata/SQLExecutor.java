// Stand-in for the host platform's SQLExecutor: runs plain SQL over JDBC on a data source's database and returns
// the rows as a grid (headers = column labels, cells typed by the JDBC column types). A database error is raised
// as SQL_EXECUTE_ERROR whose cause is a DATABASE_ERROR BOFException carrying the SQLException.
package com.freequery.querydata;

import bof.BOFException;
import bof.util.ValueType;

import com.freequery.FreeQueryErrorCode;
import com.freequery.repository.DataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SQLExecutor {

	public static GridData execute(String dataSourceId, String sql) {
		DataSource ds = DataSource.load(dataSourceId);
		if (ds == null) {
			throw new BOFException(FreeQueryErrorCode.DATASOURCE_NOT_EXIST).setDetail(dataSourceId);
		}
		try (Connection c = ds.getConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			List<String> headers = new ArrayList<String>();
			ValueType[] types = new ValueType[md.getColumnCount()];
			for (int i = 1; i <= types.length; i++) {
				headers.add(md.getColumnLabel(i));
				types[i - 1] = CellData.typeOf(md.getColumnType(i));
			}
			GridData grid = new GridData(headers);
			while (rs.next()) {
				List<CellData> row = new ArrayList<CellData>();
				for (int i = 1; i <= types.length; i++) {
					row.add(CellData.read(rs, i, types[i - 1]));
				}
				grid.getData().add(row);
			}
			return grid;
		} catch (SQLException e) {
			BOFException cause = new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
			throw new BOFException(FreeQueryErrorCode.SQL_EXECUTE_ERROR, cause).setDetail(sql);
		}
	}
}
