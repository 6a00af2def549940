// Stand-in for the host platform's IOperationLogModule: records user operations.
package bof.repository;

public interface IOperationLogModule {

	void addOperationLog(String userName, String userAlias, String typeMsg, String detail, String sessionId);
}
