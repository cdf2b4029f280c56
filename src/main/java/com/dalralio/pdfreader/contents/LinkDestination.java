/*
 * Stores one link's anchor, target and label as plain settable strings, with a compact text form
 * for logging or comparison.
 */
package com.dalralio.pdfreader.contents;

public final class LinkDestination {

	private String label;
	private String target;
	private String anchor;
	
	public LinkDestination() {
	}

	/**
	 * Arguments are taken as anchor, target, label, which is the reverse of the field declaration
	 * order.
	 */
	public LinkDestination(String anchor, String target, String label) {
		this.anchor = anchor;
		this.target = target;
		this.label = label;
	}

	public final String getAnchor() {
		return anchor;
	}

	public final void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public final String getTarget() {
		return target;
	}

	public final void setTarget(String target) {
		this.target = target;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	@Override
	public final String toString() {
		// The leading char joins with a String, so this is string concatenation: anchor "a",
		// target "b", label "c" gives "@a#b*c", and a null field prints as "null".
		return '@' + anchor + '#' + target + '*' + label;
	}

}
