/*
 * Carries the columns behind a chart click and turns them into a link attribute. getOnclickString
 * Base64-encodes the trigger column and each x-axis column back into the same DTO. It then embeds
 * the output of toJSonString in a doDpChartSeriesClick call.
 */
package bof.decisionpanel.chart;

import java.util.ArrayList;

import java.util.Base64;

/**
 * 点击事件对应的DTO帮助类
 *
 */
public class ClickEventDTO {
	/**
	 * code对应的列名(编码后)，包括series的name
	 */
	private String trigger_col;
	
	/**
	 * 连接字段对应的列名(编码后)
	 */
	private ArrayList<String> xaxis_cols;

	public String getTriggerCol() {
		return trigger_col;
	}

	public void setTriggerCol(String triggerCol) {
		this.trigger_col = triggerCol;
	}

	public ArrayList<String> getXaxisCols() {
		return xaxis_cols;
	}

	public void setXaxisCols(ArrayList<String> xaxisCols) {
		this.xaxis_cols = xaxisCols;
	}
	
	/**
	 * 将dto中的列使用BASE64编码过后。拼装成点击事件对应的字符串
	 * @param chartid
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static String getOnclickString(String chartid,ClickEventDTO dto) throws Exception{
		// The MIME encoder breaks long output with CRLF, which filterBASE64Str strips so the value
		// stays on one line inside the link.
		Base64.Encoder encoder = Base64.getMimeEncoder();
		// Changes the dto that is passed in, so encoding the same object twice encodes
		// already-encoded text; a null trigger column throws NullPointerException.
		dto.setTriggerCol(filterBASE64Str(encoder.encodeToString(dto.getTriggerCol().getBytes("Unicode"))));
		ArrayList<String> encodedCols = new ArrayList<String>();
		// A null x-axis list ends up as an empty list, which toJSonString needs because it
		// iterates the list without a null check.
		if(dto.getXaxisCols()!=null)
		for(String str :dto.getXaxisCols()){
			encodedCols.add(filterBASE64Str(encoder.encodeToString(str.getBytes("Unicode"))));
		}
		dto.setXaxisCols(encodedCols);
		return " link='javaScript:doDpChartSeriesClick(\""+chartid+"\","+dto.toJSonString()+")'";
	}
	public static String filterBASE64Str(String encodedStr){
		return encodedStr.replace("\r\n", "");
	}
	
	private int rowNum;

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
	
	/**
	 * For rowNum 3, trigger "t" and columns a and b, this yields
	 * {"rowNum":3,"triggerCol":"t","xaxisCols":["a","b"]}.
	 */
	public String toJSonString(){
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"rowNum\":").append(getRowNum());
		sb.append(",\"triggerCol\":\"").append(getTriggerCol()).append("\"");
		sb.append(",\"xaxisCols\":[");
		for(int i=0;i<getXaxisCols().size();i++){
			String col = getXaxisCols().get(i);
			sb.append("\"").append(col).append("\"");
			if(i<getXaxisCols().size()-1) sb.append(",");
		}
		sb.append("]");
		sb.append("}");
		return sb.toString();
	}
}
