/*
 * Hibernate entity for t_myfavorite, mapped through its getters and cached read-write in the
 * region "POJO". The named queries select favourites by owner, by resource and owner together, by
 * id, and by resource alone; the last one returns every user's favourite of that resource. Every
 * field, ispublic included, is a String.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IFavorites;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A user's favourite resource, mostly a page. resowner holds the owner's user id and resid the
 * id of the resource.
 */
@Entity
@Table(name = "t_myfavorite")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    // Parameters are positional: in getByPageAndUser the first ? is the resource id and the second
    // the owner id, in that order.
    @NamedQuery(name = "Favorites.getByOwner", query = "from Favorites f where f.resowner = ? "),
    @NamedQuery(name = "Favorites.getByPageAndUser", query = "from Favorites f where f.resid = ? and f.resowner = ? "),
    @NamedQuery(name = "Favorites.getById", query = "from Favorites f where f.id = ? "),
    @NamedQuery(name = "Favorites.getAllPagesById", query = "from Favorites f where f.resid = ? ") })
public class Favorites implements IFavorites {
    private String id;
    private String name;
    private String alias;
    private String desc;
    private String resid;
    private String restype;
    private String resowner;
    private String ispublic;

    @Id
    @Column(name = "c_id")
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    @Column(name = "c_name")
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Column(name = "c_alias")
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }

    @Column(name = "c_desc")
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }

    // The property is resid but the column is c_realresid; the HQL above uses the property name
    // resid, never the column name.
    @Column(name = "c_realresid")
    public String getResid() { return resid; }
    public void setResid(String resid) { this.resid = resid; }

    @Column(name = "c_restype")
    public String getRestype() { return restype; }
    public void setRestype(String restype) { this.restype = restype; }

    @Column(name = "c_resowner")
    public String getResowner() { return resowner; }
    public void setResowner(String resowner) { this.resowner = resowner; }

    // Kept as text, not boolean; this class fixes no set of allowed values.
    @Column(name = "c_ispublic")
    public String getIspublic() { return ispublic; }
    public void setIspublic(String ispublic) { this.ispublic = ispublic; }
}
