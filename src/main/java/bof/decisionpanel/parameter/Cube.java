package bof.decisionpanel.parameter;

import java.io.Serializable;

/**
 * Cube information of an OLAP page parameter. It is Serializable because OutputPageParameter
 * carries it.
 */
public class Cube implements Serializable {
	private static final long serialVersionUID = 1L;

	public Cube() {
	}
}
