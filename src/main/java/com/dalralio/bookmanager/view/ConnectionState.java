/*
 * Names the five connection states that the view code can use.
 */
package com.dalralio.bookmanager.view;

enum ConnectionState {
	Loading,
	Disconnect,
	NoServer,
	Unsupport,
	Shoping
}
