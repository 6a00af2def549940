package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IUserStyleConfig;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * One per-user preference: key "style" holds a Style id, "HomePage" a page id, and so on. The key
 * is userId plus key; the column names come from UserStyleConfigPK.
 */
@Entity
@Table(name = "t_dp_userstyle")
@IdClass(UserStyleConfigPK.class)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    @NamedQuery(name = "UserStyleConfig.getByPK", query = "from UserStyleConfig d where d.userId = ? and d.key = ? ") })
public class UserStyleConfig implements IUserStyleConfig {
    private String userId;
    private String key;
    private String value;

    @Id
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    @Id
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    @Column(name = "c_value")
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
