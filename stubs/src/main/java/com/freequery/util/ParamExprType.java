// Stand-in for the host platform's ParamExprType: the kind of a parameter's default/standby/root expression
// (SQL text, constant list, or a function class name).
package com.freequery.util;

public enum ParamExprType {
	SQL, CONSTLIST, FUNC
}
