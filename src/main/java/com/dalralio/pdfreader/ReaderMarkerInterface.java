/*
 * Empty interface with no methods, so a type that implements it gains no behaviour from it.
 */
package com.dalralio.pdfreader;

interface ReaderMarkerInterface {
}
