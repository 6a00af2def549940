// Stand-in for the host platform's Parameter: a parameter definition (row of t_parameter): value type, data
// source, UI component and its JSON settings, default/standby/root expressions. A JavaBean (it is copied with
// BeanUtils); two parameters are equal when their ids are.
package com.freequery.repository;

import bof.util.ValueType;

import com.freequery.util.ComponentType;
import com.freequery.util.DropDownTreeExtendType;
import com.freequery.util.ParamExprType;

import java.io.Serializable;
import java.util.Objects;

public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String alias;
	private String desc;
	private ValueType type;
	private DataSource dataSource;
	private ComponentType componentType;
	private String componentDefine;
	private ParamExprType defaultType;
	private String defaultValue;
	private ParamExprType standByType;
	private String standByValue;
	private ParamExprType rootType;
	private String rootValue;
	private String checkedInStandby;
	private DropDownTreeExtendType treeExtType;
	private boolean display;
	private boolean manual;
	private boolean multSelect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ValueType getType() {
		return type;
	}

	public void setType(ValueType type) {
		this.type = type;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public ComponentType getComponentType() {
		return componentType;
	}

	public void setComponentType(ComponentType componentType) {
		this.componentType = componentType;
	}

	public String getComponentDefine() {
		return componentDefine;
	}

	public void setComponentDefine(String componentDefine) {
		this.componentDefine = componentDefine;
	}

	public ParamExprType getDefaultType() {
		return defaultType;
	}

	public void setDefaultType(ParamExprType defaultType) {
		this.defaultType = defaultType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public ParamExprType getStandByType() {
		return standByType;
	}

	public void setStandByType(ParamExprType standByType) {
		this.standByType = standByType;
	}

	public String getStandByValue() {
		return standByValue;
	}

	public void setStandByValue(String standByValue) {
		this.standByValue = standByValue;
	}

	public ParamExprType getRootType() {
		return rootType;
	}

	public void setRootType(ParamExprType rootType) {
		this.rootType = rootType;
	}

	public String getRootValue() {
		return rootValue;
	}

	public void setRootValue(String rootValue) {
		this.rootValue = rootValue;
	}

	public String getCheckedInStandby() {
		return checkedInStandby;
	}

	public void setCheckedInStandby(String checkedInStandby) {
		this.checkedInStandby = checkedInStandby;
	}

	public DropDownTreeExtendType getTreeExtType() {
		return treeExtType;
	}

	public void setTreeExtType(DropDownTreeExtendType treeExtType) {
		this.treeExtType = treeExtType;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public boolean isManual() {
		return manual;
	}

	public void setManual(boolean manual) {
		this.manual = manual;
	}

	public boolean isMultSelect() {
		return multSelect;
	}

	public void setMultSelect(boolean multSelect) {
		this.multSelect = multSelect;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Parameter && Objects.equals(id, ((Parameter) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
