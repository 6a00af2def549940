/*
 * Lists the operation kinds that can be logged, each carrying a Chinese message that becomes the
 * operation text of the log entry.
 */
package bof.decisionpanel.operationlog;

public enum OperationType {
	ADDPAGE("新建页面"), BROWSEPAGE("浏览页面"), UPDATEPAGEINFO("更新页面信息"), UPDATEUSERLAYOUT(
			"更新页面布局信息"), UPDATEUSERRESOURCE("更新页面资源信息"), UPDATEUSERPARAM("更新页面参数信息"), UPDATEUSERRULES(
			"更新页面信息"), SAVEINTERACT("新建互动规则"), UPDATEINTERACT("更新互动规则"), BROWASHBOARD(
			"浏览仪表分析"), ADDDASHBOARD("新建仪表分析"), UPDATEDASHBOARD("更新仪表分析"), BROWMAP(
			"浏览地图分析"), ADDMAP("新建地图分析"), UPDATEMAP("更新地图分析"), COLUMNLENGTHMSG("仪表对象字段长度信息");

	private final String msg;

	OperationType() {
		this.msg = null;
	}

	OperationType(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		// Falls back to the constant's name when no message was given; getDetail joins name and
		// message, so ADDMAP gives "ADDMAP:" followed by its message.
		return msg == null ? name() : msg;
	}

	public String getDetail() {
		return name() + (msg == null ? "" : (":" + msg));
	}

}
