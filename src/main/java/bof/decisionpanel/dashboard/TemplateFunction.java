package bof.decisionpanel.dashboard;

public class TemplateFunction {

	public TemplateFunction() {
	}

	public void setCurrentReport(DashboardBO report) {
	}

	public String execute(String func) {
		return null;
	}
}
