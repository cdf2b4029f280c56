/*
 * Empty abstract base type that FileInfo extends; it declares no members.
 */
package com.dalralio.kuaipan.model;

public abstract class BaseFileInfo {
}
