package bof.decisionpanel.parameter;

import bof.param.IParamValueProvider;
import bof.param.IParameter;
import bof.param.IParameterPanel;

import com.freequery.repository.Parameter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Supplies values for a dashboard's parameters. Each call hands the parameter's definition, copied
 * into an OutputPageParameter, to a page parameter provider on the same panel.
 */
public class DPParamValueProvider implements IParamValueProvider {

	private final PageParamValueProvider pageProvider = new PageParamValueProvider();

	@Override
	public void init(IParameterPanel parameterPanel) {
		pageProvider.init(parameterPanel);
	}

	@Override
	public void close() {
		pageProvider.close();
	}

	@Override
	public ArrayList<String> getParamDefaultValue(IParameter param) {
		return pageProvider.getParamDefaultValue(toPageParam(param));
	}

	@Override
	public void setParamCurrentValueFromDefaultValue(IParameter param) {
	}

	@Override
	public ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param) {
		return pageProvider.getParamStandbyValue(toPageParam(param));
	}

	@Override
	public ArrayList<ArrayList<String>> getParamRootValue(IParameter param) {
		return pageProvider.getParamRootValue(toPageParam(param));
	}

	@Override
	public ArrayList<ArrayList<String>> getParamChildValue(IParameter param, String parentField, String parentId) {
		return pageProvider.getParamChildValue(toPageParam(param), parentField, parentId);
	}

	@Override
	public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(IParameter param, String parentField, String keyword) {
		return null;
	}

	/**
	 * Returns the ids of the dashboard's other parameters (those of its business view) whose SQL
	 * references this parameter.
	 */
	@Override
	public List<String> getRelatedOutputParameterIdList(IParameter param) {
		DPParameterBO paramBO = (DPParameterBO) param;
		List<Parameter> others = new ArrayList<Parameter>(paramBO.report.getBusinessView().getOutputParameters());
		others.remove(paramBO.getReferencedParameter());
		return pageProvider.getRelatedOutputParameterIdList(paramBO.getReferencedParameter(), others);
	}

	@Override
	public ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param) {
		return pageProvider.getOlapParamDefaultValue(toPageParam(param));
	}

	@Override
	public ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param, Object filter, int from, int size) {
		return null;
	}

	/** The referenced Parameter's definition as a page parameter, the way PortalModule.getQueryParam copies one. */
	private static OutputPageParameter toPageParam(IParameter param) {
		OutputPageParameter pageParam = new OutputPageParameter(null);
		try {
			BeanUtils.copyProperties(pageParam, ((DPParameterBO) param).getReferencedParameter());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return pageParam;
	}
}
