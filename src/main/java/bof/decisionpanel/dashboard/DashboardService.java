/*
 * Keeps each dashboard being edited or viewed as a DashboardBO in session state, keyed by a
 * generated client id, and offers the operations that build, change, save and reopen it. A typical
 * flow starts with createDashboard, which registers an empty DashboardBO. initFromBizView then
 * binds a business view and a parameter panel, setter calls change the session object, and
 * createChartDefine or updateChartDefine serialize it to XML in a stored ChartObject.
 * removeFromSession closes the panel and drops the entry, and getDashboard rebuilds a session
 * object from stored XML. Every method that takes a client id goes through getDashBoardObject, so
 * a missing session entry fails with REPORT_CLIENT_ERROR.
 */
package bof.decisionpanel.dashboard;

import bof.BOFException;
import bof.catalogtree.PurviewType;
import bof.decisionpanel.DecisionPanelErrorCode;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.chart.ChartBuilder;
import bof.decisionpanel.chart.ChartDefine;
import bof.decisionpanel.chart.ChartField;
import bof.decisionpanel.chart.ChartObject;
import bof.decisionpanel.chart.ChartObjectDAO;
import bof.decisionpanel.chart.ChartRowDataDTO;
import bof.decisionpanel.chart.ChartType;
import bof.decisionpanel.chart.DpMapArea;
import bof.decisionpanel.chart.DpMapAreaDAO;
import bof.decisionpanel.chart.GetTpDataXML;
import bof.decisionpanel.export.ExportBO;
import bof.decisionpanel.operationlog.OperationLog;
import bof.decisionpanel.operationlog.OperationType;
import bof.decisionpanel.parameter.DPParameterBO;
import bof.framework.IModule;
import bof.net.sf.json.JSONObject;
import bof.param.IParameterPanel;
import bof.param.IParameterPanelService;
import bof.util.StringUtil;
import bof.util.UUIDGenerator;

import com.freequery.FreeQueryErrorCode;
import com.freequery.metadata.BusinessViewBO;
import com.freequery.metadata.BusinessViewOutputFieldBO;
import com.freequery.metadata.OutputParameter;
import com.freequery.repository.IField;
import com.freequery.repository.Parameter;
import com.freequery.statemanager.MetaDataRuntimeContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public class DashboardService implements IModule {
	private final static Logger log = Logger.getLogger(DashboardService.class);
	protected DashboardService() {
	}
	/**
	 * Single shared instance handed out by getInstance.
	 */
	private static DashboardService instance = new DashboardService();
	/**
	 * Must be injected through setParameterPanelService before initFromBizView or getDashboard is
	 * called, because both open a parameter panel from it.
	 */
	private IParameterPanelService parameterPanelService;

	public static DashboardService getInstance() {
		return instance;
	}

	public void init() {
	}

	public void activate() {
	}

	// 用于创建仪表盘
	public ClientDashboardView createDashboard() {
		// The generated UUID is both the session key and the id the client sends back on every
		// later call.
		String clientId = generatClientId();

		DashboardBO dashboard = new DashboardBO();
		setDashBoardObject(clientId, dashboard);
		ClientDashboardView view = new ClientDashboardView();
		view.setClientId(clientId);
		return view;
	}

	public String generatClientId() {
		return UUIDGenerator.generate();
	}

	/**
	 * @param clientId
	 *            客户端ID
	 * @param bizViewId
	 *            业务视图ID
	 * @return 参数列表、参数布局、参数面板客户端ID
	 */
	public Object[] initFromBizView(String clientId, String bizViewId) {

		// Requires a session object already registered under clientId by createDashboard. The view
		// passes assertAudit before it is attached, and the session's chart object is reset to a
		// fresh ChartObject.
		BusinessViewBO bizViewBO = MetaDataRuntimeContext
				.getMetaDataRuntimeContext().searchBusinessView(bizViewId);
		bizViewBO.assertAudit();
		// 获取会话中的仪表盘对象
		DashboardBO simpleDashboardBO = this.getDashBoardObject(clientId);
		// 设置业务视图
		simpleDashboardBO.setBusinessView(bizViewBO);

		simpleDashboardBO.setDashboard(new ChartObject());
		simpleDashboardBO.setAlias(bizViewBO.getAlias());
		List<BusinessViewOutputFieldBO> fields = bizViewBO.getOutputFieldList();
		// A raw SQL view whose only output field has an empty name has not had its fields detected
		// yet. The call stops here, before any parameter panel is opened or report fields are
		// built.
		if (bizViewBO.isRawSqlView() && fields.size() == 1
				&& "".equals(fields.get(0).getName())) {
			throw new BOFException(DecisionPanelErrorCode.RAWSQL_NOT_DETECT)
					.setDetail("请先在源生SQL中检测字段");
		}
		IParameterPanel parameterPanel = parameterPanelService
				.openParameterPanel();
		simpleDashboardBO.setParameterPanel(parameterPanel);
		// Report fields are derived only after both the business view and the parameter panel are
		// set on the session object.
		simpleDashboardBO.createReportFieldByBizView();
		// Result slots: the view's output parameters, its parameter layout, then the client id of
		// the newly opened parameter panel.
		Object[] ret = new Object[3];
		ret[0] = this.getParameterList(bizViewBO);
		ret[1] = bizViewBO.getParamLayout();
		ret[2] = parameterPanel.getClientId();
		return ret;
	}

	private void setDashBoardObject(String clientId, DashboardBO dashboard) {
		DecisionPanelModule.getInstance().getStateModule()
				.setSessionAttribute(clientId, dashboard);
	}

	/**
	 * Central lookup used by every client-id method: a missing or expired session entry becomes a
	 * REPORT_CLIENT_ERROR instead of a null.
	 */
	private DashboardBO getDashBoardObject(String clientId) {
		DashboardBO simpleDashboardBO = (DashboardBO) DecisionPanelModule
				.getInstance().getStateModule().getSessionAttribute(clientId);
		if (simpleDashboardBO == null) {
			throw new BOFException(FreeQueryErrorCode.REPORT_CLIENT_ERROR);
		}
		return simpleDashboardBO;
	}

	/**
	 * 获取业务视图参数化信息
	 * 
	 * @param bizViewBO
	 * @return
	 */
	public ArrayList<Parameter> getParameterList(BusinessViewBO bizViewBO) {
		// Copies the view's output parameters into a new list of the wider Parameter type, so
		// callers get their own list to change.
		List<OutputParameter> params = bizViewBO.getOutputParameters();
		ArrayList<Parameter> rtn = new ArrayList<Parameter>();
		rtn.addAll(params);
		return rtn;
	}

	// 获取参数列表
	public ArrayList<Parameter> getParamList(String bizViewId) {
		BusinessViewBO bizViewBO = MetaDataRuntimeContext
				.getMetaDataRuntimeContext().searchBusinessView(bizViewId);
		bizViewBO.assertAudit();
		return getParameterList(bizViewBO);
	}

	/**
	 * 获取参数列表
	 * 
	 * @param clientId
	 * @return
	 */
	public ArrayList<Parameter> getParamListByClientId(String clientId) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);
		BusinessViewBO bizViewBO = simpleDashboardBO.getBusinessView();
		return getParameterList(bizViewBO);
	}

	/**
	 * 设置参数的值
	 * 
	 * @param paramId
	 * @return
	 */
	public boolean setParamValue(String clientId, String paramId,
			String paramValue, String paramDisplayValue) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);
		if (simpleDashboardBO == null)
			throw new BOFException(FreeQueryErrorCode.REPORT_NOT_EXIST);
		DPParameterBO parameterBO = simpleDashboardBO.getParamById(paramId);
		// An unknown parameter id is reported as false rather than as an exception.
		if (parameterBO == null) {
			return false;
		}
		simpleDashboardBO.setParamValue(parameterBO, paramValue,
				paramDisplayValue);
		return true;
	}

	public boolean addNewParam(String clientId, String paramId, String paramAlias) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);

		// The parameter is created by the session dashboard, given the caller's id and alias, and
		// then registered on that dashboard's parameter panel.
		DPParameterBO parameterBO = simpleDashboardBO.createReportParam();
		parameterBO.setId(paramId);
		parameterBO.setAlias(paramAlias);
		parameterBO.getDataSource().getName();
		simpleDashboardBO.getParameterPanel().addParameter(parameterBO);
		return true;
	}

	/**
	 * 获取字段列表
	 * 
	 * @return
	 */
	public List<IField> getOutputFieldList(String clientId) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);
		BusinessViewBO bo = simpleDashboardBO.getBusinessView();
		List<BusinessViewOutputFieldBO> bvOutputFieldList = bo
				.getOutputFieldList();
		List<IField> ret = new ArrayList<IField>();
		if (bvOutputFieldList != null) {
			for (BusinessViewOutputFieldBO outputField : bvOutputFieldList) {
				// Blank aliases are filled in from the field name on the business view's own field
				// objects. For example, alias "  " with name "AMOUNT" becomes "AMOUNT", and the
				// change stays on those objects after the call.
				if (outputField.getAlias() == null
						|| outputField.getAlias().trim().equals(""))
					outputField.setAlias(outputField.getName());

				ret.add(outputField);
			}
		}
		return ret;
	}
	// 根据page自定义组件中的dashletId获取该组件包含的业务视图字段
	public List<IField> getOutputFieldListByDashletId(String dashletId) throws Exception {
		// Reads the stored definition rather than the session: the dashlet's ChartObject XML is
		// parsed into a DashboardBO. Its business view fields are returned as they are, with blank
		// aliases left blank.
		ChartObjectDAO pdao = ChartObjectDAO.getInstance();
		ChartObject obj = pdao.getById(dashletId);
		DashboardBO dashboard = null;
		try {
			dashboard = DashboardBO.getChartDefineFromXML(obj
					.getContent());
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw e;
		}
		BusinessViewBO bo = dashboard.getBusinessView();
		List<BusinessViewOutputFieldBO> bvOutputFieldList = bo
				.getOutputFieldList();
		List<IField> ret = new ArrayList<IField>();
		if (bvOutputFieldList != null) {
			for (BusinessViewOutputFieldBO outputField : bvOutputFieldList) {
				ret.add(outputField);
			}
		}
		return ret;
	}

	public boolean saveChartDefine(String clientid, ChartDefine chart)
			throws Exception {
		try {
			DashboardBO simpleDashboardBO = this.getDashBoardObject(clientid);
			// The chart is bound to the session's business view and given a fresh UUID each time
			// it is placed into the session object.
			chart.setDataSourceId(simpleDashboardBO.getBusinessView().getId());
			chart.setId(this.generatClientId());

			simpleDashboardBO.setChartDefine(chart);
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	public boolean setConfigCont(String clientid, String configCont)
			throws Exception {
		try {
			DashboardBO simpleDashboardBO = this.getDashBoardObject(clientid);

			simpleDashboardBO.setConfigInfo(configCont);
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 保存仪表盘定义
	 * 
	 * @throws Exception
	 */
	public String createChartDefine(String clientid, String name, String alias,
			String desc, String folderId, String dashboardType)
			throws Exception {
		try {
			// Saves the session object as a new ChartObject holding its XML and config text. The
			// id returned by save is written back onto the session object, then a catalog node is
			// created in folderId and an operation log entry is added.
			DashboardBO simpleDashboardBO = this.getDashBoardObject(clientid);

			String chartId = this.generatClientId();

			String chartxml = simpleDashboardBO.toXML();
			ChartObjectDAO pdao = ChartObjectDAO.getInstance();
			ChartObject obj = new ChartObject();

			obj.setId(chartId);
			obj.setContent(chartxml);
			obj.setName(name);
			obj.setAlias(alias);
			obj.setDesc(desc);
			obj.setConfigCont(simpleDashboardBO.getConfigInfo());
			String id = (String) pdao.save(obj);
			simpleDashboardBO.setId(id);
			DecisionPanelModule.getInstance().getCatalogTreeModule()
					.createResourceNode(folderId, obj, dashboardType);
			OperationType logType = OperationType.ADDDASHBOARD;
			// Only the type string "DashboardMap" logs ADDMAP; every other type logs ADDDASHBOARD.
			if(dashboardType.equals("DashboardMap")){
				logType = OperationType.ADDMAP;
			}
			OperationLog.getInstance().addOperationLog(logType,obj.getId(),
					obj.getName(), obj.getAlias());
			return id;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/*
	 * 根据Clientid得到的仪表盘，修改已经保存的仪表盘定义
	 */
	public void updateChartDefine(String clientid, String dashboardId)
			throws Exception {
		try {
			// Write access to the stored dashboard is checked before the session object is read or
			// serialized.
			DecisionPanelModule.getInstance().getCatalogTreeModule()
					.assertAccessible(dashboardId, PurviewType.WRITE);
			DashboardBO simpleDashboardBO = this.getDashBoardObject(clientid);

			String chartxml = simpleDashboardBO.toXML();
			ChartObjectDAO pdao = ChartObjectDAO.getInstance();
			ChartObject obj = pdao.getById(dashboardId);

			obj.setContent(chartxml);
			obj.setConfigCont(simpleDashboardBO.getConfigInfo());
			pdao.update(obj);
			// The log type is taken from the session chart's type, not from the stored object.
			ChartType chartType = simpleDashboardBO.getChartDefine().getChartType();
			addLog(chartType, obj);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw e;
		}
	}

	public boolean overwriteChartDefine(String clientid,
			String replacedDashboardId, String desc) throws Exception {
		// Unlike updateChartDefine, this also replaces the description and updates the catalog
		// element with the stored alias and the new description.
		DecisionPanelModule.getInstance().getCatalogTreeModule()
				.assertAccessible(replacedDashboardId, PurviewType.WRITE);
		ChartObjectDAO pdao = ChartObjectDAO.getInstance();
		ChartObject obj = pdao.getById(replacedDashboardId);
		DashboardBO simpleDashboardBO = this.getDashBoardObject(clientid);
		String chartxml = null;
		try {
			chartxml = simpleDashboardBO.toXML();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}

		obj.setContent(chartxml);
		obj.setConfigCont(simpleDashboardBO.getConfigInfo());
		obj.setDesc(desc);
		pdao.update(obj);
		DecisionPanelModule.getInstance().getCatalogTreeModule()
				.updateCatalogElement(replacedDashboardId, obj.getAlias(), desc);
		
		ChartType chartType = simpleDashboardBO.getChartDefine()
				.getChartType();
		addLog(chartType, obj);
		return true;
	}
	// 根据图表类型添加日志
	private void addLog(ChartType chartType, ChartObject obj){
		// Map_Chart logs UPDATEMAP; any other chart type, including null, logs UPDATEDASHBOARD.
		OperationType logType = OperationType.UPDATEDASHBOARD;
		if(chartType == ChartType.Map_Chart){
			logType = OperationType.UPDATEMAP;
		}
		OperationLog.getInstance().addOperationLog(logType,obj.getId(),
				obj.getName(), obj.getAlias());
		
	}

	/**
	 * 保存仪表盘时，可以修改别名，说明
	 * 
	 * @param dashboardId
	 * @param alias
	 * @param desc
	 */
	public void updateAlias(String dashboardId, String alias, String desc)
			throws Exception {
		try {
			// Changes only the stored alias and description; the XML content and the catalog
			// element are left as they are.
			DecisionPanelModule.getInstance().getCatalogTreeModule()
					.assertAccessible(dashboardId, PurviewType.WRITE);
			ChartObjectDAO pdao = ChartObjectDAO.getInstance();
			ChartObject obj = pdao.getById(dashboardId);

			obj.setAlias(alias);
			obj.setDesc(desc);
			pdao.update(obj);
			return;
		} catch (Exception e) {
			throw e;
		}

	}

	public void deleteDashboard(String dashboardId) throws Exception {
		try {
			ChartObjectDAO pdao = ChartObjectDAO.getInstance();
			pdao.deleteById(dashboardId);

			return;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 根据id得到仪表盘定义信息首先得到xml定义，根据xml定义解析出来数据，存在仪表盘定义中
	 * 
	 * @param id
	 * @return 依次为客户端ID、业务视图ID、参数、配置信息、图表定义、仪表盘对象、报表参数、参数布局、参数面板客户端ID
	 */
	public Object[] getDashboard(String id) throws Exception {
		// Requires REF access. Returns null when no ChartObject exists for the id or when it has
		// no content.
		DecisionPanelModule.getInstance().getCatalogTreeModule()
				.assertAccessible(id, PurviewType.REF);
		ChartObjectDAO pdao = ChartObjectDAO.getInstance();
		ChartObject obj = pdao.getById(id);
		if (null != obj) {// 根据id找到portalobject
			// Each open generates a new client id, so opening the same dashboard twice gives two
			// independent session objects.
			String clientId = this.generatClientId();
			String cont = obj.getContent();
			if (null != cont) {// 找到定义
				DashboardBO dashboard = DashboardBO.getChartDefineFromXML(cont);
				IParameterPanel parameterPanel = parameterPanelService.openParameterPanel();
				dashboard.setParameterPanel(parameterPanel);
				dashboard.setDashboard(obj);//将portalobject设置到dashboard中，保存时更新
				setDashBoardObject(clientId, dashboard);
				// Slots 2 and 8 are filled only after the loop below has added every dashboard
				// parameter to the panel.
				Object[] ret = new Object[9];
				ret[0] = clientId;
				ret[1] = dashboard.getBusinessViewId();
				ret[3] = obj.getConfigCont();
				ChartDefine chart = dashboard.getChartDefine();
				ret[4] = chart;
				ret[5] = obj;

				List<DPParameterBO> reportParams = dashboard.firstGetAllParams();
				ret[6] = reportParams;
				ret[7] = dashboard.getBusinessView()
						.getParamLayout();
				ArrayList<Parameter> allParams = new ArrayList<Parameter>();
				// Each dashboard parameter is added to the panel. Its referenced parameter goes
				// into allParams only if no entry there has an alias equal to this dashboard
				// parameter's alias. Example: two dashboard parameters aliased "region" both
				// reference a parameter also aliased "region"; only the first referenced one is
				// added.
				for (DPParameterBO param : reportParams) {
					parameterPanel.addParameter(param);
					if (null != param.getReferencedParameter()) {
						boolean hasParam = false;
						for (Parameter reportParam : allParams) {
							if (Objects.equals(reportParam.getAlias(), param.getAlias())) {
								hasParam = true;
								break;
							}
						}
						if (!hasParam) {
							allParams.add(param.getReferencedParameter());
						}
					}
				}

				ret[2] = allParams;
				ret[8] = parameterPanel.getClientId();
				ChartType chartType = chart.getChartType();
				OperationType logType = OperationType.BROWASHBOARD;
				if(chartType == ChartType.Map_Chart){
					logType = OperationType.BROWMAP;
				}
				// 浏览日志
				OperationLog.getInstance().addOperationLog(logType,obj.getId(),
						obj.getName(), obj.getAlias());
				
				return ret;
			}
		}
		return null;

	}

	public String getBusinessViewId(String id) {
		// Returns null for a missing object, for missing content, or for XML that fails to parse.
		ChartObjectDAO pdao = ChartObjectDAO.getInstance();
		ChartObject obj = pdao.getById(id);
		if (null != obj) {// 根据id找到portalobject

			String cont = obj.getContent();
			if (null != cont) {// 找到定义
				try {
					DashboardBO dashboard = DashboardBO
							.getChartDefineFromXML(cont);

					return dashboard.getBusinessViewId();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}

	public ChartDefine getChartDefine(String clientId) throws Exception {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);
		return simpleDashboardBO.getChartDefine();
	}

	/**
	 * 设置仪表盘的大小
	 */
	public void setChartDefineSize(String clientId, String height, String width) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);
		simpleDashboardBO.setChartHW(height, width);
	}

	/**
	 * 根据参数id找到参数,再根据参数属性（下拉树或下拉框）找出这个参数值（从数据库找下拉框或下拉树）
	 * 
	 * @param paramId
	 * @return
	 */
	public ArrayList<String> getParamValueFromDashboard(String clientid,
			String paramId) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientid);
		ArrayList<String> data = new ArrayList<String>();
		try {
			// Lookup errors are logged and the empty list is returned, so callers see the same
			// result for a failure and for a parameter with no values.
			data = simpleDashboardBO.getParamValueFromDashboard(paramId);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return data;
	}

	/**
	 * 执行函数
	 * 
	 * @param func
	 * @return
	 */
	public String getFunctionValue(String clientId, String func) {
		TemplateFunction tf = new TemplateFunction();
		// With a client id, the function runs against that session dashboard. Without one, only
		// "currentreportname" (in any case) is refused, and other functions run with no current
		// report.
		if (!StringUtil.isNullOrEmpty(clientId)) {
			tf.setCurrentReport(getDashBoardObject(clientId));
		} else if (func.equalsIgnoreCase("currentreportname"))
			throw new BOFException(FreeQueryErrorCode.REPORT_NOT_EXIST);

		return tf.execute(func);
	}

	/**
	 * 从Session中移除报表定义
	 * 
	 * @param clientId
	 */
	public void removeFromSession(String clientId) {
		DashboardBO bo = (DashboardBO) DecisionPanelModule.getInstance().getStateModule()
		 .getSessionAttribute(clientId);
		// The parameter panel is closed before the session entry is dropped. A missing entry is
		// skipped, so calling this twice is harmless.
		if(bo != null){
			bo.getParameterPanel().close();
		}
		DecisionPanelModule.getInstance().getStateModule()
				.removeSessionAttribute(clientId);
	}

	public void setChartFieldChecked(String clientid, String fieldid) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientid);
		ChartDefine chart = simpleDashboardBO.getChartDefine();
		ArrayList<ChartField> fields = chart.getChartFields();
		// Runs in two passes: first every field is cleared, then each field whose id equals
		// fieldid is checked. An id that matches nothing leaves all fields unchecked.
		for (ChartField fd : fields) {
			fd.setChecked(false);
		}
		for (ChartField fd : fields) {
			if (fd.getId().equals(fieldid)) {
				fd.setChecked(true);
			}
		}
	}

	/**
	 * 为大屏提供数据
	 * 
	 * @return
	 */
	public List<String> getAngularData(String clientId) throws Exception {
		ChartBuilder cb = new ChartBuilder(clientId, "", "");
		return cb.getAngularData();
	}
	/**
	 * 为大屏提供数据
	 * 
	 * @return
	 */
	public List<ChartRowDataDTO> getRowDataByNum(String clientId,int rowNum) throws Exception {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);
		return new GetTpDataXML().getRowDataByNum(rowNum,simpleDashboardBO);
	}

	/**
	 * 获得所有带地图的地图区域
	 * 
	 * @return
	 */
	public List<DpMapArea> getAllMapAreas() {
		return DpMapAreaDAO.getInstance().getHasMapMapAreas();
	}

	/**
	 * 根据id获得地图区域
	 * 
	 * @param mapid
	 * @return
	 */
	public DpMapArea getMapAreaByID(String mapid) {
		List<DpMapArea> mapAreas = DpMapAreaDAO.getInstance().getMapAreaByID(mapid);
		// Returns only the first matching area, or null when nothing matches.
		if (mapAreas.size() > 0)
			return mapAreas.get(0);
		return null;
	}

	public ChartObject getChartObjectById(String id) {
		return ChartObjectDAO.getInstance().load(id);
	}

	public void saveChartObject(ChartObject co) {
		ChartObjectDAO.getInstance().save(co);
	}

	public void updateChartObject(ChartObject co) {
		// Copies the five editable fields onto the stored object and updates that object, so all
		// its other stored fields keep their saved values.
		ChartObject original = ChartObjectDAO.getInstance()
				.load(co.getId());
		original.setName(co.getName());
		original.setAlias(co.getAlias());
		original.setDesc(co.getDesc());
		original.setContent(co.getContent());
		original.setConfigCont(co.getConfigCont());

		ChartObjectDAO.getInstance().update(original);
	}

	// 设置导出信息
	public void setExportType(String clientId, String exportType) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);
		simpleDashboardBO.setExportType(exportType);
	}

	public void setExportInfo(String clientId, String exportInfo) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);

		// exportInfo must be a JSON object whose width and height are integers, because both are
		// cast to Integer and unboxed. data, bgcolor, headText and tailText are cast to String.
		JSONObject jsonobj = JSONObject.fromString(exportInfo);
		Integer nwidth = (Integer) jsonobj.get("width");
		int width = nwidth.intValue();
		Integer nheight = (Integer) jsonobj.get("height");
		int height = nheight.intValue();
		String data = (String) jsonobj.get("data");
		String bgcolor = (String) jsonobj.get("bgcolor");
		String headText = (String) jsonobj.get("headText");
		String tailText = (String) jsonobj.get("tailText");
		ExportBO exportBo = new ExportBO(width, height, data, bgcolor);
		exportBo.setHeadText(headText);
		exportBo.setTailText(tailText);
		simpleDashboardBO.setExportBo(exportBo);
	}

	public void setChartType(String clientId, String charttype) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientId);
		simpleDashboardBO.setChartType(charttype);
	}

	/**
	 * 设置图形的数值轴名
	 * 
	 * @param clientid
	 * @param yAxisName
	 */
	public void setYAxisName(String clientid, String yAxisName) {
		DashboardBO simpleDashboardBO = getDashBoardObject(clientid);
		ChartDefine chart = simpleDashboardBO.getChartDefine();
		chart.setYAxisName(yAxisName);
	}

	/**
	 * 设置新的图表定义，并判断仪表盘定义是否因此改变
	 * 
	 * @param clientid
	 * @param oldChart
	 * @param newChart
	 * @return
	 */
	public boolean hasChange(String clientid, ChartDefine oldChart,
			ChartDefine newChart) throws Exception {
		try {
			DashboardBO simpleDashboardBO = this.getDashBoardObject(clientid);
			// Serializes the dashboard before and after the chart definition is replaced, and
			// returns true if the two XML strings differ. The new chart stays set on the session
			// object whatever the result.
			String oldChartString = simpleDashboardBO.toXML();
			newChart.setDataSourceId(simpleDashboardBO.getBusinessView().getId());
			newChart.setId(this.generatClientId());
			simpleDashboardBO.setChartDefine(newChart);
			String newChartString = simpleDashboardBO.toXML();
			if (!oldChartString.equals(newChartString)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * 从仪表盘ID 中获取实参对象
	 * 
	 * @param dashboardId
	 * @return
	 */
	public ArrayList<Parameter> getAllParamsById(String dashboardId) {
		// Returns null when the dashboard's business view id cannot be read; otherwise returns
		// that view's output parameters.
		String businessViewId = getBusinessViewId(dashboardId);
		if (null != businessViewId) {
			return getParamList(businessViewId);
		}
		return null;
	}

	public IParameterPanelService getParameterPanelService() {
		return parameterPanelService;
	}

	public void setParameterPanelService(
			IParameterPanelService parameterPanelService) {
		this.parameterPanelService = parameterPanelService;
	}

}
