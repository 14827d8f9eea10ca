/*
 * Holds a string value and a nullable Boolean flag, each read and written through plain getters
 * and setters.
 */
package com.lorvazo.ican100.entity;

public class PM {
	private String pm;
	private Boolean pmFlag;

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public Boolean getPmFlag() {
		return pmFlag;
	}

	public void setPmFlag(Boolean pmFlag) {
		this.pmFlag = pmFlag;
	}
}
