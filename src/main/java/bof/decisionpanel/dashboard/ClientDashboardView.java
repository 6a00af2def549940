package bof.decisionpanel.dashboard;

/**
 * What the client gets back for a new dashboard: the client id under which its DashboardBO is
 * kept in the session.
 */
public class ClientDashboardView {
	private String clientId;

	public ClientDashboardView() {
	}
	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
}
