/*
 * Declares an empty final class with no members.
 */
package com.dalralio.resourceids;

public final class ResourceIndex {
}
