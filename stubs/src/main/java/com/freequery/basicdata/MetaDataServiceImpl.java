// Stand-in for the host platform's MetaDataServiceImpl: a singleton with nothing to do here.
package com.freequery.basicdata;

public class MetaDataServiceImpl {

	private static final MetaDataServiceImpl instance = new MetaDataServiceImpl();

	public static MetaDataServiceImpl getInstance() {
		return instance;
	}
}
