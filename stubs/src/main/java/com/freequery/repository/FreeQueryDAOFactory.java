// Stand-in for the host platform's FreeQueryDAOFactory: hands out the DAO singletons.
package com.freequery.repository;

public class FreeQueryDAOFactory {

	private static final DataFormatDAO dataFormatDAO = new DataFormatDAO();

	private static final ParameterDAO parameterDAO = new ParameterDAO();

	public static DataFormatDAO getDataFormatDAO() {
		return dataFormatDAO;
	}

	public static ParameterDAO getParameterDAO() {
		return parameterDAO;
	}
}
