/*
 * Serializable subject record holding an id and a name.
 */
package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class Subject implements Serializable {
    public String id;
    public String name;
}
