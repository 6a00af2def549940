/*
 * Hibernate entity for one row of t_dp_dashlet, mapped through its getters and cached read-write
 * in the region "POJO". Dashlets are selected by page id; the second named query deletes
 * UserDashletLayout rows, not dashlets, that carry a given dashlet id.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IDashlet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

/**
 * One portlet on a page. content is XML holding a portlet element with id, dashletName and name.
 */
@Entity
@Table(name = "t_dp_dashlet")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    // pageId is a plain string column, not an association, so the query compares ids and loads no
    // page object.
    @NamedQuery(name = "DPDashlet.getByPageId", query = "from DPDashlet d where d.pageId = ? "),
    @NamedQuery(name = "DPDashlet.deleteDashletLayout", query = "delete from UserDashletLayout d where d.dashletId = ? ") })
public class DPDashlet implements IDashlet {
    private String id;
    private String type;
    private String content;
    private String pageId;

    @Id
    @Column(name = "c_id")
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    @Column(name = "c_type")
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    // Only content uses the custom type; the other columns keep the default String mapping.
    @Type(type = "bof.repository.StringClobType")
    @Column(name = "c_content")
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    @Column(name = "c_pageid")
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
}
