// Stand-in for the host platform's AbstractDAO: a Hibernate DAO on the DAO module's per-thread session. Each
// write runs in its own transaction and commits; named queries bind their positional ? in array order.
package bof.repository;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public abstract class AbstractDAO<T, ID> {

	private final DAOModule daoModule;

	private final Class<T> entityClass;

	@SuppressWarnings("unchecked")
	protected AbstractDAO(IDAOModule daoModule) {
		this.daoModule = (DAOModule) daoModule;
		this.entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/** Null when no row has this id. */
	public T load(ID id) {
		return daoModule.getSession().get(entityClass, (Serializable) id);
	}

	/** Saves or updates the entity and returns its id. */
	public Serializable save(T entity) {
		return write(s -> {
			s.saveOrUpdate(entity);
			return s.getIdentifier(entity);
		});
	}

	public void update(T entity) {
		write(s -> {
			s.update(entity);
			return null;
		});
	}

	public void delete(T entity) {
		write(s -> {
			s.delete(entity);
			return null;
		});
	}

	public void deleteById(ID id) {
		write(s -> {
			T entity = s.get(entityClass, (Serializable) id);
			if (entity != null) {
				s.delete(entity);
			}
			return null;
		});
	}

	public void deleteAll(Collection<T> entities) {
		write(s -> {
			for (T entity : entities) {
				s.delete(entity);
			}
			return null;
		});
	}

	public List<T> findAll() {
		Session s = daoModule.getSession();
		return new ArrayList<T>(s.createQuery("from " + entityClass.getName(), entityClass).list());
	}

	@SuppressWarnings("unchecked")
	public List<T> findByNamedQuery(String name, Object... params) {
		return new ArrayList<T>(namedQuery(daoModule.getSession(), name, params).list());
	}

	@SuppressWarnings("unchecked")
	public T findByNamedQueryUnique(String name, Object... params) {
		return (T) namedQuery(daoModule.getSession(), name, params).uniqueResult();
	}

	/** Runs a bulk update or delete past the session; returns the number of rows changed. */
	public int executeNamedQuery(String name, Object... params) {
		return write(s -> namedQuery(s, name, params).executeUpdate());
	}

	@SuppressWarnings("rawtypes")
	private Query namedQuery(Session s, String name, Object[] params) {
		Query q = s.getNamedQuery(name);
		for (int i = 0; i < params.length; i++) {
			q.setParameter(i, params[i]);
		}
		return q;
	}

	/** Runs the work in its own transaction; on failure rolls back and drops the thread's session. */
	private <R> R write(Function<Session, R> work) {
		Session s = daoModule.getSession();
		Transaction tx = s.beginTransaction();
		try {
			R result = work.apply(s);
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			tx.rollback();
			s.close();
			throw e;
		}
	}
}
