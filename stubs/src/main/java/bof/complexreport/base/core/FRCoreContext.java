// Stand-in for the free-report engine's core context: a shared map of report session id -> SessionIDInfor, and
// error logging.
package bof.complexreport.base.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class FRCoreContext {

	private static final Logger log = Logger.getLogger(FRCoreContext.class);

	private static final FRCoreContext INSTANCE = new FRCoreContext();

	private final Map sessionIDMap = new ConcurrentHashMap();

	public static FRCoreContext getFRCoreContext() {
		return INSTANCE;
	}

	public Map getSessionIDMap() {
		return sessionIDMap;
	}

	public static void log(Exception e) {
		log.error(e.getMessage(), e);
	}
}
