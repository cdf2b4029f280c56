/*
 * Three connection states: normal, error and disconnected.
 */
package com.dalralio.bookmanager.activity;

enum ConnectState {
	Normal,
	Error,
	DisConnect
};
