/*
 * Both methods hand an ArrayList of BookMarkNode back to the outline list; the second is keyed by
 * an int index rather than by a node.
 */
package com.Zaltero.manager;

import java.util.ArrayList;

import com.Zaltero.Native.BookMarkNode;

/**
 * The outline list asks the reader for a node's children (null gives the top level) and for the
 * siblings of the parent level.
 */
public interface OutLineListener {
	ArrayList<BookMarkNode> updateOutLineAdapter(BookMarkNode node);
	ArrayList<BookMarkNode> updateOutLineByParents(int index);
}
