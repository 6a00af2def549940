// Stand-in for the host platform's IParameterPanelService: opens and finds parameter panels, maps parameter types to providers.
package bof.param;

public interface IParameterPanelService {

	IParameterPanel openParameterPanel();

	IParameterPanel getParameterPanel(String clientId);

	void registerProvider(ParamType type, Class<? extends IParamValueProvider> providerClass);
}
