package com.mellevan.pdf;

/**
 *  An object read between "obj" and "endobj", with its object and generation numbers.
 */
class PdfIndirectObject {

	Object object;

	int objectNumber;

	int generation;

	PdfIndirectObject(Object object, Float objectNumber, Float generation) {
		this.object = object;
		this.objectNumber = objectNumber.intValue();
		this.generation = generation.intValue();
	}

	public String toString() {
		return objectNumber + " " + generation + " obj " + object;
	}
}
