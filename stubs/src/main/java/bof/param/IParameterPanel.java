// Stand-in for the host platform's IParameterPanel: a parameter panel held open per client.
package bof.param;

import java.util.Map;

import com.freequery.expression.ParamValue;

public interface IParameterPanel {

	void addParameter(IParameter parameter);

	String getClientId();

	void close();

	Map<String, ParamValue> getParamValues();
}
