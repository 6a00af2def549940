/*
 * JPA entity in t_dp_pagerules that links a page id to a page-interact id, with a string flag in
 * c_execdefault. It uses the read-write "POJO" cache region. One named query lists the rules of a
 * page, for PageRulesDAO. The other bulk-deletes the rules of an interact, for
 * PageInteractDAO.deleteById. @JSONFields names the four properties id, pageid, pageinteractid and
 * executeDefault.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IPageRules;
import bof.util.JSONFields;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "t_dp_pagerules")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@JSONFields(fields={"id","pageid","pageinteractid","executeDefault"})
@NamedQueries({ 
	// The second query's name spells "Pageinteractid" with a lower-case i. Callers must use
	// exactly that string, as PageInteractDAO does.
	@NamedQuery(name = "PageRules.getRulesByPageId", query = "from PageRules f where f.pageid = ?"),
	@NamedQuery(name = "PageRules.delByPageinteractid", query = "delete from PageRules f where f.pageinteractid = ?")
})
public class PageRules implements IPageRules{
	
	private String id;
	private String pageid;
	private String pageinteractid;
	// This is kept as a String, and the class places no limit on its values.
	private String executeDefault;
	

	// The key is a caller-supplied String in c_id. Like the other properties, it is mapped through
	// the getter.
	@Id
	@Column(name = "c_id")
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	@Column(name = "c_pageid")
	public String getPageid() {
		return pageid;
	}
	public void setPageid(String pageid) {
		this.pageid = pageid;
	}
	
	@Column(name = "c_pageinteractid")
	public String getPageinteractid() {
		return pageinteractid;
	}
	public void setPageinteractid(String pageinteractid) {
		this.pageinteractid = pageinteractid;
	}
	
	@Column(name = "c_execdefault")
	public String getExecuteDefault() {
		return executeDefault;
	}
	public void setExecuteDefault(String executeDefault) {
		this.executeDefault = executeDefault;
	}	
}
