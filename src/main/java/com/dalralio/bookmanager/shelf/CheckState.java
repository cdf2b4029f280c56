/*
 * Enumerates three states, nostatus, checkall and notcheckall, with no fields or behavior of their
 * own.
 */
package com.dalralio.bookmanager.shelf;

enum CheckState {
    nostatus,
    checkall,
    notcheckall;
}
