/*
 * Holds one hot key's name, key sequence and command, all set in the constructor, and returns each
 * through a getter.
 */
package com.novell.application.menueditor;

/** 
 *  A hot key: its name, key sequence and command.
 */
class HotKeyNode {

   String name;
   String keySequence;
   String command;

   public HotKeyNode( String name, String keySequence, String command ) {
      this.name = name;
      this.keySequence = keySequence;
      this.command = command;
   }

   public String getName() {
      return name;
   }

   public String getKeySequence() {
      return keySequence;
   }

   public String getCommand() {
      return command;
   } 

}
