package com.mellevan.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The rules the parser and the content renderer follow. */
public class PdfRulesTest
{
	static PdfParser parser(String s)
	{
		return new PdfParser(new ByteArrayInputStream(s.getBytes(StandardCharsets.ISO_8859_1)));
	}

	@Test
	public void readsLiteralAndHexStrings() throws Exception
	{
		PdfParser p = parser("(a\\(b\\)c (nested)) (\\101\\102) (\\51x\\5) <48 65 6C6C\n6F> <FEFF0041> <>");
		assertEquals("a(b)c (nested)", p.readToken().toString());
		assertEquals("AB", p.readToken().toString());
		assertEquals(")x\u0005", p.readToken().toString());
		assertEquals("Hello", p.readToken().toString());
		assertEquals("A", p.readToken().toString());
		assertEquals("", p.readToken().toString());
	}

	@Test
	public void readsObjectsReferencesAndStreamsInOnePass() throws Exception
	{
		FontMapper resolver = new FontMapper();
		PdfParser p = parser("%PDF-1.4\n1 0 obj << /Type /Test /A 2 0 R /B [1 -2.5 (x) /N true] >> endobj\n"
			+ "2 0 obj << /Length 3 0 R >>\nstream\nq\nBT ET\nendstream\nendobj 3 0 obj 6 endobj\n");
		Hashtable dict = (Hashtable) ((PdfIndirectObject) p.readIndirectObject(resolver)).object;
		assertEquals(new PdfReference(2f, 0f), dict.get("A"));
		Vector array = (Vector) dict.get("B");
		assertEquals(-2.5f, array.get(1));
		assertEquals("N", array.get(3).toString());
		assertEquals(Boolean.TRUE, array.get(4));
		p.readIndirectObject(resolver);
		p.readIndirectObject(resolver);
		assertEquals("q\nBT ET\n", new String(((PdfStream) resolver.getObject(dict, "A")).getData(), StandardCharsets.ISO_8859_1));
		assertEquals(6f, resolver.getNumber((Hashtable) ((PdfStream) resolver.resolve(dict.get("A"))).getDictionary(), "Length"), 0);
	}

	@Test
	public void refusesEncryptedDocuments()
	{
		String pdf = new String(PdfMaker.page("").toBytes(), StandardCharsets.ISO_8859_1).replace("/Root 1 0 R", "/Root 1 0 R /Encrypt 9 0 R");
		try {
			new Document().setInputStream(new ByteArrayInputStream(pdf.getBytes(StandardCharsets.ISO_8859_1)), "encrypted");
			fail();
		} catch (PDFException e) {
			assertTrue(e.getMessage().contains("Encryption"));
		}
	}

	@Test
	public void inheritsTheMediaBoxOfThePageTree() throws Exception
	{
		String pdf = new String(PdfMaker.page("").toBytes(), StandardCharsets.ISO_8859_1).replace("[0 0 200 100]", "[100 50 300 250]");
		Document doc = new Document();
		doc.setInteractive(false);
		doc.setInputStream(new ByteArrayInputStream(pdf.getBytes(StandardCharsets.ISO_8859_1)), "offset");
		assertEquals(1.0, doc.getAspect(), 0.001);
	}

	static Document document(String content) throws Exception
	{
		Document doc = new Document();
		doc.setInteractive(false);
		doc.setInputStream(new ByteArrayInputStream(PdfMaker.page(content).toBytes()), "test");
		return doc;
	}

	static BufferedImage render(String content) throws Exception
	{
		return (BufferedImage) document(content).getImage(200, 100);
	}

	static int rgb(BufferedImage image, int x, int y)
	{
		return image.getRGB(x, y) & 0xffffff;
	}

	@Test
	public void setsColoursInEachColourSpace() throws Exception
	{
		BufferedImage page = render("0 0 1 rg 0 0 40 100 re f /DeviceRGB cs 1 0 0 sc 40 0 40 100 re f "
			+ "0 1 1 0 k 80 0 40 100 re f 0.5 g 120 0 40 100 re f 0 1 0 RG 10 w 160 50 m 200 50 l S");
		assertEquals(0x0000ff, rgb(page, 20, 50));
		assertEquals(0xff0000, rgb(page, 60, 50));
		assertEquals(0xff0000, rgb(page, 100, 50));
		assertEquals(0x808080, rgb(page, 140, 50));
		assertEquals(0x00ff00, rgb(page, 180, 50));
	}

	@Test
	public void fillsAPathBeforeStrokingIt() throws Exception
	{
		BufferedImage page = render("1 0 0 rg 0 0 1 RG 20 w 40 20 120 60 re B");
		assertEquals(0x0000ff, rgb(page, 45, 50));	// the inner half of the stroke
		assertEquals(0xff0000, rgb(page, 100, 50));
	}

	@Test
	public void restoresSavedStateAndClips() throws Exception
	{
		BufferedImage page = render("q 0 1 0 rg 2 0 0 2 0 0 cm Q 0 0 10 10 re f "
			+ "q 100 0 50 50 re W n 1 0 0 rg 0 0 200 100 re f Q 0 0 1 rg 180 80 10 10 re f");
		assertEquals(0x000000, rgb(page, 5, 95));
		assertEquals(0xffffff, rgb(page, 15, 85));
		assertEquals(0xff0000, rgb(page, 125, 75));
		assertEquals(0xffffff, rgb(page, 90, 75));
		assertEquals(0x0000ff, rgb(page, 185, 15));
	}

	@Test
	public void advancesTheTextPositionPastShownStrings() throws Exception
	{
		BufferedImage apart = render("BT /F1 20 Tf 10 40 Td [(AB) -500 (C)] TJ (D) Tj ET");
		BufferedImage together = render("BT /F1 20 Tf 10 40 Td [(AB) -500 (C) (D)] TJ ET");
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++)
				assertEquals(x + "," + y, rgb(together, x, y) & 0xff, rgb(apart, x, y) & 0xff, 8);
		assertEquals(new Vector<>(java.util.Arrays.asList("AB", "C", "D")), document("BT /F1 20 Tf [(AB) -500 (C)] TJ (D) Tj ET").getText());
	}

	@Test
	public void drawsImagesOnTheUnitSquare() throws Exception
	{
		BufferedImage page = render("q 200 0 0 100 0 0 cm /Im1 Do Q");
		assertEquals(0xff0000, rgb(page, 50, 50));
		assertEquals(0x0000ff, rgb(page, 150, 50));
	}

	@Test
	public void undoesThePngPredictorsOfAnImage() throws Exception
	{
		// a 2x4 RGB image, its rows by the Sub, Up, Average and Paeth predictors
		byte[] rows = java.util.HexFormat.of().parseHex("01ff00000100ff0201ff00ff00010380018041bfc0047f7f7f7f0080");
		String pdf = new String(PdfMaker.page("q 200 0 0 100 0 0 cm /Im1 Do Q").stream("/Type /XObject /Subtype /Image /Width 2 /Height 4 "
			+ "/ColorSpace /DeviceRGB /BitsPerComponent 8 /DecodeParms << /Predictor 15 /Colors 3 /Columns 2 >>", rows, true).toBytes(),
			StandardCharsets.ISO_8859_1).replace("/Im1 7 0 R", "/Im1 8 0 R");
		Document doc = new Document();
		doc.setInteractive(false);
		doc.setInputStream(new ByteArrayInputStream(pdf.getBytes(StandardCharsets.ISO_8859_1)), "predictor");
		BufferedImage page = (BufferedImage) doc.getImage(200, 100);
		int[] expected = { 0xff0000, 0x0000ff, 0x00ff00, 0xff0000, 0x808080, 0x00ff00, 0xffffff, 0xffff00 };
		for (int i = 0; i < expected.length; i++)
			assertEquals("pixel " + i, expected[i], rgb(page, 50 + i % 2 * 100, 12 + i / 2 * 25));
	}

	@Test
	public void mapsCodesThroughTheFontEncoding()
	{
		PdfEncoding winAnsi = PdfEncoding.getInstance("WinAnsiEncoding");
		assertEquals('\u20ac', winAnsi.decode((char) 0x80));
		Vector differences = new Vector(java.util.Arrays.asList(65f, new PdfName("eacute"), new PdfName("uni263A")));
		PdfEncoding changed = winAnsi.withDifferences(differences);
		assertArrayEquals(new char[] { '\u00e9', '\u263a', 'C' }, new char[] { changed.decode('A'), changed.decode('B'), changed.decode('C') });
		assertEquals('\u2019', PdfEncoding.getInstance("StandardEncoding").decode('\''));
		assertEquals('\u2022', PdfEncoding.getInstance().decode((char) 0x80));
	}
}
