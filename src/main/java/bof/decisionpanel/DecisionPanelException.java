/*
 * Exception for the decision panel that passes any enum error code on to BOFException.
 */
package bof.decisionpanel;

import bof.BOFException;

public class DecisionPanelException extends BOFException {
	private static final long serialVersionUID = 1L;
	public DecisionPanelException(Enum errorCode) {
		super(errorCode);
	}
}
