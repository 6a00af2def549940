/*
 * Hibernate entity for one row of t_dp_chart, kept in the read-write second-level cache region
 * "POJO". The mapping annotations sit on the getters, so Hibernate reads and writes every column
 * through these accessors. A chart is looked up by its key through the single named query, and its
 * two long texts go through a custom Hibernate type.
 */
package bof.decisionpanel.chart;

import java.io.Serializable;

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
 * A stored dashboard or map. content holds the chart XML written by DashboardBO.toXML;
 * configCont holds the client's own configuration. The key column is c_chartid.
 */
@Entity
@Table(name = "t_dp_chart")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    // The positional parameter takes the chart id; since id is the key, the query yields one row
    // at most.
    @NamedQuery(name = "ChartObject.getById", query = "from ChartObject d where d.id = ? ") })
public class ChartObject implements IChart, Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String desc;
    private String alias;
    private String content;
    private String configCont;

    // @Id on a getter selects property access for the whole entity, so mapping annotations placed
    // on the fields would be ignored.
    @Id
    @Column(name = "c_chartid")
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    @Column(name = "c_name")
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Column(name = "c_desc")
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }

    @Column(name = "c_alias")
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }

    // Both XML texts use bof.repository.StringClobType instead of the default String mapping.
    @Type(type = "bof.repository.StringClobType")
    @Column(name = "c_content")
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    @Type(type = "bof.repository.StringClobType")
    @Column(name = "c_configcont")
    public String getConfigCont() { return configCont; }
    public void setConfigCont(String configCont) { this.configCont = configCont; }
}
