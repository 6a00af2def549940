package bof.decisionpanel.export;

/**
 * A parameter name and its value as written into an export.
 */
public class ParamBo {
	private String name;
	private String value;

	public ParamBo() {
	}
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
