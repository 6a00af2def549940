/*
 * Mutable holder that gathers what the portal knows about one page: page record, dashlets,
 * interactions, public and private layouts and dashlet layouts, resources, readable strings,
 * parameters and a parameter panel. Each setter stores the given reference and each getter returns
 * it, so lists are shared with whoever filled them rather than copied. IPortalModule.getPageBO and
 * getPageBOForSetting return it.
 */
package bof.decisionpanel.portal;

import bof.catalogtree.ICatalogElement;
import bof.decisionpanel.parameter.OutputPageParameter;
import bof.param.IParameterPanel;

import java.util.List;

public class PageBO {

    /**
     * Fields other than parameterPanel and parameterPanelId have package access, so classes in
     * this package can read and set them without the accessors.
     */
    IPage pageInfo;

    List<? extends IDashlet> dashletInfo;

    List<? extends IPageInteract> interactList;

    ILayout publicLayout;

    ILayout privateLayout;

    List<? extends IUserDashletLayout> publicDashletLayout;

    List<? extends IUserDashletLayout> privateDashletLayout;

    /**
     * Typed without a wildcard, unlike the other lists, so callers can add catalog elements to the
     * list they get back.
     */
    List<ICatalogElement> resList;

    List<String> readable;

    List<? extends IPageParam> paramList;

    /**
     * Holds OutputPageParameter objects, a separate list from the IPageParam entries in paramList.
     */
    List<OutputPageParameter> publicParamList;

    private IParameterPanel parameterPanel;

    /**
     * Set independently of parameterPanel; neither setter touches the other field.
     */
    private String parameterPanelId;

    public String getParameterPanelId() {
        return parameterPanelId;
    }

    public void setParameterPanelId(String parameterPanelId) {
        this.parameterPanelId = parameterPanelId;
    }

    public List<ICatalogElement> getResList() {
        return resList;
    }

    public void setResList(List<ICatalogElement> resList) {
        this.resList = resList;
    }

    public IPage getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(IPage pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<? extends IDashlet> getDashletInfo() {
        return dashletInfo;
    }

    public void setDashletInfo(List<? extends IDashlet> dashletInfo) {
        this.dashletInfo = dashletInfo;
    }

    public List<? extends IPageInteract> getInteractList() {
        return interactList;
    }

    public void setInteractList(List<? extends IPageInteract> interactList) {
        this.interactList = interactList;
    }

    public List<? extends IUserDashletLayout> getPublicDashletLayout() {
        return publicDashletLayout;
    }

    public void setPublicDashletLayout(List<? extends IUserDashletLayout> publicDashletLayout) {
        this.publicDashletLayout = publicDashletLayout;
    }

    public List<? extends IUserDashletLayout> getPrivateDashletLayout() {
        return privateDashletLayout;
    }

    public void setPrivateDashletLayout(List<? extends IUserDashletLayout> privateDashletLayout) {
        this.privateDashletLayout = privateDashletLayout;
    }

    public ILayout getPublicLayout() {
        return publicLayout;
    }

    public void setPublicLayout(ILayout publicLayout) {
        this.publicLayout = publicLayout;
    }

    public ILayout getPrivateLayout() {
        return privateLayout;
    }

    public void setPrivateLayout(ILayout privateLayout) {
        this.privateLayout = privateLayout;
    }

    public List<String> getReadable() {
        return readable;
    }

    public void setReadable(List<String> readable) {
        this.readable = readable;
    }

    public List<? extends IPageParam> getParamList() {
        return paramList;
    }

    /**
     * Stores the given list as paramList; only the parameter name differs from the field name.
     */
    public void setParamList(List<? extends IPageParam> pageParam) {
        this.paramList = pageParam;
    }

    public IParameterPanel getParameterPanel() {
        return parameterPanel;
    }

    public void setParameterPanel(IParameterPanel parameterPanel) {
        this.parameterPanel = parameterPanel;
    }

    public List<OutputPageParameter> getPublicParamList() {
        return publicParamList;
    }

    public void setPublicParamList(List<OutputPageParameter> publicParamList) {
        this.publicParamList = publicParamList;
    }
}
