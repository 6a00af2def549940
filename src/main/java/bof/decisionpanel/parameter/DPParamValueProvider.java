package bof.decisionpanel.parameter;

import bof.param.IParamValueProvider;
import bof.param.IParameter;
import bof.param.IParameterPanel;

import java.util.ArrayList;
import java.util.List;

public class DPParamValueProvider implements IParamValueProvider {

	@Override
	public void init(IParameterPanel parameterPanel) {
	}

	@Override
	public void close() {
	}

	@Override
	public ArrayList<String> getParamDefaultValue(IParameter param) {
		return null;
	}

	@Override
	public void setParamCurrentValueFromDefaultValue(IParameter param) {
	}

	@Override
	public ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param) {
		return null;
	}

	@Override
	public ArrayList<ArrayList<String>> getParamRootValue(IParameter param) {
		return null;
	}

	@Override
	public ArrayList<ArrayList<String>> getParamChildValue(IParameter param, String parentField, String parentId) {
		return null;
	}

	@Override
	public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(IParameter param, String parentField, String keyword) {
		return null;
	}

	@Override
	public List<String> getRelatedOutputParameterIdList(IParameter param) {
		return null;
	}

	@Override
	public ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param) {
		return null;
	}

	@Override
	public ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param, Object filter, int from, int size) {
		return null;
	}
}
