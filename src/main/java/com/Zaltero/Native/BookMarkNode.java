/*
 * Wraps one native outline entry of a BaseDocument by its address and lets callers walk the tree
 * one node at a time. CreateFromParentBookMark steps down to a first child and
 * CreateFromSiblingBookMark steps across, each asking the document through a Reciever. The title
 * and destination page are fetched from the document on first request and cached in the node.
 * nodeLevel tracks depth, starting at 0.
 */
package com.Zaltero.Native;

public class BookMarkNode {
	public int nodeLevel = 0;

	private int DestPage = -1;
	private Point pagePosition = null;
	private String bookMarktitle = null;
	private int nodeAddress = 0;

	private BookMarkNode() {
		nodeAddress = 0;
		DestPage = -1;
		bookMarktitle = null;
	}

	public static BookMarkNode CreateEmptyNodeForLiubin() {
		BookMarkNode node = new BookMarkNode();
		return node;
	}

	public static BookMarkNode CreateFromParentBookMark(BaseDocument doc, BookMarkNode parent) {
		BookMarkNode node = null;

		if (doc == null) {
			return null;
		} else {
			node = new BookMarkNode();
		}

		Reciever rec = new Reciever();
		// A null parent queries address 0, and the new node then gets level 0.
		int nParentAddress = parent == null ? 0 : parent.nodeAddress;
		// Gives up on a non-zero status or a zero address, so nodes made here never hold address
		// 0.
		if (doc.BookMarkGetFirstChild(nParentAddress, rec) != 0 || rec.mRecieveValue == 0) {
			return null;
		}
		// Depth grows by one for each step down; for example, a child of a level-1 node is level
		// 2.
		node.nodeLevel = parent != null ? parent.nodeLevel + 1 : 0;
		node.nodeAddress = rec.mRecieveValue;
		return node;
	}

	public static BookMarkNode CreateFromSiblingBookMark(BaseDocument doc, BookMarkNode sibling) {
		BookMarkNode node = null;

		if (doc == null || sibling == null) {
			return null;
		} else {
			node = new BookMarkNode();
		}

		Reciever rec = new Reciever();
		int nNodeSiblingAddress = sibling == null ? 0 : sibling.nodeAddress;
		if (doc.BookMarkGetNextSibling(nNodeSiblingAddress, rec) != 0 || rec.mRecieveValue == 0) {
			return null;
		}

		// A sibling keeps the same depth as the node it follows.
		node.nodeLevel = sibling.nodeLevel;
		node.nodeAddress = rec.mRecieveValue;
		return node;
	}

	public int getBookMarkDestPage(BaseDocument doc) {
		// Only a successful lookup is cached; a failure returns -1 and is retried on the next
		// call.
		if (DestPage >= 0) {
			return DestPage;
		}

		if (nodeAddress == 0 || doc == null) {
			return -1;
		}

		Reciever rec = new Reciever();
		if (doc.BookMarkGetPage(nodeAddress, rec) == 0) {
			DestPage = rec.mRecieveValue;
			return DestPage;
		}

		return -1;
	}

	public Point getBookMarkPagePosition(BaseDocument doc) {
		return null;
	}

	public String getBookMarkTitle(BaseDocument doc) {

		// Once fetched, the title is kept; a null result is not kept, so the document is asked
		// again next time.
		if (bookMarktitle != null) {
			return bookMarktitle;
		}

		if (nodeAddress == 0 || doc == null) {
			return null;
		}

		bookMarktitle = doc.BookMarkGetTitle(nodeAddress);
		if (bookMarktitle != null) {
			return bookMarktitle.trim();
		}

		return null;
	}

	public boolean hasChild(BaseDocument doc) {
		boolean ret = false;

		// A node with address 0, such as an empty node, reports no children without querying the
		// document.
		if (nodeAddress != 0) {
			Reciever rec = new Reciever();
			doc.BookMarkGetFirstChild(nodeAddress, rec);
			if (rec.mRecieveValue != 0) {
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("BookMarkNode[");
		sb.append(bookMarktitle).append(",");
		sb.append("nodeLevel ").append(nodeLevel).append(",");
		sb.append("DestPage ").append(DestPage).append(",");
		sb.append("pagePosition ").append(pagePosition);
		sb.append("]");
		return sb.toString();
	}
}
