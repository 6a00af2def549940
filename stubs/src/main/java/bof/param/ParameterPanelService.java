// Stand-in for the host platform's parameter panel service: opens panels under new client ids, keeps them until
// closed, and maps each ParamType to the provider class registered for it.
package bof.param;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bof.util.UUIDGenerator;

public class ParameterPanelService implements IParameterPanelService {

	private final Map<ParamType, Class<? extends IParamValueProvider>> providers = new ConcurrentHashMap<ParamType, Class<? extends IParamValueProvider>>();

	private final Map<String, ParameterPanel> panels = new ConcurrentHashMap<String, ParameterPanel>();

	public IParameterPanel openParameterPanel() {
		ParameterPanel panel = new ParameterPanel(this, UUIDGenerator.generate());
		panels.put(panel.getClientId(), panel);
		return panel;
	}

	public IParameterPanel getParameterPanel(String clientId) {
		return panels.get(clientId);
	}

	public void registerProvider(ParamType type, Class<? extends IParamValueProvider> providerClass) {
		providers.put(type, providerClass);
	}

	Class<? extends IParamValueProvider> getProviderClass(ParamType type) {
		return type == null ? null : providers.get(type);
	}

	void closed(ParameterPanel panel) {
		panels.remove(panel.getClientId());
	}
}
