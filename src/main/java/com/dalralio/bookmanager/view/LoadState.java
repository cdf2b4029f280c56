/*
 * Three load outcomes: normal, error and disconnected.
 */
package com.dalralio.bookmanager.view;

enum LoadState
{
    Normal, Error, DisConnect
}
