/*
 * Hibernate entity for t_dp_pageinteract, mapped through its getters and cached read-write in the
 * region "POJO". Every field is a String mapped to one column. The only named query loads every
 * rule with no filter, so any choice by source report or column is made by whoever reads the list.
 * The condition and its HTML form are stored through a custom Hibernate type.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IPageInteract;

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
 * An interaction rule: a click on columnName in srcReport opens tarReport. Its parameter
 * mappings are ParameterMapping rows with the same pageInteractId.
 */
@Entity
@Table(name = "t_dp_pageinteract")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    // No where clause and no order by: each call reads the whole table, and rows come back in
    // whatever order the database returns them.
    @NamedQuery(name = "PageInteract.getAll", query = "from PageInteract d") })
public class PageInteract implements IPageInteract {
    private String id;
    private String name;
    private String alias;
    private String desc;
    private String srcReport;
    private String columnName;
    private String tarReport;
    private String openMode;
    // Trigger condition and value are stored as free text; nothing in this class parses or checks
    // them.
    private String triggerCondition;
    private String triggerValue;
    // A String, not a boolean; no allowed values are fixed here.
    private String onlyHead;
    private String srcType;
    private String tarType;
    // condition and conditionHtml are set separately; nothing in this class keeps the HTML form in
    // step with the condition.
    private String condition;
    private String conditionHtml;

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

    @Column(name = "c_srcreport")
    public String getSrcReport() { return srcReport; }
    public void setSrcReport(String srcReport) { this.srcReport = srcReport; }

    @Column(name = "c_columnname")
    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }

    @Column(name = "c_tarreport")
    public String getTarReport() { return tarReport; }
    public void setTarReport(String tarReport) { this.tarReport = tarReport; }

    @Column(name = "c_openmode")
    public String getOpenMode() { return openMode; }
    public void setOpenMode(String openMode) { this.openMode = openMode; }

    @Column(name = "c_triggercondition")
    public String getTriggerCondition() { return triggerCondition; }
    public void setTriggerCondition(String triggerCondition) { this.triggerCondition = triggerCondition; }

    @Column(name = "c_triggervalue")
    public String getTriggerValue() { return triggerValue; }
    public void setTriggerValue(String triggerValue) { this.triggerValue = triggerValue; }

    @Column(name = "c_onlyhead")
    public String getOnlyHead() { return onlyHead; }
    public void setOnlyHead(String onlyHead) { this.onlyHead = onlyHead; }

    @Column(name = "c_srctype")
    public String getSrcType() { return srcType; }
    public void setSrcType(String srcType) { this.srcType = srcType; }

    @Column(name = "c_tartype")
    public String getTarType() { return tarType; }
    public void setTarType(String tarType) { this.tarType = tarType; }

    // @Type on this getter applies the custom type to this property only; the plain columns above
    // keep the default String mapping.
    @Type(type = "bof.repository.StringClobType")
    @Column(name = "c_condition")
    public String getCondition() { return condition; }
    public void setCondition(String condition) { this.condition = condition; }

    @Type(type = "bof.repository.StringClobType")
    @Column(name = "c_conditionhtml")
    public String getConditionHtml() { return conditionHtml; }
    public void setConditionHtml(String conditionHtml) { this.conditionHtml = conditionHtml; }
}
