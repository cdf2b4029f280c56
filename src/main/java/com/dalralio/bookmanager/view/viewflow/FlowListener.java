/*
 * Declares a public interface in this package with no methods.
 */
package com.dalralio.bookmanager.view.viewflow;

public interface FlowListener {
}
