/*
 * Callback registered through Document.addDocumentObserver; update receives the notifying source.
 */
package com.mellevan.pdf;

public interface DocumentObserver
{
    public void update(Object source);
}
