// Stand-in for the host platform's ResourceStatus: the status of a catalog node (kept in t_restree.c_status).
package bof.catalogtree;

public enum ResourceStatus {
	NORMAL, IMPORTWAITING
}
