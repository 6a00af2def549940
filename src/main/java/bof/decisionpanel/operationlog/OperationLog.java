/*
 * Records user operations through one shared instance. Callers pass an operation type with either
 * a finished detail string or an object's id, name and alias, and the latter are first formatted
 * into a detail string. The entry is then handed to the log module from DecisionPanelModule along
 * with the current user's name and alias and the session id. A current user and session must
 * therefore exist whenever anything is logged.
 */
package bof.decisionpanel.operationlog;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.IOperationLogModule;

import org.apache.log4j.Logger;

public class OperationLog {

	private static final String VERSION = "$Revision: 1.6 $";
	private static Logger log = Logger.getLogger(OperationLog.class);

	private static OperationLog operationLog = new OperationLog();

	public static OperationLog getInstance() {
		return operationLog;
	}

	/**
	 * 空的私有构造方法，实现Singleton模式
	 */
	private OperationLog() {

	}

	/**
	 * 添加系统操作日志信息
	 * 
	 * @param type
	 *            操作类型
	 * @param detail
	 *            操作的详细信息
	 */
	public void addOperationLog(OperationType type, String detail) {
		// The user and session are read again on every call, so each entry carries whoever is
		// current at the time of the call.
		IOperationLogModule operationLogModule = DecisionPanelModule.getInstance().getLogModule();
		String userName = DecisionPanelModule.getInstance().getStateModule().getCurrentUser().getName();
		String userAlias = DecisionPanelModule.getInstance().getStateModule().getCurrentUser().getAlias();
		String sessionId = DecisionPanelModule.getInstance().getStateModule().getSession().getId();
		operationLogModule.addOperationLog(userName,userAlias, type.getMsg(), detail,sessionId);
	}

	/**
	 * @param type
	 *            操作类型
	 * @param id
	 *            报表对象的id
	 * @param name
	 *            报表对象的name属性
	 * @param alias
	 *            报表对象的alias属性
	 */
	public void addOperationLog(OperationType type, String id, String name,
			String alias) {
		// Types the switch does not list, such as COLUMNLENGTHMSG, keep this empty detail and are
		// still logged.
		String detail = "";
		switch (type) {
		case ADDPAGE:
		case BROWSEPAGE:
		case UPDATEPAGEINFO:
		case UPDATEUSERLAYOUT:
		case UPDATEUSERRESOURCE:
		case UPDATEUSERPARAM:
		case UPDATEUSERRULES:
			detail = "页面ID：" + id + ";页面名称：" + name + ";页面别名：" + alias;
			break;
		case SAVEINTERACT:
		case UPDATEINTERACT:
			detail = "互动规则ID：" + id + ";互动规则名称：" + name + ";互动规则别名：" + alias;
			break;
		case BROWASHBOARD:
		case ADDDASHBOARD:
		case UPDATEDASHBOARD:
			detail = "仪表分析ID：" + id + ";仪表分析名称：" + name + ";仪表分析别名：" + alias;
			break;
		case BROWMAP:
		case ADDMAP:
		case UPDATEMAP:
			detail = "地图分析ID：" + id + ";地图分析名称：" + name + ";地图分析别名：" + alias;
			break;
		}
		addOperationLog(type, detail);
	}

	/**
	 * Returns nothing; it only logs the given detail under the given type through addOperationLog.
	 */
	public void getColumnLengthMsg(OperationType type, String detail) {
		addOperationLog(type, detail);
	}

}
