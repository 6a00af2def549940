// Stand-in for the host platform's ParamFunction: base of the parameter functions, created by class name (in this
// package, no-argument constructor); each gives its values as a grid.
package com.freequery.expression.function;

import com.freequery.querydata.GridData;

public abstract class ParamFunction {

	public abstract GridData getGridData();
}
