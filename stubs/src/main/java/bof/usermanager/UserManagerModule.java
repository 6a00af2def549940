// Stand-in for the host platform's user manager: the current user comes from the state module, users by id from t_user.
package bof.usermanager;

import bof.state.IStateModule;
import bof.user.IUser;
import bof.user.User;

public class UserManagerModule implements IUserManagerModule {

	private final IStateModule stateModule;

	public UserManagerModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	public IUser getCurrentUser() {
		return stateModule.getCurrentUser();
	}

	public IUser getUserById(String id) {
		return User.find("c_userid", id);
	}
}
