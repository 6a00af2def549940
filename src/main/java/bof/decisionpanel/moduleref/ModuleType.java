/*
 * Enumerates module kinds; OLAP is the only constant declared.
 */
package bof.decisionpanel.moduleref;

public enum ModuleType {

	OLAP
}
