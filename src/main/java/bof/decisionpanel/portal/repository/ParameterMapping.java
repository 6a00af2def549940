/*
 * Hibernate entity for t_dp_parammapping, mapped through its getters and cached read-write in the
 * region "POJO". A row belongs to a PageInteract only through the string pageInteractId; no
 * association is mapped, so both named queries work by that id. The second query is a bulk HQL
 * delete rather than a load-and-remove.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IParameterMapping;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Maps a source parameter or column (parameterId) to a target parameter (mappingId) for one
 * interaction (pageInteractId).
 */
@Entity
@Table(name = "t_dp_parammapping")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    // Both queries take the interaction id as their only positional parameter; the delete removes
    // all mappings of that interaction in one statement.
    @NamedQuery(name = "ParameterMapping.getByPageInteractId", query = "from ParameterMapping d where d.pageInteractId = ? "),
    @NamedQuery(name = "ParameterMapping.delByPageInteractId", query = "delete from ParameterMapping d where d.pageInteractId = ? ") })
public class ParameterMapping implements IParameterMapping {
    private String id;
    private String parameterId;
    private String mappingId;
    private String pageInteractId;
    private String paramGroupType;

    @Id
    @Column(name = "c_id")
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    @Column(name = "c_parameterid")
    public String getParameterId() { return parameterId; }
    public void setParameterId(String parameterId) { this.parameterId = parameterId; }

    @Column(name = "c_mappingid")
    public String getMappingId() { return mappingId; }
    public void setMappingId(String mappingId) { this.mappingId = mappingId; }

    @Column(name = "c_pageinteractid")
    public String getPageInteractId() { return pageInteractId; }
    public void setPageInteractId(String pageInteractId) { this.pageInteractId = pageInteractId; }

    // Stored as text; this class defines no set of group types.
    @Column(name = "c_paramgrouptype")
    public String getParamGroupType() { return paramGroupType; }
    public void setParamGroupType(String paramGroupType) { this.paramGroupType = paramGroupType; }
}
