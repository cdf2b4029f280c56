/*
 * Serializable user record with id, name and avatar strings.
 */
package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class UserInfo implements Serializable {
    public String id;
    public String name;
    public String avatar;
}
