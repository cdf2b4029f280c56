/*
 * Enumerates five load states: Loading, Disconnect, NoServer, Unsupport and Shoping.
 */
package com.dalralio.bookmanager.view;

enum LoadStatus {
    Loading,
    Disconnect,
    NoServer,
    Unsupport,
    Shoping
}
