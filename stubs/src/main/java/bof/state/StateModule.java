// Stand-in for the host platform's state module: binds the request's HttpSession per thread; a thread with no bound
// session gets a LocalSession of its own. The current user is the IUser kept in the session by signIn.
package bof.state;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import bof.user.IUser;
import bof.user.User;

public class StateModule implements IStateModule {

	private static final String USER_ATTRIBUTE = "bof.state.user";

	private final ThreadLocal<HttpSession> boundSession = new ThreadLocal<HttpSession>();

	private final ThreadLocal<HttpSession> localSession = ThreadLocal.withInitial(LocalSession::new);

	public void setSession(HttpSession session) {
		boundSession.set(session);
	}

	public void setRequest(HttpServletRequest request) {
		setSession(request == null ? null : request.getSession());
	}

	public HttpSession getSession() {
		HttpSession session = boundSession.get();
		return session != null ? session : localSession.get();
	}

	public IUser getCurrentUser() {
		return (IUser) getSessionAttribute(USER_ATTRIBUTE);
	}

	/** Plain sign-in: looks the user up by name in t_user and keeps it in the session; unknown -> signed out, null. */
	public IUser signIn(String userName) {
		IUser user = User.find("c_username", userName);
		setSessionAttribute(USER_ATTRIBUTE, user);
		return user;
	}

	public void signOut() {
		removeSessionAttribute(USER_ATTRIBUTE);
	}

	public Object getSessionAttribute(String name) {
		return getSession().getAttribute(name);
	}

	public void setSessionAttribute(String name, Object value) {
		getSession().setAttribute(name, value);
	}

	public void removeSessionAttribute(String name) {
		getSession().removeAttribute(name);
	}
}
