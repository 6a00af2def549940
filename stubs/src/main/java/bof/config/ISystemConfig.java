// Stand-in for the host platform's ISystemConfig: one system setting.
package bof.config;

public interface ISystemConfig {

	String getValue();
}
