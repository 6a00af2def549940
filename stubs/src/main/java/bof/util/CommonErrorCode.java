// Stand-in for the host platform's CommonErrorCode: the host's common error codes used by the module.
package bof.util;

public enum CommonErrorCode {
	SESSION_INVALID
}
