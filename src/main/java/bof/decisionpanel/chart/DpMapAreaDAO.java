/*
 * Singleton DAO that answers map-area lookups through the named queries declared on DpMapArea.
 */
package bof.decisionpanel.chart;

import bof.decisionpanel.DecisionPanelModule;
import bof.repository.AbstractDAO;

import java.util.List;

public class DpMapAreaDAO extends AbstractDAO<DpMapArea, String>{
	
	DpMapAreaDAO() {
		super(DecisionPanelModule.getInstance().getDaoModule());
	}
	/**
	 * Built when the class initialises, reading the DAO module at that moment, so the module must
	 * already be injected.
	 */
	private static DpMapAreaDAO instance = new DpMapAreaDAO();
	public static DpMapAreaDAO getInstance(){
		return instance;
	}
	
	/**
	 * 获取根
	 * @return
	 */
	public List<DpMapArea> getRoots() {
		return findByNamedQuery("DpMapArea.getRoots");
	}
	
	public List<DpMapArea> getMapAreaByID(String mapid) {
		return findByNamedQuery("DpMapArea.getMapAreaByID",  mapid);
	}

	/**
	 * 获取中带地图的对象
	 * @return
	 */
	public List<DpMapArea> getHasMapMapAreas() {
		List<DpMapArea> rtn = findByNamedQuery("DpMapArea.getHasMapMapAreas");
		// Walking backwards keeps the indexes of unvisited items stable during removal. The loop
		// drops areas whose swf is an empty string, which the query's not-null test lets through.
		for(int i=rtn.size()-1;i>=0;i--){
			DpMapArea area = rtn.get(i);
			if(area.getSwf()==null || area.getSwf().equals("")){
				rtn.remove(area);
			}
		}
		return rtn;
	}
	
	/**
	 * 获取子对象
	 * @param parentId
	 * @return
	 */
	public List<DpMapArea> getChildMapAreas(String parentId) {
		return findByNamedQuery("DpMapArea.getChildMapAreas",parentId);
	}
}
