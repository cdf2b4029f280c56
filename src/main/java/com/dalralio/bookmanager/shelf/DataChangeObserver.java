/*
 * Observer that refreshes the shelf view on every notification, ignoring which object sent it and
 * its argument.
 */
package com.dalralio.bookmanager.shelf;

import java.util.Observable;
import java.util.Observer;

final class DataChangeObserver
    implements Observer {

	final ShelfAdapter manager;

    DataChangeObserver(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final void update(Observable observable, Object obj) {
        manager.refreshView();
    }
}
