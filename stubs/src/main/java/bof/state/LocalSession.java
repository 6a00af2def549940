// Stand-in for the host's session of an in-process caller: a minimal HttpSession with a real attribute map and a
// UUID id, used by StateModule when no request session is bound to the thread.
package bof.state;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

@SuppressWarnings("deprecation")
class LocalSession implements HttpSession {

	private final String id = UUID.randomUUID().toString();

	private final long created = System.currentTimeMillis();

	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

	private int maxInactive;

	public long getCreationTime() {
		return created;
	}

	public String getId() {
		return id;
	}

	/**
	 * Always the creation time here, unlike a container session, which tracks the client's last
	 * request.
	 */
	public long getLastAccessedTime() {
		return created;
	}

	public ServletContext getServletContext() {
		return null;
	}

	public void setMaxInactiveInterval(int interval) {
		maxInactive = interval;
	}

	public int getMaxInactiveInterval() {
		return maxInactive;
	}

	public javax.servlet.http.HttpSessionContext getSessionContext() {
		return null;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Object getValue(String name) {
		return getAttribute(name);
	}

	public Enumeration<String> getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	public String[] getValueNames() {
		return attributes.keySet().toArray(new String[0]);
	}

	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public void putValue(String name, Object value) {
		setAttribute(name, value);
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public void removeValue(String name) {
		removeAttribute(name);
	}

	/**
	 * Only clears attributes here; a container session becomes invalid, and later calls on it
	 * throw IllegalStateException.
	 */
	public void invalidate() {
		attributes.clear();
	}

	public boolean isNew() {
		return false;
	}
}
