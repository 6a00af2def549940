/*
 * Stand-in for the host platform's start: it does the host's part of bringing the decision panel
 * module up and no more. It opens the repository, creates the host's tables, runs the module's
 * upgrades, creates the host modules, injects them into the module and activates it; main then
 * serves the module's servlets in Jetty on 127.0.0.1.
 */
package bof.host;

import bof.catalogtree.CatalogTreeModule;
import bof.decisionpanel.DecisionPanelModule;
import bof.decisionpanel.chart.GetDpFusionChartXml;
import bof.decisionpanel.dashboard.DashboardService;
import bof.decisionpanel.export.ExportToFile;
import bof.decisionpanel.moduleref.ModuleType;
import bof.decisionpanel.portal.PortalModule;
import bof.managereport.ManageReportModule;
import bof.metadata.MetadataModule;
import bof.olap.OlapModule;
import bof.oltp.FreeQueryModule;
import bof.param.IParameterPanelService;
import bof.repository.DAOModule;
import bof.repository.OperationLogModule;
import bof.repository.Repository;
import bof.repository.UpgradeManager;
import bof.state.StateModule;
import bof.usermanager.UserManagerModule;

import com.freequery.client.simplereport.ClientReportService;

import java.sql.Connection;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class HostStart {

	/** Wires the module on the repository at the given JDBC URL and activates it. */
	public static void wire(String repositoryUrl) throws Exception {
		Repository repository = new Repository(repositoryUrl);
		Connection conn = repository.getConnection();
		try {
			HostTables.create(conn);
			QueryTables.create(conn);
		} finally {
			conn.close();
		}
		DAOModule daoModule = new DAOModule(repository);
		StateModule stateModule = new StateModule();
		FreeQueryModule.getInstance().setDaoModule(daoModule);
		FreeQueryModule.getInstance().setStateModule(stateModule);
		ManageReportModule.getInstance().setStateModule(stateModule);
		UpgradeManager.upgrade(repository, "bof.decisionpanel.upgrade");

		UserManagerModule userManager = new UserManagerModule(stateModule);
		CatalogTreeModule catalogTree = new CatalogTreeModule(repository, userManager);
		FreeQueryModule.getInstance().setCatalogTreeModule(catalogTree);

		DecisionPanelModule module = DecisionPanelModule.getInstance();
		module.setDaoModule(daoModule);
		module.setCatalogTreeModule(catalogTree);
		module.setStateModule(stateModule);
		module.setUserManagerModule(userManager);
		module.setLogModule(new OperationLogModule(repository));
		module.setMetadataModule(new MetadataModule());
		IParameterPanelService panels = ClientReportService.getInstance().getParameterPanelService();
		PortalModule.getInstance().setParameterPanelService(panels);
		DashboardService.getInstance().setParameterPanelService(panels);
		// The host's OLAP module registers its page parameter provider.
		module.registerModuleProvider(ModuleType.OLAP, new OlapModule());
		module.activate();
	}

	public static void main(String[] args) throws Exception {
		wire(System.getProperty("bof.repository.url", "jdbc:h2:./data/repository"));
		serve(System.getProperty("bof.user", "admin"),
				Integer.parseInt(System.getProperty("bof.http.port", "8080"))).join();
	}

	/** Serves the module's servlets on 127.0.0.1 at the port (0: any free one), started. */
	public static Server serve(String user, int port) throws Exception {
		StateModule state = (StateModule) DecisionPanelModule.getInstance().getStateModule();
		Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(GetDpFusionChartXml.class, "/GetDpFusionChartXml");
		// As the host's servlet configuration: a file name is sent as its UTF-8 bytes.
		ServletHolder export = context.addServlet(ExportToFile.class, "/ExportToFile");
		export.setInitParameter("From-Encoding", "UTF-8");
		export.setInitParameter("To-Encoding", "ISO-8859-1");
		// Sign-in stand-in: every new HTTP session is signed in as the configured user.
		context.getSessionHandler().addEventListener(new HttpSessionListener() {
			public void sessionCreated(HttpSessionEvent e) {
				state.setSession(e.getSession());
				state.signIn(user);
			}

			public void sessionDestroyed(HttpSessionEvent e) {
			}
		});
		server.setHandler(context);
		server.start();
		return server;
	}
}
