/*
 * Identifies an indirect object by its object and generation number. Two references are equal only
 * when both numbers match, and the hash agrees with that, so references can serve as hash keys.
 */
package com.mellevan.pdf;

/**
 *  An indirect reference ("12 0 R") to an object of the document.
 */
class PdfReference {

	int objectNumber;

	int generation;

	PdfReference(Float objectNumber, Float generation) {
		this.objectNumber = objectNumber.intValue();
		this.generation = generation.intValue();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof PdfReference)) {
			return false;
		}
		PdfReference ref = (PdfReference) obj;
		return ref.objectNumber == objectNumber && ref.generation == generation;
	}

	public int hashCode() {
		return objectNumber * 31 + generation;
	}

	public String toString() {
		return objectNumber + " " + generation + " R";
	}
}
