/*
 * Declares an interface with no members.
 */
package bof.decisionpanel.dashboard;

public interface IDashboardService {

}
