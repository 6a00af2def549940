/*
 * Hibernate entity for t_dp_style, mapped through its getters and cached read-write in the region
 * "POJO". A style is fetched by name or by id through the named queries.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IStyle;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A portal style: a style sheet under url and its preview image. UserStyleConfig key "style"
 * holds the chosen style id.
 */
@Entity
@Table(name = "t_dp_style")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    // Only id is the key and nothing here makes name unique, so getByName can return several rows.
    @NamedQuery(name = "Style.getByName", query = "from Style d where d.name = ? "),
    @NamedQuery(name = "Style.getById", query = "from Style d where d.id = ? ") })
public class Style implements IStyle {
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
