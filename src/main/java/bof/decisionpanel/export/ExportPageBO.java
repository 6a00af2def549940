/*
 * Holds everything needed to export one dashboard page: its id, name and layout id, the chart
 * entries and the layout entries that place them, the public parameters with the row sizes that
 * arrange them, and the client ids of the simple, free, metric and OLAP reports shown on the page.
 * Every list and the map start empty rather than null, so the add methods work on a new instance.
 * Setters replace the whole object, and getters return the live lists, so a caller that changes a
 * returned list changes this page's own data.
 */
package bof.decisionpanel.export;

import bof.decisionpanel.portal.IUserDashletLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 仪表盘页面
 * 
 */
public class ExportPageBO {

    private String pageId;

    private String pageName;

    private String layoutId;

    private List<ExportBO> pageBoList = new ArrayList<ExportBO>();

    private List<IUserDashletLayout> layoutList = new ArrayList<IUserDashletLayout>();

    private List<ParamBo> paramList = new ArrayList<ParamBo>();

    /**
     * Each entry is how many parameters go on one spreadsheet row, taken in order; together the
     * entries consume paramList from its start, so their sum decides how many parameters get
     * written.
     */
    private List<Integer> pubParamLayoutRowSizeList = new ArrayList<Integer>();

    private List<String> simpleReportList = new ArrayList<String>();

    private List<String> freeReportList = new ArrayList<String>();

    private List<String> metricReportList = new ArrayList<String>();

    private List<String> olapReportList = new ArrayList<String>();

    /**
     * Keyed by simple-report client id; each value is parsed as a JSON object whose header and
     * tail strings are written above and below that report's table.
     */
    private Map<String, String> simpleOtherInfo = new HashMap<String, String>();

    public Map<String, String> getSimpleOtherInfo() {
        return simpleOtherInfo;
    }

    public void setSimpleOtherInfo(Map<String, String> simpleOtherInfo) {
        this.simpleOtherInfo = simpleOtherInfo;
    }

    public void addPageBoList(ExportBO pageBo) {
        this.pageBoList.add(pageBo);
    }

    public void addLayoutList(IUserDashletLayout layoutInfo) {
        this.layoutList.add(layoutInfo);
    }

    public void addParamList(ParamBo param) {
        this.paramList.add(param);
    }

    /**
     * Only the simple-report list has an add method; the free, metric and OLAP lists are filled
     * through their getters or replaced through their setters.
     */
    public void addSimpleReportList(String clientId) {
        this.simpleReportList.add(clientId);
    }

    public List<ExportBO> getPageBoList() {
        return pageBoList;
    }

    public void setPageBoList(List<ExportBO> pageBoList) {
        this.pageBoList = pageBoList;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public List<IUserDashletLayout> getLayoutList() {
        return layoutList;
    }

    public void setLayoutList(List<IUserDashletLayout> layoutList) {
        this.layoutList = layoutList;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public List<ParamBo> getParamList() {
        return paramList;
    }

    public void setParamList(List<ParamBo> paramList) {
        this.paramList = paramList;
    }

    public List<String> getSimpleReportList() {
        return simpleReportList;
    }

    public void setSimpleReportList(List<String> simpleReportList) {
        this.simpleReportList = simpleReportList;
    }

    public List<String> getFreeReportList() {
        return freeReportList;
    }

    public void setFreeReportList(List<String> freeReportList) {
        this.freeReportList = freeReportList;
    }

    public List<String> getMetricReportList() {
        return metricReportList;
    }

    public void setMetricReportList(List<String> metricReportList) {
        this.metricReportList = metricReportList;
    }

    public List<String> getOlapReportList() {
        return olapReportList;
    }

    public void setOlapReportList(List<String> olapReportList) {
        this.olapReportList = olapReportList;
    }

    public List<Integer> getPubParamLayoutRowSizeList() {
        return pubParamLayoutRowSizeList;
    }

    public void setPubParamLayoutRowSizeList(List<Integer> pubParamLayoutRowSizeList) {
        this.pubParamLayoutRowSizeList = pubParamLayoutRowSizeList;
    }

}
