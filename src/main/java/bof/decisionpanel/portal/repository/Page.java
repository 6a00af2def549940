/*
 * JPA entity for a portal page, stored in t_dp_page and kept in the read-write second-level cache
 * region "POJO". The named queries give single-row lookups by id, name and alias. Three bulk
 * deletes remove DPDashlet, UserPageLayout and UserDashletLayout rows by page id, and
 * PageDAO.deleteById runs all three before it deletes a page. A bulk update rewrites paramConfig
 * alone. The mapping annotations sit on the getters, so Hibernate reads and writes the entity
 * through these accessors.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IPage;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_dp_page")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({ 
		// The "?" placeholders are positional and are bound in array order. Page.updateParamConfig
		// takes the new paramConfig first and the page id second, the order
		// PageDAO.updateParamConfig passes them in.
		@NamedQuery(name = "Page.getById", query = "from Page d where d.id = ?  "),
		@NamedQuery(name = "Page.getByName", query = "from Page d where d.name = ?  "),
		@NamedQuery(name = "Page.getByAlias", query = "from Page d where d.alias = ?  "),
		@NamedQuery(name = "Page.deleteDashlet", query = "delete from DPDashlet d where d.pageId = ? "),
		@NamedQuery(name = "Page.deletePageLayout", query = "delete from UserPageLayout d where d.pageId = ? "),
		@NamedQuery(name = "Page.deleteDashletLayout", query = "delete from UserDashletLayout d where d.pageId = ? "),
		@NamedQuery(name = "Page.updateParamConfig", query = "update Page d set d.paramConfig = ? where d.id = ? ") })
public class Page implements IPage {
	// The fields carry no annotations. The @Id on getId puts the entity in property access, so the
	// columns follow the getter annotations below.
	String id;
	String name;
	String desc;
	String alias;
	String paramConfig;
	String iconpath;
	String paramLayout;

	@Column(name = "c_alias")
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Column(name = "c_desc")
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	// The primary key is a caller-supplied String in c_id. Nothing in this class generates it.
	@Id
	@Column(name = "c_id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "c_name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	// paramConfig goes through the custom type bof.repository.StringClobType. The other string
	// columns use the default mapping.
	@Type(type = "bof.repository.StringClobType")
    @Column(name="c_paramconfig")
    public String getParamConfig() { return paramConfig; }
    
    public void setParamConfig(String paramConfig) { this.paramConfig = paramConfig; }
	
	@Column(name="c_iconpath")
    public String getIconpath() { return iconpath; }
    
    public void setIconpath(String iconpath){  this.iconpath = iconpath; }
    
    @Column(name="c_paramlayout")
    public String getParamLayout() { return paramLayout; }
    
    public void setParamLayout(String paramLayout) { this.paramLayout = paramLayout; }
}
