// Stand-in for the host platform's UUIDGenerator: returns a new unique id (32 hex digits of a random UUID).
package bof.util;

import java.util.UUID;

public class UUIDGenerator {

	public static String generate() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
