// Stand-in for the host platform's GetSubDepartments function: the child departments of a parent (t_department
// c_id, c_name, c_parentid), id in column 0 and name in column 1 (headers "id", "name"). Without a parent id it
// gives the top departments (no parent).
package com.freequery.expression.function;

import bof.BOFException;
import bof.oltp.FreeQueryModule;
import bof.util.ValueType;

import com.freequery.FreeQueryErrorCode;
import com.freequery.querydata.CellData;
import com.freequery.querydata.GridData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetSubDepartments extends ParamFunction {

	private String parentDepartmentId;

	public void setParentDepartmentId(String parentDepartmentId) {
		this.parentDepartmentId = parentDepartmentId;
	}

	@Override
	public GridData getGridData() {
		String sql = "select c_id, c_name from t_department where "
				+ (parentDepartmentId == null ? "c_parentid is null or c_parentid = ''" : "c_parentid = ?")
				+ " order by c_id";
		try (Connection c = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = c.prepareStatement(sql)) {
			if (parentDepartmentId != null) {
				ps.setString(1, parentDepartmentId);
			}
			GridData grid = new GridData(Arrays.asList("id", "name"));
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					List<CellData> row = new ArrayList<CellData>();
					row.add(CellData.read(rs, 1, ValueType.STRING));
					row.add(CellData.read(rs, 2, ValueType.STRING));
					grid.getData().add(row);
				}
			}
			return grid;
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
	}
}
