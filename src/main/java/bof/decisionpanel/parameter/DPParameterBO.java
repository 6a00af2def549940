/*
 * Represents one dashboard parameter by pairing its XML element, which stores the id, value and
 * display-value attributes, with a Parameter definition looked up by that id in the metadata
 * runtime context. Most getters and setters delegate to that definition and so need a resolved id.
 * getParamValue turns the stored text into a typed expression value (string, number, multi-value
 * or date) according to the definition's value type. clone makes a detached copy that holds only
 * the name, value and display value in plain fields.
 */
package bof.decisionpanel.parameter;

import bof.BOFException;
import bof.catalogtree.PurviewType;
import bof.config.ISystemConfig;
import bof.decisionpanel.dashboard.DashboardBO;
import bof.net.sf.json.JSONObject;
import bof.oltp.FreeQueryModule;
import bof.param.IParameter;
import bof.param.ParamType;
import bof.util.DBType;
import bof.util.StringUtil;
import bof.util.ValueType;

import com.freequery.FreeQueryErrorCode;
import com.freequery.expression.DateValue;
import com.freequery.expression.MultiValue;
import com.freequery.expression.NumValue;
import com.freequery.expression.ParamValue;
import com.freequery.expression.StrValue;
import com.freequery.report.XmlObject;
import com.freequery.repository.DataSource;
import com.freequery.repository.Parameter;
import com.freequery.statemanager.MetaDataRuntimeContext;
import com.freequery.util.ComponentType;
import com.freequery.util.DropDownTreeExtendType;
import com.freequery.util.ParamExprType;
import com.freequery.util.SysParams;

import org.w3c.dom.Element;

public class DPParameterBO extends XmlObject implements IParameter {

	/**
	 * Definition looked up by id; it is null when the element has no id or the lookup finds
	 * nothing, and then every delegating method throws NullPointerException.
	 */
	Parameter parameter;

	DashboardBO report;

	/**
	 * Plain fields filled only on copies made by clone: display value, value and name in that
	 * order.
	 */
	String cdValue;
	String cValue;
	String nameText;

	DPParameterBO(Element elem, DashboardBO report) {
		super(elem);
		// The lookup runs only for a non-empty id; an element without one leaves parameter null.
		if (this.getId() != null && !"".equals(this.getId())) {
			this.parameter = MetaDataRuntimeContext.getMetaDataRuntimeContext()
					.searchParameter(getId());
			if (parameter != null && parameter.getDataSource() != null) {
				parameter.getDataSource().getName();
			}
		}
		this.report = report;
	}

	/**
	 * Used by clone; with no element, calling any attribute accessor such as getId or getValue on
	 * the result fails.
	 */
	public DPParameterBO() {
		super(null);
	}

	/**
	 * {@inheritDoc}
	 */
	public Parameter getReferencedParameter() {
		return this.parameter;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAlias() {
		return this.parameter.getAlias();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAlias(String alias) {
		this.parameter.setAlias(alias);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getId() {
		return this.elem.getAttribute("id");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setId(String id) {
		// The REF purview check comes before the lookup and before the attribute is written, so if
		// the check throws, the element keeps its old id.
		FreeQueryModule.getInstance().getCatalogTreeModule()
				.assertAccessible(id, PurviewType.REF);
		this.parameter = MetaDataRuntimeContext.getMetaDataRuntimeContext()
				.searchParameter(id);
		if(parameter!=null && parameter.getDataSource()!=null)
		parameter.getDataSource().getName();
		this.elem.setAttribute("id", id);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getValue() {
		return this.elem.getAttribute("value");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setValue(String value) {
		this.elem.setAttribute("value", value);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDisplayValue() {
		return this.elem.getAttribute("display-value");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDisplayValue(String value) {
		this.elem.setAttribute("display-value", value);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getComponentDefine() {
		return this.parameter.getComponentDefine();
	}

	/**
	 * {@inheritDoc}
	 */
	public ComponentType getComponentType() {
		return this.parameter.getComponentType();
	}

	/**
	 * {@inheritDoc}
	 */
	public DataSource getDataSource() {
		return this.parameter.getDataSource();
	}

	/**
	 * {@inheritDoc}
	 */
	public ParamExprType getDefaultType() {
		return this.parameter.getDefaultType();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDefaultValue() {
		return this.parameter.getDefaultValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDesc() {
		return this.parameter.getDesc();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return this.parameter.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	public ParamExprType getStandByType() {
		return this.parameter.getStandByType();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getStandByValue() {
		return this.parameter.getStandByValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public ValueType getType() {
		return this.parameter.getType();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// The hash follows the referenced definition, so wrappers around the same definition hash
		// alike; it needs a resolved definition.
		return this.parameter.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isDisplay() {
		return this.parameter.isDisplay();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isManual() {
		return this.parameter.isManual();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setComponentDefine(String componentDefine) {
		this.parameter.setComponentDefine(componentDefine);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setComponentType(ComponentType componentType) {
		this.parameter.setComponentType(componentType);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDataSource(DataSource dataSource) {
		this.parameter.setDataSource(dataSource);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDefaultType(ParamExprType defaultType) {
		this.parameter.setDefaultType(defaultType);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDefaultValue(String defaultValue) {
		this.parameter.setDefaultValue(defaultValue);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDesc(String desc) {
		this.parameter.setDesc(desc);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDisplay(boolean display) {
		this.parameter.setDisplay(display);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setManual(boolean manual) {
		this.parameter.setManual(manual);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setName(String name) {
		this.parameter.setName(name);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setStandByType(ParamExprType standByType) {
		this.parameter.setStandByType(standByType);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setStandByValue(String standByValue) {
		this.parameter.setStandByValue(standByValue);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setType(ValueType type) {
		this.parameter.setType(type);
	}

	/**
	 * {@inheritDoc}
	 */
	public ParamExprType getRootType() {
		return this.parameter.getRootType();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getCheckedInStandby() {
		return this.parameter.getCheckedInStandby();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getRootValue() {
		return this.parameter.getRootValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public DropDownTreeExtendType getTreeExtType() {
		return this.parameter.getTreeExtType();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isMultSelect() {
		return this.parameter.isMultSelect();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isCheckDescendents() {
		// Reads a system-wide setting, not the parameter itself: true only when the
		// DROPDOWNTREE_CHECKDESCENDENTS config exists and its value parses as true under
		// Boolean.parseBoolean, which ignores case.
		ISystemConfig config = FreeQueryModule.getInstance()
				.getSystemConfigService()
				.getSystemConfig(SysParams.DROPDOWNTREE_CHECKDESCENDENTS.name());
		boolean checkDescendents;
		if (config == null) {
			checkDescendents = false;
		} else if (Boolean.parseBoolean(config.getValue())) {
			checkDescendents = true;
		} else {
			checkDescendents = false;
		}
		return checkDescendents;
	}

	/**
	 * {@inheritDoc}
	 */
	public ParamValue getParamValue() {
		ParamValue v=null;
		// An empty value yields null. The one exception is a string parameter in a procedure view
		// whose component definition JSON sets noNull to true; it yields the quoted empty string
		// ''.
		if (StringUtil.isNullOrEmpty(this.getValue())) {
			if (this.report.getBusinessView().isProcedureView()&&ValueType.STRING.equals(this.getType())) {
				JSONObject json = new JSONObject(this.getComponentDefine());
				if (json.has("noNull")&&"true".equalsIgnoreCase(json.getString("noNull"))) {
					v= new StrValue("''");
				}
			}
			return v;
		}
		ParamValue value;
		switch (this.getType()) {
		case STRING: {
			if (StringUtil.isNullOrEmpty(this.getValue()))
				throw new BOFException(
						FreeQueryErrorCode.REPORT_STRING_PARAM_NO_VALUE);
			// A multi-select value is passed whole, together with the value type, to MultiValue.
			if (this.isMultSelect()) {
				value = new MultiValue(this.getValue(), this.getType());
			} else {
				String text = this.getValue();
				// The quote test uses the trimmed text, but the untrimmed value is what gets
				// stored. A value already written as one quoted literal is kept; otherwise it is
				// wrapped and its inner quotes are doubled, so O'Brien becomes 'O''Brien'.
				if (isQuotedLiteral(text.trim()))
					value = new StrValue(text);
				else {
					value = new StrValue("'" + text.replace("'", "''") + "'");
				}
			}
			break;
		}
		case INTEGER:
		case DOUBLE: {
			if (StringUtil.isNullOrEmpty(this.getValue()))
				throw new BOFException(
						FreeQueryErrorCode.REPORT_NUMBER_PARAM_NO_VALUE);
			if (this.isMultSelect()) {
				value = new MultiValue(this.getValue(), this.getType());
			} else {
				// INTEGER and DOUBLE both parse through Double.valueOf, so "12" becomes 12.0; text
				// that fails to parse raises PARAM_TYPE_ERROR with a detail such as INTEGER:abc.
				try {
					value = new NumValue(Double.valueOf(this.getValue()), this
							.getType());
				} catch (NumberFormatException e) {
					throw new BOFException(
							FreeQueryErrorCode.PARAM_TYPE_ERROR).setDetail(
							this.getType().name() + ":" + this.getValue());
				}
			}
			break;
		}
		case DATE:
		case TIME:
		case DATETIME: {
			// Dates are formatted for the business view's database type. The two operation-log
			// time parameters, matched by exact name, use the repository's database type instead.
			DBType dbType = report.getBusinessView().getDataSource().getDriverType();
			if(this.getName().equals("SYSTEM操作日志开始时间")||this.getName().equals("SYSTEM操作日志结束时间")){
				dbType=FreeQueryModule.getInstance().getDaoModule().getRepository().getDatabaseType();
			}
			value = new DateValue(this.getValue(), this.getType(),
					dbType);
			break;
		}
		// Any other type is used as raw text, without quoting.
		default: {
			value = new StrValue(this.getValue());
		}
		}
		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setValue(String value, String displayValue) {
		this.setValue(value);
		this.setDisplayValue(displayValue);
	}

	/**
	 * True only for text of at least two characters, wrapped in single quotes, whose inner quotes
	 * all come in doubled pairs: 'a''b' and '' qualify, 'a'b' does not.
	 */
	private static boolean isQuotedLiteral(String text) {
		if (text.length() < 2 || !text.startsWith("'") || !text.endsWith("'")) {
			return false;
		}
		String inner = text.substring(1, text.length() - 1);
		return inner.replace("''", "").indexOf('\'') < 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public ParamType getParamType() {
		return ParamType.DP;
	}

	/**
	 * getName needs a resolved definition. The copy has no element and no definition, so only
	 * getNameText, getCValue and getCdValue are usable on it.
	 */
	@Override
	public DPParameterBO clone() {
		DPParameterBO copy = new DPParameterBO();
		copy.setNameText(this.getName());
		copy.setCValue(this.getValue());
		copy.setCdValue(this.getDisplayValue());
		return copy;
	}

	public String getCdValue() {
		return cdValue;
	}

	public void setCdValue(String cdValue) {
		this.cdValue = cdValue;
	}

	public String getCValue() {
		return cValue;
	}

	public void setCValue(String value) {
		cValue = value;
	}

	public String getNameText() {
		return nameText;
	}

	public void setNameText(String nameText) {
		this.nameText = nameText;
	}
}
