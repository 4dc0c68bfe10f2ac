/*
 * Holds parent and weight tables sized one past the pair count, plus cursor and counter fields
 * that the constructor sets to their starting state.
 */
package com.mellevan.pdf;

class CodeTable {
   int[] parents;
   int[] weights;
   boolean done = true;
   int head;
   int tail;
   int depth;
   int current;
   int freeCount;
   int size;
   int next;

   CodeTable(int npairs) {
      this.size = npairs;
      this.parents = new int[this.size + 1];
      this.weights = new int[this.size + 1];
      this.head = 0;
      this.tail = this.size;
      // npairs must be at least 1, because index 1 of parents is written.
      this.parents[0] = this.size;
      this.parents[1] = 0;
      this.freeCount = 0;
      this.next = 0;
      this.depth = 1;
      this.current = 0;
   }
}
