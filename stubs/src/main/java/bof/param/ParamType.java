// Stand-in for the host platform's ParamType: the kinds of parameters, each served by a registered value provider.
package bof.param;

public enum ParamType {
	PAGE, DP
}
