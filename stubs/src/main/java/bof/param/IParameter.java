// Stand-in for the host platform's IParameter: a report parameter with a current value.
package bof.param;

import com.freequery.expression.ParamValue;

public interface IParameter {

	String getId();

	String getName();

	String getAlias();

	ParamValue getParamValue();

	ParamType getParamType();

	void setValue(String value, String displayValue);
}
