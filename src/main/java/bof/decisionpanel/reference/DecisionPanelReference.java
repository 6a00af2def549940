/*
 * Reports which catalog items a dashboard, map, page or page-interaction element depends on.
 * accept decides from the element's type name whether this class handles it. getResource uses
 * accept as a guard, then branches on the same enum to collect referenced ids, an optional content
 * string and the element's full catalog path into a RefResource.
 */
package bof.decisionpanel.reference;

import bof.catalogtree.ICatalogElement;
import bof.decisionpanel.dashboard.DashboardService;
import bof.decisionpanel.portal.IPageInteract;
import bof.decisionpanel.portal.PortalModule;
import bof.metadata.IReference;
import bof.metadata.assist.RefResource;
import bof.oltp.FreeQueryModule;

import com.freequery.basicdata.MetaDataServiceImpl;
import com.freequery.util.CatalogElementType;

import java.util.ArrayList;
import java.util.List;

public class DecisionPanelReference implements IReference {
    /**
     * A type name that is not a constant of CatalogElementType makes valueOf throw
     * IllegalArgumentException, which becomes false instead of propagating. For example,
     * "Dashboard" gives true and "FOO" gives false.
     */
    public boolean accept(String type) {
        CatalogElementType elementType = null;
        try {
            elementType = CatalogElementType.valueOf(type);

        } catch (IllegalArgumentException e) {
            return false;
        }
        switch(elementType) {
            case Dashboard:
            case DashboardMap:
            case PAGE_INTERACT:
            case PAGE:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Returns null for a null catalog or an unhandled type. Each of the four handled types fills
     * the id list in its own way, and content is set only for PAGE_INTERACT.
     */
    public RefResource getResource(ICatalogElement catalog) {
        if(catalog == null || !accept(catalog.getType())) {
            return null;
        }
        CatalogElementType elementType = CatalogElementType.valueOf(catalog.getType());
        String id = catalog.getId();
        MetaDataServiceImpl.getInstance();
        String path = FreeQueryModule.getInstance().getCatalogTreeModule().getCatalogElementFullPath(id);
        List<String> refIdList = new ArrayList<String>();
        String content = null;
        
        switch(elementType) {            
            case Dashboard:
            case DashboardMap:{
            	//看板和地图得到关联BusinessView
            	String bv = DashboardService.getInstance().getBusinessViewId(catalog.getId());
            	refIdList.add(bv);
            	break;
            }
                    
            case PAGE_INTERACT:{
            	//互动规则得到关联报表id
            	IPageInteract pi = PortalModule.getInstance().getPageInteractById(catalog.getId());
            	// When no interaction exists for the id, the list stays empty and content stays
            	// null, but the path is still returned.
            	if(null!=pi){
            		refIdList.add(pi.getSrcReport());
            		refIdList.add(pi.getTarReport());
            		content = pi.getTriggerCondition();
            	}
            	break;
            }
                
            // A page references both its resources and its interaction rules. Resource ids come
            // first, then interaction ids, each in the order PortalModule returns them.
            case PAGE: {
            	//看板页面得到关联报表id
            	List<String> resIdList = PortalModule.getInstance().getAllResIdInPage(catalog.getId());
            	refIdList.addAll(resIdList);
            	//看板页面得到关联的互动规则id
            	List<? extends IPageInteract> interactList = PortalModule.getInstance().getAllInteractByPageId(catalog.getId());
            	if(null!=interactList){
            		for(int j=0; j<interactList.size();j++){
            			refIdList.add(interactList.get(j).getId());
            		}
            	}            		
                break;
            }
        }
        
        return new RefResource(refIdList, content, path);
    }
}
