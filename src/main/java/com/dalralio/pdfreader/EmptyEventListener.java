/*
 * Implements ReaderMarkerInterface without adding any members or behavior of its own.
 */
package com.dalralio.pdfreader;

final class EmptyEventListener implements ReaderMarkerInterface {

}
