// Stand-in for the host platform's parameter panel: holds a client's parameters in order, one value provider per
// parameter type (created from the service's registration), and sets each added parameter that has no value yet to
// its default value.
package bof.param;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.freequery.expression.ParamValue;

public class ParameterPanel implements IParameterPanel {

	private final ParameterPanelService service;

	private final String clientId;

	private final Map<String, IParameter> parameters = new LinkedHashMap<String, IParameter>();

	private final Map<ParamType, IParamValueProvider> providers = new LinkedHashMap<ParamType, IParamValueProvider>();

	ParameterPanel(ParameterPanelService service, String clientId) {
		this.service = service;
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	/** Adds the parameter and, if it has no value yet, sets it to the [value, display] default its provider gives. */
	public void addParameter(IParameter parameter) {
		parameters.put(parameter.getId(), parameter);
		IParamValueProvider provider = getProvider(parameter);
		if (provider == null || parameter.getParamValue() != null) {
			return;
		}
		ArrayList<String> defaults = provider.getParamDefaultValue(parameter);
		if (defaults != null && defaults.size() >= 2) {
			parameter.setValue(defaults.get(0), defaults.get(1));
		}
	}

	public IParameter getParameter(String id) {
		return parameters.get(id);
	}

	/** The panel's provider for the parameter's type, created and initialised on first use; null if none registered. */
	public IParamValueProvider getProvider(IParameter parameter) {
		ParamType type = parameter.getParamType();
		IParamValueProvider provider = providers.get(type);
		if (provider == null) {
			Class<? extends IParamValueProvider> providerClass = service.getProviderClass(type);
			if (providerClass == null) {
				return null;
			}
			try {
				provider = providerClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create " + providerClass.getName(), e);
			}
			provider.init(this);
			providers.put(type, provider);
		}
		return provider;
	}

	public Map<String, ParamValue> getParamValues() {
		Map<String, ParamValue> values = new LinkedHashMap<String, ParamValue>();
		for (IParameter parameter : parameters.values()) {
			values.put(parameter.getId(), parameter.getParamValue());
		}
		return values;
	}

	public void close() {
		for (IParamValueProvider provider : providers.values()) {
			provider.close();
		}
		providers.clear();
		service.closed(this);
	}
}
