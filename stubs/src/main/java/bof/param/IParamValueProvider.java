// Stand-in for the host platform's IParamValueProvider: supplies default, standby and tree values for one parameter type.
package bof.param;

import java.util.ArrayList;
import java.util.List;

public interface IParamValueProvider {

	void init(IParameterPanel panel);

	void close();

	ArrayList<String> getParamDefaultValue(IParameter param);

	void setParamCurrentValueFromDefaultValue(IParameter param);

	ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param);

	ArrayList<ArrayList<String>> getParamRootValue(IParameter param);

	ArrayList<ArrayList<String>> getParamChildValue(IParameter param, String parentField, String parentId);

	ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(IParameter param, String parentField, String keyword);

	List<String> getRelatedOutputParameterIdList(IParameter param);

	ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param);

	ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param, Object filter, int from, int size);
}
