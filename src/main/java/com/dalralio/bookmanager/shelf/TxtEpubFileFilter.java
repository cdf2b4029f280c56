/*
 * File filter that takes the text after a file's last dot, lowercases it, and compares it with
 * each token of a comma-separated list.
 */
package com.dalralio.bookmanager.shelf;

import java.io.File;
import java.io.FileFilter;
import java.util.StringTokenizer;

// Accepts visible files whose extension is txt or epub
final class TxtEpubFileFilter implements FileFilter {

	final FolderAdapter adapter;

    private TxtEpubFileFilter(FolderAdapter folderadapter) {
        adapter = folderadapter;
    }

    TxtEpubFileFilter(FolderAdapter folderadapter, byte byte0) {
        this(folderadapter);
    }

    @Override
    public final boolean accept(File file) {
        if (!file.isDirectory() && !file.isHidden()) {
            StringTokenizer stringtokenizer = new StringTokenizer("txt,epub", ",");
            String s = file.getName();
            int i = s.lastIndexOf(".");
            // Names with no dot, or ending in a dot, are rejected. Because the suffix is
            // lowercased before comparing, "Novel.EPUB" matches while "Novel." does not.
            if (-1 != i && i != -1 + s.length()) {
                // Tokens are taken until one equals the suffix; when the list runs out, the filter
                // returns false.
                do
                    if (!stringtokenizer.hasMoreElements())
                        return false;
                while (!stringtokenizer.nextToken().equals(s.substring(i + 1).toLowerCase()));
                return true;
            }
        }
        return false;
    }
}
