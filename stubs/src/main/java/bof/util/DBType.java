// Stand-in for the host platform's DBType: identifies a database dialect.
package bof.util;

public enum DBType {
	H2, ORACLE, ORACLE_OCI, INFORMIX
}
