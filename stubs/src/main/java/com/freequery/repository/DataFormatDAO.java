// Stand-in for the host platform's DataFormatDAO: loads a named number format from t_dataformat.
package com.freequery.repository;

import bof.BOFException;
import bof.oltp.FreeQueryModule;
import bof.util.ValueType;

import com.freequery.FreeQueryErrorCode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataFormatDAO {

	DataFormatDAO() {
	}

	/** The DataFormat of that name, null when absent. */
	public Object load(String formatName) {
		try (Connection c = FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
				PreparedStatement ps = c.prepareStatement(
						"select c_type, c_decimal, c_prefix, c_suffix, c_scale from t_dataformat where c_name=?")) {
			ps.setString(1, formatName);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				double scale = rs.getDouble(5);
				if (scale == 0) {
					scale = 1; // no scale given
				}
				return new DataFormat(ValueType.valueOf(rs.getString(1)), rs.getInt(2), rs.getString(3),
						rs.getString(4), scale);
			}
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
	}
}
