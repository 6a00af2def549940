// Stand-in for the host platform's MetaDataRuntimeContext: resolves metadata ids by reading the host tables in
// the repository database (t_businessview, t_bv_field, t_parameter); null when an id is absent.
package com.freequery.statemanager;

import bof.BOFException;
import bof.oltp.FreeQueryModule;
import bof.util.ValueType;

import com.freequery.FreeQueryErrorCode;
import com.freequery.metadata.AbstractFieldBO;
import com.freequery.metadata.BusinessViewBO;
import com.freequery.metadata.BusinessViewOutputFieldBO;
import com.freequery.metadata.OutputParameter;
import com.freequery.repository.DataSource;
import com.freequery.repository.Parameter;
import com.freequery.util.ComponentType;
import com.freequery.util.ParamExprType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MetaDataRuntimeContext {

	private static final MetaDataRuntimeContext instance = new MetaDataRuntimeContext();

	private static final String FIELD_COLUMNS = "select c_id, c_name, c_alias, c_datatype, c_dataformat, c_aggregate,"
			+ " c_orderby from t_bv_field";

	private static final String PARAM_COLUMNS = "select c_id, c_bvid, c_name, c_alias, c_desc, c_datatype,"
			+ " c_datasourceid, c_componenttype, c_componentdefine, c_defaulttype, c_defaultvalue, c_standbytype,"
			+ " c_standbyvalue, c_roottype, c_rootvalue, c_display, c_manual, c_multselect from t_parameter";

	public static MetaDataRuntimeContext getMetaDataRuntimeContext() {
		return instance;
	}

	/** The business view with its output fields (by c_order) and parameters (by c_order), or null. */
	public BusinessViewBO searchBusinessView(String id) {
		try (Connection c = connection()) {
			BusinessViewBO view;
			try (PreparedStatement ps = c.prepareStatement("select c_alias, c_datasourceid, c_sql, c_viewtype,"
					+ " c_paramlayout, c_audited from t_businessview where c_id=?")) {
				ps.setString(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next()) {
						return null;
					}
					String dsId = rs.getString(2);
					view = new BusinessViewBO(id, rs.getString(1), dsId == null ? null : DataSource.load(dsId),
							rs.getString(3), rs.getString(4), rs.getString(5), rs.getBoolean(6) || rs.wasNull());
				}
			}
			try (PreparedStatement ps = c.prepareStatement(FIELD_COLUMNS + " where c_bvid=? order by c_order, c_id")) {
				ps.setString(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						view.getOutputFieldList().add(readField(rs));
					}
				}
			}
			try (PreparedStatement ps = c.prepareStatement(PARAM_COLUMNS + " where c_bvid=? order by c_order, c_id")) {
				ps.setString(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						view.getOutputParameters().add((OutputParameter) readParameter(rs));
					}
				}
			}
			return view;
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
	}

	/** The business-view field with this id (an output field), or null. */
	public AbstractFieldBO searchAbstractFieldBO(String fieldId) {
		try (Connection c = connection();
				PreparedStatement ps = c.prepareStatement(FIELD_COLUMNS + " where c_id=?")) {
			ps.setString(1, fieldId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? readField(rs) : null;
			}
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
	}

	/** The parameter with this id, an OutputParameter when it belongs to a business view; null when absent. */
	public Parameter searchParameter(String id) {
		try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(PARAM_COLUMNS + " where c_id=?")) {
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? readParameter(rs) : null;
			}
		} catch (SQLException e) {
			throw new BOFException(FreeQueryErrorCode.DATABASE_ERROR, e).setDetail(e.getMessage());
		}
	}

	private static Connection connection() throws SQLException {
		return FreeQueryModule.getInstance().getDaoModule().getRepository().getConnection();
	}

	private static BusinessViewOutputFieldBO readField(ResultSet rs) throws SQLException {
		return new BusinessViewOutputFieldBO(rs.getString(1), rs.getString(2), rs.getString(3),
				valueOf(ValueType.class, rs.getString(4)), rs.getString(5), rs.getString(6), rs.getString(7));
	}

	private static Parameter readParameter(ResultSet rs) throws SQLException {
		Parameter p = rs.getString(2) == null ? new Parameter() : new OutputParameter();
		p.setId(rs.getString(1));
		p.setName(rs.getString(3));
		p.setAlias(rs.getString(4));
		p.setDesc(rs.getString(5));
		p.setType(valueOf(ValueType.class, rs.getString(6)));
		String dsId = rs.getString(7);
		p.setDataSource(dsId == null ? null : DataSource.load(dsId));
		p.setComponentType(valueOf(ComponentType.class, rs.getString(8)));
		p.setComponentDefine(rs.getString(9));
		p.setDefaultType(valueOf(ParamExprType.class, rs.getString(10)));
		p.setDefaultValue(rs.getString(11));
		p.setStandByType(valueOf(ParamExprType.class, rs.getString(12)));
		p.setStandByValue(rs.getString(13));
		p.setRootType(valueOf(ParamExprType.class, rs.getString(14)));
		p.setRootValue(rs.getString(15));
		p.setDisplay(rs.getBoolean(16));
		p.setManual(rs.getBoolean(17));
		p.setMultSelect(rs.getBoolean(18));
		return p;
	}

	private static <E extends Enum<E>> E valueOf(Class<E> type, String name) {
		return name == null || name.isEmpty() ? null : Enum.valueOf(type, name);
	}
}
