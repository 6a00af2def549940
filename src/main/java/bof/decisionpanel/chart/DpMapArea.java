/*
 * JPA entity for a map area stored in t_maparea and held in Hibernate's second-level cache with
 * the read-write strategy. Areas form a tree through parentId, where roots carry the value
 * '_root'. A separate many-to-many link table joins areas to extra child areas. The mapping
 * annotations sit on the getters, so the persistence provider reads and writes state through them.
 */
package bof.decisionpanel.chart;

import bof.util.JSONFields;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * getChildMapAreas skips any area whose id equals its parentId, so a self-parented area is not
 * listed as its own child. getHasMapMapAreas orders by parentId descending, then by title.
 */
@Entity
@Table(name = "t_maparea")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries(value = { 
		@NamedQuery(name = "DpMapArea.getRoots", query = "from DpMapArea m where m.parentId='_root'"),
		@NamedQuery(name = "DpMapArea.getHasMapMapAreas", query = "from DpMapArea m where m.swf is not null order by parentId desc,title"),
		@NamedQuery(name = "DpMapArea.getChildMapAreas", query = "from DpMapArea m where m.id<>m.parentId and m.parentId = ?"),
		@NamedQuery(name = "DpMapArea.getMapAreaByID", query = "from DpMapArea m where m.id = ?")})
@JSONFields(fields={"id","title","swf","parentId","width","height"})
public class DpMapArea {
	/**
	 * 地图在系统中的唯一标示
	 */
	private String id;
	private String title;
	/**
	 * 地图路径
	 */
	private String swf;
	/**
	 * 父级地图的id
	 */
	private String parentId;
	// Width and height are primitives, so they default to 0 on a new object.
	private double width;
	private double height;
	
	/**
	 * 外置的子级地图列表
	 */
	private List<DpMapArea> exChildAreas;
	
	/**
	 * 外置的父级地图列表
	 */
	private List<DpMapArea> exParentAreas;

	@Id
	@Column(name = "c_id")
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Column(name = "c_title")
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Column(name = "c_swf")
	public String getSwf() {
		return swf;
	}
	public void setSwf(String swf) {
		this.swf = swf;
	}
	@Column(name = "c_parentid")
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	@Column(name="c_width")
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	@Column(name="c_height")
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	
	// Owning side of the self-join: rows in t_map_exchildarea pair c_area_id with
	// c_exchildarea_id. Cascade ALL means saving or deleting an area does the same to its linked
	// child areas.
	@ManyToMany(fetch=FetchType.LAZY,cascade=CascadeType.ALL)
	@JoinTable(name="t_map_exchildarea", 
		  joinColumns={@JoinColumn(name="c_area_id",referencedColumnName="c_id")},
		  inverseJoinColumns={@JoinColumn(name="c_exchildarea_id",referencedColumnName="c_id")})
	public List<DpMapArea> getExChildAreas() {
		return exChildAreas;
	}
	public void setExChildAreas(List<DpMapArea> exChildAreas) {
		this.exChildAreas = exChildAreas;
	}
	
	
	
	// Inverse side mapped by exChildAreas, so edits made only to this list are not written to the
	// link table.
	@ManyToMany(mappedBy="exChildAreas")
	public List<DpMapArea> getExParentAreas() {
		return exParentAreas;
	}
	public void setExParentAreas(List<DpMapArea> exParentAreas) {
		this.exParentAreas = exParentAreas;
	}
	
	
}
