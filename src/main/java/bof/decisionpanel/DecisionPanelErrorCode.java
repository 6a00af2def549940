/*
 * Error codes for the decision panel, each with an optional message. getMsg falls back to the
 * constant's name when there is no message, and getDetail joins the name and message with a colon.
 */
package bof.decisionpanel;

public enum DecisionPanelErrorCode {
	NAME_NEED("必须填写名称"),
	PORTAL_DESKTOP_EXIST( "已经存在同名的桌面"),
	PORTAL_DESKTOP_NOTEXIST("指定的桌面不存在"),
	PORTAL_CATALOG_EXIST("已经存在同名的桌面"),
	PORTAL_PAGE_EXIST("已经存在同名的页面"),
	RAWSQL_NOT_DETECT;
	private final String msg;
	private DecisionPanelErrorCode(){
		this.msg = null;
	}

	private DecisionPanelErrorCode(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg == null ? name() : msg;
	}

	public String getDetail() {
		return name() + (msg == null ? "" : ":" + msg);
	}
}
