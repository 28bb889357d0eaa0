package com.normetec.healthcare.mobilehealthplatform.domain;

/**
 * The right-of-access service's answer: whether the user accepted the right of access.
 */
public class RightOfAccessInfo {

	private boolean accepted;

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(final boolean accepted) {
		this.accepted = accepted;
	}
}
