// Stand-in for the host platform's IStateModule: per-request session and user state.
package bof.state;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import bof.user.IUser;

public interface IStateModule {

	void setSession(HttpSession session);

	void setRequest(HttpServletRequest request);

	HttpSession getSession();

	IUser getCurrentUser();

	Object getSessionAttribute(String name);

	void setSessionAttribute(String name, Object value);

	void removeSessionAttribute(String name);
}
