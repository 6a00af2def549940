// Stand-in for the host platform's IUserManagerModule: the current user and user lookup.
package bof.usermanager;

import bof.user.IUser;

public interface IUserManagerModule {

	IUser getCurrentUser();

	IUser getUserById(String id);
}
