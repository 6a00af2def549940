/*
 * Hibernate entity for t_dp_layout, mapped through its getters and cached read-write in the region
 * "POJO". A layout is fetched by name or by id through the named queries.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.ILayout;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A page layout template: a layout page under url and its preview image. UserPageLayout.layoutId
 * points at it.
 */
@Entity
@Table(name = "t_dp_layout")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    // Only id is the key and nothing here makes name unique, so getByName can return several rows.
    @NamedQuery(name = "Layout.getByName", query = "from Layout d where d.name = ? "),
    @NamedQuery(name = "Layout.getById", query = "from Layout d where d.id = ? ") })
public class Layout implements ILayout {
    private String id;
    private String name;
    private String url;
    private String img_url;

    @Id
    @Column(name = "c_id")
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    @Column(name = "c_name")
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Column(name = "c_url")
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    // Property img_url maps to column c_img; HQL has to use img_url.
    @Column(name = "c_img")
    public String getImg_url() { return img_url; }
    public void setImg_url(String img_url) { this.img_url = img_url; }
}
