// Stand-in for the host platform's IModule: the module life-cycle interface.
package bof.framework;

public interface IModule {

	void activate();

	default void initSelf() {
	}
}
