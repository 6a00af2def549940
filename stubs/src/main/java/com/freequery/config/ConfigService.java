// Stand-in for the host platform's ConfigService: reads a system setting through the system config service
// (t_sysconfig, c_name = the SysParams constant name); null when it is not set.
package com.freequery.config;

import bof.config.ISystemConfig;
import bof.oltp.FreeQueryModule;

import com.freequery.util.SysParams;

public class ConfigService {

	private static final ConfigService instance = new ConfigService();

	public static ConfigService getInstance() {
		return instance;
	}

	public String getConfigValue(SysParams param) {
		ISystemConfig config = FreeQueryModule.getInstance().getSystemConfigService().getSystemConfig(param.name());
		return config == null ? null : config.getValue();
	}
}
