/*
 * Decision panel contract: a framework module that also accepts a provider per ModuleType.
 */
package bof.decisionpanel;

import bof.decisionpanel.moduleref.IDPModule;
import bof.decisionpanel.moduleref.ModuleType;
import bof.framework.IModule;

public interface IDecisionPanelModule extends IModule {
	
	
	void registerModuleProvider(ModuleType type ,IDPModule provider );
	
}
