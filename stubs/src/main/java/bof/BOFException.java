// Stand-in for the host platform's BOFException: an unchecked error carrying an error-code enum and an optional detail.
package bof;

public class BOFException extends RuntimeException {

	private final Enum errorCode;

	private String detail;

	public BOFException(Enum errorCode) {
		this.errorCode = errorCode;
	}

	public BOFException(Enum errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public BOFException setDetail(String detail) {
		this.detail = detail;
		return this;
	}

	public String getDetail() {
		return detail;
	}

	public Enum getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		String name = errorCode == null ? "" : errorCode.name();
		return detail == null ? name : name + ": " + detail;
	}
}
