// Stand-in for the host platform's IDAOModule: entity registration and the repository behind the DAOs.
package bof.repository;

public interface IDAOModule {

	void addPOJOClass(Class<?> c);

	Repository getRepository();
}
