// Stand-in for the host platform's ValueType: the value types of parameters, fields and columns.
package bof.util;

public enum ValueType {
	STRING, INTEGER, DOUBLE, DATE, TIME, DATETIME, ASCII
}
