package com.mellevan.pdf;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  A name tree is a list of name, object pairs, where the names are
 *  strings, but the objects can be just about anything. The tree is
 *  built in ensureLoaded.
 *  <P>
 *  The inner class PdfNameTreeNode represents a node - individual nodes can 
 *  be a leaf or an intermediate node. Values accessed via the root node
 *  are simply passed down the chain.
 */
class PdfNameTree extends PdfDictionaryObject {

	private PdfNameTreeNode root;

	PdfNameTree(FontMapper p, Hashtable h) {
		super(p, h);
	}

	/**
	 * Builds the whole tree at once; the root constructor resolves every kid recursively.
	 */
	void ensureLoaded() {
		if (loaded) {
			return;
		}
		root = new PdfNameTreeNode(resolver, dictionary);
		loaded = true;
	}

	/**
	 * A way to get objects without exposing the inner class.
	 */
	Object lookup(String key) {
		return root.lookup(key);
	}

	class PdfNameTreeNode extends PdfDictionaryObject {

		Vector kids;

		Vector names;

		Vector limits;

		PdfNameTreeNode(FontMapper resolver, Hashtable h) {
			super(resolver, h);
			Object V = resolver.getValue(dictionary, "Kids");
			if (V != null && V instanceof Vector) {
				Vector v = (Vector) V;
				kids = new Vector();
				for (int i = 0;i < v.size();i++) {
					kids.addElement(new PdfNameTreeNode(resolver, (Hashtable) resolver.resolve(((PdfReference) v.elementAt(i)))));
				}
			}
			V = resolver.getValue(dictionary, "Names");
			if (V != null && V instanceof Vector) {
				names = (Vector) V;
			}
			V = resolver.getValue(dictionary, "Limits");
			if (V != null && V instanceof Vector) {
				limits = (Vector) V;
			}

		}

		/**
		 * A null result means the key was not found anywhere below this node.
		 */
		Object lookup(String key) {
			if (kids != null) // if not a leaf node
			{
				// Kids are searched in order and the first non-null hit wins; Limits are not
				// consulted.
				for (int i = 0;i < kids.size();i++) {
					Object o = ((PdfNameTreeNode) kids.elementAt(i)).lookup(key);
					if (o != null) {
						return o;
					}
				}
				return null;
			} else if (names != null) {
				// Names is a flat list of key, value pairs; e.g. [a, x, b, y] holds two pairs, and
				// an odd trailing element is ignored.
				for (int i = 0;i < names.size() / 2;i++) {
					if (key.equals(names.elementAt(i * 2).toString())) {
						Object o = names.elementAt(i * 2 + 1);
						// References are resolved before returning, so callers get the object
						// itself.
						if (o instanceof PdfReference) return resolver.resolve((PdfReference) o);
						else return o;
					}
				}
				return null;
			} else {
				return null;
			}
		}

	}

}
