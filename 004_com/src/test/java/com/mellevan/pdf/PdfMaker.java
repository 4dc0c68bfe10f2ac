/*
 * Builds small PDF files in memory: objects are kept in the order added, and the one at index i is
 * written as object i + 1. toBytes lays them out after the header, records each object's byte
 * offset in a cross-reference table, and ends with a trailer whose Root is always object 1. page
 * and sample are fixed documents that tests use as they are or alter by replacing strings in their
 * bytes.
 */
package com.mellevan.pdf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/** Writes small PDF files for the tests: numbered objects, streams (optionally Flate), xref and trailer. */
class PdfMaker
{
	/**
	 * Bodies refer to each other by number, so those numbers must match the order of adding.
	 */
	private final List<byte[]> objects = new ArrayList<>();

	PdfMaker object(String body)
	{
		objects.add(body.getBytes(StandardCharsets.ISO_8859_1));
		return this;
	}

	/**
	 * Length is the byte count after compression, which is what a reader must skip. The data is
	 * written as raw bytes, so binary image data passes through unchanged.
	 */
	PdfMaker stream(String dict, byte[] data, boolean flate)
	{
		try {
			if (flate) {
				ByteArrayOutputStream z = new ByteArrayOutputStream();
				// Closing the deflater flushes its last block before the bytes are taken.
				try (DeflaterOutputStream out = new DeflaterOutputStream(z)) { out.write(data); }
				data = z.toByteArray();
				// Flate's zlib format is what DeflaterOutputStream writes by default.
				dict += " /Filter /FlateDecode";
			}
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(("<< " + dict + " /Length " + data.length + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
			o.write(data);
			o.write("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
			objects.add(o.toByteArray());
		} catch (java.io.IOException e) { throw new RuntimeException(e); }
		return this;
	}

	PdfMaker stream(String dict, String content, boolean flate)
	{
		// ISO-8859-1 maps each char up to 0xFF to exactly one byte, so the content's bytes match
		// its text.
		return stream(dict, content.getBytes(StandardCharsets.ISO_8859_1), flate);
	}

	byte[] toBytes()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Object 0 is the free head of the table, with generation 65535, so the count is
		// objects.size() + 1.
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
		for (int i = 0; i < objects.size(); i++) {
			// Each entry is exactly 20 bytes. The offset is taken before the "N 0 obj" header, so
			// it points at that header; the first object gets offset 9, the length of the header
			// line.
			xref.append(String.format("%010d 00000 n \n", out.size()));
			out.writeBytes(((i + 1) + " 0 obj\n").getBytes(StandardCharsets.ISO_8859_1));
			out.writeBytes(objects.get(i));
			out.writeBytes("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		// startxref must give the offset of the "xref" keyword, the byte where the table begins.
		int start = out.size();
		out.writeBytes((xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n")
			.getBytes(StandardCharsets.ISO_8859_1));
		return out.toByteArray();
	}

	File write(File file) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(file)) { out.write(toBytes()); }
		return file;
	}

	/** A single page of Helvetica/Times text over the given content; Im1 is a 2x1 RGB image (red, blue). */
	static PdfMaker page(String content)
	{
		// Objects: 1 catalog, 2 page tree with a 200x100 MediaBox the page inherits, 3 page, 4
		// content, 5 Helvetica, 6 Times, 7 image. Tests that append an object 8 retarget "/Im1 7 0
		// R" at it.
		return new PdfMaker()
			.object("<< /Type /Catalog /Pages 2 0 R >>")
			.object("<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 200 100] >>")
			.object("<< /Type /Page /Parent 2 0 R /Contents 4 0 R /Resources << /Font << /F1 5 0 R /F2 6 0 R >> "
				+ "/XObject << /Im1 7 0 R >> >> >>")
			.stream("", content, false)
			.object("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>")
			.object("<< /Type /Font /Subtype /Type1 /BaseFont /Times-Roman >>")
			.stream("/Type /XObject /Subtype /Image /Width 2 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8",
				new byte[] { (byte) 255, 0, 0, 0, 0, (byte) 255 }, true);
	}

	/**
	 * Three pages (the third rotated), an image and a form; an outline whose entries go to page 2 by
	 * destination, page 3 by GoTo action, page 1 by a named destination (name tree), page 3 by a name
	 * in the catalog's Dests, and a web link with a UTF-16 title.
	 */
	static PdfMaker sample()
	{
		// Objects: 1 catalog, 2 page tree whose 612x792 MediaBox and resources (6) the pages
		// inherit, 3 to 5 pages, 7 to 9 their contents (7 and 9 compressed), 10 outline root, 11
		// to 15 entries, 16 name tree, 17 font, 18 image, 19 form that page 2 draws at 300,200.
		return new PdfMaker()
			.object("<< /Type /Catalog /Pages 2 0 R /Outlines 10 0 R /Names << /Dests 16 0 R >> "
				+ "/Dests << /third << /D [5 0 R /Fit] >> >> >>")
			.object("<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 /MediaBox [0 0 612 792] /Resources 6 0 R >>")
			.object("<< /Type /Page /Parent 2 0 R /Contents 7 0 R >>")
			.object("<< /Type /Page /Parent 2 0 R /Contents 8 0 R >>")
			.object("<< /Type /Page /Parent 2 0 R /Contents 9 0 R /Rotate 90 >>")
			.object("<< /Font << /F1 17 0 R >> /XObject << /Im1 18 0 R /Fm1 19 0 R >> >>")
			.stream("", "1 0 0 rg 50 600 200 100 re f BT /F1 28 Tf 50 740 Td (Hello PDF World) Tj ET "
				+ "q 120 0 0 60 350 300 cm /Im1 Do Q", true)
			.stream("", "0 1 1 0 k 50 500 250 200 re f BT /F1 36 Tf 60 740 Td (Second page) Tj ET "
				+ "q 1 0 0 1 300 200 cm /Fm1 Do Q", false)
			.stream("", "BT /F1 30 Tf 72 700 Td (Third page) Tj ET", true)
			.object("<< /Type /Outlines /First 11 0 R /Last 15 0 R /Count 5 >>")
			.object("<< /Title (Page 2 by destination) /Parent 10 0 R /Next 12 0 R /Dest [4 0 R /XYZ 0 792 0] >>")
			.object("<< /Title (Page 3 by GoTo) /Parent 10 0 R /Prev 11 0 R /Next 13 0 R /A << /S /GoTo /D [5 0 R /Fit] >> >>")
			.object("<< /Title (Named first) /Parent 10 0 R /Prev 12 0 R /Next 14 0 R /Dest (first) >>")
			.object("<< /Title (Named third) /Parent 10 0 R /Prev 13 0 R /Next 15 0 R /Dest /third >>")
			.object("<< /Title (\\376\\377\\000W\\000e\\000b\\000 \\000\\351) /Parent 10 0 R /Prev 14 0 R /A << /S /URI /URI (http://localhost/) >> >>")
			.object("<< /Names [(first) [3 0 R /Fit]] >>")
			.object("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>")
			.stream("/Type /XObject /Subtype /Image /Width 2 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8",
				new byte[] { (byte) 255, 0, 0, 0, 0, (byte) 255 }, true)
			.stream("/Type /XObject /Subtype /Form /BBox [0 0 200 100] /Resources 6 0 R",
				"0 0 1 rg 0 0 200 100 re f 1 g BT /F1 18 Tf 10 40 Td (In a form) Tj ET", false);
	}
}
