// Stand-in for the host platform's Repository: the repository database, reached by JDBC URL (H2 here).
package bof.repository;

import bof.util.DBType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Repository {

	private final String url;

	public Repository(String jdbcUrl) {
		this.url = jdbcUrl;
	}

	/** Opens a new connection; the caller closes it. */
	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url);
	}

	/** The dialect named by the URL's sub-protocol, e.g. jdbc:h2:... gives H2. */
	public DBType getDatabaseType() {
		for (DBType type : DBType.values()) {
			if (url.toLowerCase().startsWith("jdbc:" + type.name().toLowerCase())) {
				return type;
			}
		}
		throw new IllegalStateException("Unknown database type of " + url);
	}

	public String getUrl() {
		return url;
	}
}
