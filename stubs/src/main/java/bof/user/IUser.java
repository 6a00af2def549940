// Stand-in for the host platform's IUser: a user of the host.
package bof.user;

public interface IUser {

	String getId();

	String getName();

	String getAlias();
}
