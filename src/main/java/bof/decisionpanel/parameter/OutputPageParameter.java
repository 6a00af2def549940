/*
 * Holds a page-level report parameter's current value and display settings, and turns the raw
 * string value into a typed expression value. Callers store the value and its display text with
 * setValue, then getParamValue reads the parameter type and the multi-select flag to choose a
 * StrValue, NumValue, MultiValue or null. For an empty string value it also reads the noNull flag
 * in the component definition JSON.
 */
package bof.decisionpanel.parameter;

import bof.BOFException;
import bof.net.sf.json.JSONObject;
import bof.param.IParameter;
import bof.param.ParamType;
import bof.util.StringUtil;
import bof.util.ValueType;

import com.freequery.FreeQueryErrorCode;
import com.freequery.expression.MultiValue;
import com.freequery.expression.NumValue;
import com.freequery.expression.ParamValue;
import com.freequery.expression.StrValue;
import com.freequery.repository.Parameter;
import com.freequery.util.ParamExprType;

import java.util.regex.Pattern;

public class OutputPageParameter extends Parameter implements IParameter {
	
	/*
	 * 新参数界面中的显示信息
	 */
	private Cube cube;                  //cube信息
	private String displayType;         //标题显示类型
	private int displayWidth;           //标题的显示宽度(%)
	private boolean noTitle;            //不显示标题
	private ParamExprType standbyType;  //备用值类型
	private String standbyValue;        //备用值
	private String pvalue;              //参数值
	private String pdisplayValue;       //参数显示值
	private String pageId;              //所在PageId
	private String olapType;
	private String reportId;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Matches one or more single-quoted items separated by commas, allowing doubled quotes inside
	 * an item and whitespace around items; for example "'a','it''s'" matches while "'a',b" does
	 * not.
	 */
	private static final Pattern QUOTED_LIST = Pattern.compile("\\s*'(?:[^']|'')*'(?:\\s*,\\s*'(?:[^']|'')*')*\\s*");
	
	/**
	 * The no-argument constructor is private, so code outside the class must supply the page id.
	 */
	@SuppressWarnings("unused")
	private OutputPageParameter(){
	}
	
	public OutputPageParameter(String pageId){
		this.pageId=pageId;
	}
	
	/**
	 * Returns null when the value is empty, except for a string parameter whose component
	 * definition has noNull set to "true", which yields the empty literal ''.
	 */
	public ParamValue getParamValue(){
		ParamValue value=null;
		if(StringUtil.isNullOrEmpty(getPvalue())){
			if(ValueType.STRING.equals(this.getType())){
				// The component definition is parsed as JSON whenever a string parameter has no
				// value, so it must hold valid JSON text at that point.
				JSONObject json=new JSONObject(getComponentDefine());
				if(json.has("noNull") && "true".equalsIgnoreCase(json.getString("noNull"))){
					value=new StrValue("''");
				}
			}
			return value;
		}
		// Date, time and date-time types fall through with value still null, so only string,
		// number and other types produce a result here.
		switch (getType()){
			case STRING:{
				if(StringUtil.isNullOrEmpty(getPvalue())){
					throw new BOFException(FreeQueryErrorCode.REPORT_STRING_PARAM_NO_VALUE);
				}
				if(this.isMultSelect()){
					value=new MultiValue(getPvalue(),getType());
				}else if(getPvalue().trim().startsWith("'") && QUOTED_LIST.matcher(getPvalue()).matches()){
					value=new StrValue(getPvalue());//参数可能是常量多个纯字串以'stra','strb'形式在界面拼装
				}else{
					// Doubles each embedded quote and wraps the text in quotes, so O'Neil becomes
					// 'O''Neil'.
					value=new StrValue("'"+getPvalue().replace("'", "''")+"'");
				}				
				break;
			}
			case DATE:
			case TIME:
			case DATETIME:{
				//日期类参数不生成参数值
				break;
			}
			case INTEGER:
			case DOUBLE:{
				if(StringUtil.isNullOrEmpty(getPvalue())){
					throw new BOFException(FreeQueryErrorCode.REPORT_NUMBER_PARAM_NO_VALUE);
				}
				if(this.isMultSelect()){
					value=new MultiValue(getPvalue(),getType());
				}else{
					try{
						// Integers are parsed through Double as well, so "12" becomes 12.0 before
						// NumValue receives the type; text that Double rejects, such as "12a",
						// raises PARAM_TYPE_ERROR with detail INTEGER:12a.
						value=new NumValue(Double.valueOf(getPvalue()),getType());
					}catch(NumberFormatException e){
						throw new BOFException(FreeQueryErrorCode.PARAM_TYPE_ERROR).setDetail(getType().name()+":"+getPvalue());
					}
				}
				break;
			}
			// Any other type passes the raw text through without quoting or escaping.
			default:{
				value=new StrValue(getPvalue());
			}
		}
		return value;
	}
	
	public ParamType getParamType(){
		return ParamType.PAGE;
	}
	
	/**
	 * Sets the stored value and its display text together; getParamValue reads only the stored
	 * value.
	 */
	public void setValue(String value,String displayValue){
		this.setPvalue(value);
		this.setPdisplayValue(displayValue);
	}
	
	public String getDisplayType() {
		return displayType;
	}
	
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	
	public int getDisplayWidth() {
		return displayWidth;
	}
	
	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}
	
	public boolean isNoTitle() {
		return noTitle;
	}
	
	public void setNoTitle(boolean noTitle) {
		this.noTitle = noTitle;
	}
	
	public ParamExprType getStandbyType() {
		return standbyType;
	}
	
	public void setStandbyType(ParamExprType standbyType) {
		this.standbyType = standbyType;
	}
	
	public String getStandbyValue() {
		return standbyValue;
	}
	
	public void setStandbyValue(String standbyValue) {
		this.standbyValue = standbyValue;
	}
	
	public Cube getCube() {
		return cube;
	}
	
	public void setCube(Cube cube) {
		this.cube = cube;
	}
	
	public String getPageId() {
		return pageId;
	}
	
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	
	public String getPdisplayValue() {
		return pdisplayValue;
	}
	
	public void setPdisplayValue(String pdisplayValue) {
		this.pdisplayValue = pdisplayValue;
	}
	
	public String getPvalue() {
		return pvalue;
	}
	
	public void setPvalue(String pvalue) {
		this.pvalue = pvalue;
	}

	public String getOlapType() {
		return olapType;
	}

	public void setOlapType(String olapType) {
		this.olapType = olapType;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
}
