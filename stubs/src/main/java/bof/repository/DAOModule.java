// Stand-in for the host platform's DAO module: a Hibernate SessionFactory on the repository database, built
// from the classes given to addPOJOClass (rebuilt when a class comes later), with one Session per thread, emptied
// at each DAO call so that each call sees the repository as it stands.
package bof.repository;

import java.util.LinkedHashSet;
import java.util.Set;

import org.h2.jdbcx.JdbcDataSource;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;

public class DAOModule implements IDAOModule {

	private final Repository repository;

	private final Set<Class<?>> classes = new LinkedHashSet<Class<?>>();

	private SessionFactory factory;

	private final ThreadLocal<Session> sessions = new ThreadLocal<Session>();

	public DAOModule(Repository repository) {
		this.repository = repository;
	}

	public synchronized void addPOJOClass(Class<?> c) {
		if (classes.add(c)) {
			factory = null;
		}
	}

	public Repository getRepository() {
		return repository;
	}

	/** The thread's session, opened on first use; what an earlier call loaded is no longer in it. */
	public Session getSession() {
		SessionFactory f = getSessionFactory();
		Session s = sessions.get();
		if (s == null || !s.isOpen() || s.getSessionFactory() != f) {
			s = f.openSession();
			sessions.set(s);
		}
		s.clear();
		return s;
	}

	private synchronized SessionFactory getSessionFactory() {
		if (factory == null) {
			JdbcDataSource ds = new JdbcDataSource();
			ds.setURL(repository.getUrl());
			Configuration cfg = new Configuration();
			cfg.getProperties().put(AvailableSettings.DATASOURCE, ds);
			cfg.setProperty(AvailableSettings.DIALECT, "org.hibernate.dialect.H2Dialect");
			cfg.setProperty(AvailableSettings.HBM2DDL_AUTO, "none");
			cfg.setProperty(AvailableSettings.USE_SECOND_LEVEL_CACHE, "false");
			for (Class<?> c : classes) {
				cfg.addAnnotatedClass(c);
			}
			factory = cfg.buildSessionFactory();
		}
		return factory;
	}
}
