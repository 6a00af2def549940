/*
 * Collects export state for one dashboard page and keeps it in the session, through the
 * decision-panel state module, under the page id. Each setter fetches the ExportPageBO stored
 * under that id and creates and stores a new one if none exists. It then parses its JSON string
 * arguments and appends chart, layout, parameter or simple-report entries to that same object, so
 * repeated calls accumulate rather than replace. beforExportPage instead copies properties from a
 * supplied bean onto the stored object. All callers share the single instance returned by
 * getInstance.
 */
package bof.decisionpanel.export;

import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.portal.IUserDashletLayout;
import bof.decisionpanel.portal.repository.UserDashletLayout;
import bof.framework.IModule;
import bof.net.sf.json.JSONArray;
import bof.net.sf.json.JSONObject;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public class ExportService implements IModule {

	private static final Logger log = Logger.getLogger(ExportService.class);
	

	protected ExportService(){}

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static ExportService instance = new ExportService();
	
	public static ExportService getInstance() {
		return instance;
	}
	
	public void init() {


	}

	public void activate() {
		
	}
    
	/**
	 * exportInfo is one chart's JSON object. width, height and chartSeq must be JSON integers
	 * because they are cast to Integer and unboxed; the other keys are cast to String. The
	 * resulting ExportBO is appended, so sending the same chart twice adds two entries.
	 */
	public void setExportInfo(String pageId,String exportInfo){
		// A newly created page is stored before it is filled, and the later steps change that
		// object in place without storing it again.
		ExportPageBO exportPage = getExportPage(pageId);
		if(null==exportPage){
			removeFromSession(pageId);
			exportPage = new ExportPageBO();
			exportPage.setPageId(pageId);
			setExportPage(pageId,exportPage);
		}
		JSONObject jsonobj = JSONObject.fromString(exportInfo);
		int width = (Integer)jsonobj.get("width");
		int height = (Integer)jsonobj.get("height");
		String data = (String)jsonobj.get("data");
		String bgcolor = (String)jsonobj.get("bgcolor");
		ExportBO exportBo = new ExportBO(width,height,data,bgcolor);
		String headText = (String)jsonobj.get("headText");
		String tailText = (String)jsonobj.get("tailText");
		exportBo.setHeadText(headText);
		exportBo.setTailText(tailText);
		String chartId = (String)jsonobj.get("chartId");
		int sequence = (Integer)jsonobj.get("chartSeq");
		String dashletId = (String)jsonobj.get("dashletId");
		exportBo.setSequence(sequence);
		exportBo.setChartId(chartId);
		exportBo.setDashletId(dashletId);
		exportPage.addPageBoList(exportBo);
	}
	/**
	 * layoutInfo is a JSON array of objects with dashletId, layoutPosition and indexInLayout, and
	 * params is a JSON array of objects with name and value. Each element becomes one appended
	 * entry. layoutId is set last and replaces any earlier value.
	 */
	public void setExportPageInfo(String pageId,String layoutId,String layoutInfo,String params){
		
		ExportPageBO exportPage = getExportPage(pageId);
		if(null==exportPage){
			removeFromSession(pageId);
			exportPage = new ExportPageBO();
			exportPage.setPageId(pageId);
			setExportPage(pageId,exportPage);
		}
		JSONArray jsonArray = JSONArray.fromString(layoutInfo);
		for(int i=0;i<jsonArray.length();i++){
			
			JSONObject jsonobj = jsonArray.getJSONObject(i);
			
			IUserDashletLayout layout = new UserDashletLayout();
			String dashletId = (String)jsonobj.get("dashletId");
			int layoutPosition = (Integer)jsonobj.get("layoutPosition");
			int indexInLayout = (Integer)jsonobj.get("indexInLayout");
			
			layout.setDashletId(dashletId);
			layout.setLayoutPosition(layoutPosition);
			layout.setIndexInLayout(indexInLayout);
			exportPage.addLayoutList(layout);
		}
		
		JSONArray paramsArray = JSONArray.fromString(params);
		for(int i=0;i<paramsArray.length();i++){
			JSONObject jsonobj = paramsArray.getJSONObject(i);
			
			ParamBo param = new ParamBo();
			String name = (String)jsonobj.get("name");
			String value = (String)jsonobj.get("value");
		
			param.setName(name);
			param.setValue(value);
			exportPage.addParamList(param);
		}
		exportPage.setLayoutId(layoutId);
		
	}
	
	
	/**
	 * simpleReport is a JSON array of strings, and each one is appended as a client id. An empty
	 * array only ensures the page exists.
	 */
	public void setExportSimpleReportInfo(String pageId,String simpleReport){
		
		ExportPageBO exportPage = getExportPage(pageId);
		
		if(null==exportPage){
			removeFromSession(pageId);
			exportPage = new ExportPageBO();
			exportPage.setPageId(pageId);
			setExportPage(pageId,exportPage);
		}
		JSONArray jsonArray = JSONArray.fromString(simpleReport);
		for(int i=0;i<jsonArray.length();i++){
			String clientId = jsonArray.getString(i);
			exportPage.addSimpleReportList(clientId);
		}
	}
	
	/**
	 * 整体导出某一页前的参数赋值（Page）
	 * @param pageId
	 * @param exportPageInfo
	 */
	public void beforExportPage(String pageId,ExportPageBO exportPageInfo){
		ExportPageBO exportPage = getExportPage(pageId);
		if(null==exportPage){
			removeFromSession(pageId);
			exportPage = new ExportPageBO();
			exportPage.setPageId(pageId);
			setExportPage(pageId,exportPage);
		}
		try {
			// Copies from exportPageInfo into the stored page, replacing what the setters above
			// accumulated for each copied property. Failures are only printed, so the page may be
			// left partly or wholly unchanged.
			BeanUtils.copyProperties(exportPage, exportPageInfo);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The page id itself is the session key, so it shares one key space with other session
	 * attributes, such as the dashboards that ExportToFile looks up by client id.
	 */
	public void setExportPage(String pageId,ExportPageBO exportPage){
		DecisionPanelModule.getInstance().getStateModule().setSessionAttribute(pageId, exportPage);
	}
	public ExportPageBO getExportPage(String pageId){
		return (ExportPageBO)DecisionPanelModule.getInstance().getStateModule().getSessionAttribute(pageId);
	}
	/**
	 * Removes the attribute only when getExportPage finds an object under that key.
	 */
	public void removeFromSession(String pageId){
		ExportPageBO exportPage = getExportPage(pageId);
		if(null!=exportPage){
			DecisionPanelModule.getInstance().getStateModule().removeSessionAttribute(pageId);
		}
	}

}
