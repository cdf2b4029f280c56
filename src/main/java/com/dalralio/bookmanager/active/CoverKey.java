/*
 * Identifies a book by file path plus file size for duplicate checks: two keys are equal only when
 * both match, and the owner manager plays no part in equality.
 */
package com.dalralio.bookmanager.active;

final class CoverKey {
	private long size;
    final MountManager owner;
	private String path;

    CoverKey(MountManager owner, String path, long size)
    {
        this.owner = owner;
        this.path = path;
        this.size = size;
    }

    @Override
    public final boolean equals(Object other)
    {
        boolean flag = false;
        if (other instanceof CoverKey)
        {
            CoverKey coverKey = (CoverKey)other;
            if ((this.path.equals(coverKey.path)) && (this.size == coverKey.size))
                flag = true;
        }
        return flag;
    }
}
