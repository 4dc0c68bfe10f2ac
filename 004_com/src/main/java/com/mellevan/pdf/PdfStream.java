package com.mellevan.pdf;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

/**
 *  A PDF stream: its dictionary and its data, decoded through the stream's filters
 *  (FlateDecode with its predictors and ASCIIHexDecode; DCTDecode data is left for the JPEG reader) when first asked for.
 */
class PdfStream extends PdfDictionaryObject {

	private byte[] data;

	PdfStream(FontMapper resolver, Hashtable dict, byte[] data) {
		super(resolver, dict);
		this.data = data;
	}

	void ensureLoaded() {
		decode();
	}

	/** Decodes the data once; subclasses that load more in ensureLoaded call getData there. */
	private void decode() {
		if (loaded) {
			return;
		}
		// Set before the filters run, so a failing filter isn't retried. After an exception the
		// data stays as the earlier filters left it, and later filters still run on it.
		loaded = true;
		Vector filters = getFilters();
		for (int i = 0; i < filters.size(); i++) {
			String filter = filters.elementAt(i).toString();
			try {
				if (filter.equals("FlateDecode") || filter.equals("Fl")) {
					// The filter's position i selects its entry in a DecodeParms array.
					data = unpredict(inflate(data), i);
				} else if (filter.equals("ASCIIHexDecode") || filter.equals("AHx")) {
					data = hexDecode(data);
				} else if (!filter.equals("DCTDecode") && !filter.equals("DCT")) {
					Debug.warn("Filter not supported: " + filter);
				}
			} catch (Exception e) {
				Debug.warnWithCause(this, e);
			}
		}
	}

	byte[] getData() {
		decode();
		return data;
	}

	/** The stream's filter names, in the order they are applied in decoding. */
	Vector getFilters() {
		Object filter = resolver.getObject(dictionary, "Filter");
		if (filter instanceof Vector) {
			return (Vector) filter;
		}
		Vector filters = new Vector();
		if (filter != null) {
			filters.addElement(filter);
		}
		return filters;
	}

	static byte[] inflate(byte[] in) throws java.io.IOException {
		InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(in));
		ByteArrayOutputStream out = new ByteArrayOutputStream(in.length * 4);
		byte[] buffer = new byte[4096];
		try {
			int n;
			// read returns -1 at the end, which ends the loop.
			while ((n = inflater.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (java.io.EOFException e) {
			// a stream cut short keeps what was inflated
		}
		return out.toByteArray();
	}

	/** Undoes the PNG predictors (10 to 15), or the TIFF predictor 2 of 8-bit components, that the i-th filter's DecodeParms name. */
	private byte[] unpredict(byte[] in, int i) {
		Object parms = resolver.getObject(dictionary, "DecodeParms");
		parms = parms instanceof Vector ? resolver.resolve(((Vector) parms).elementAt(i)) : parms;
		Hashtable p = parms instanceof Hashtable ? (Hashtable) parms : null;
		int predictor = (int) resolver.getNumber(p, "Predictor");
		int colors = (int) Math.max(1, resolver.getNumber(p, "Colors"));
		int bpc = resolver.hasKey(p, "BitsPerComponent") ? (int) resolver.getNumber(p, "BitsPerComponent") : 8;
		// Bytes per pixel and per row are rounded up: Colors 3, 8 bits and Columns 100 give pixel
		// 3 and row 300.
		int pixel = (colors * bpc + 7) / 8, row = (colors * bpc * (int) Math.max(1, resolver.getNumber(p, "Columns")) + 7) / 8;
		if (predictor == 2 && bpc == 8) {
			for (int j = 0; j < in.length; j++) {
				// Adds the byte one pixel to the left in the same row; the first pixel of each row
				// is kept. The pass runs left to right in place, so in[j - pixel] is already
				// decoded.
				in[j] += j % row >= pixel ? in[j - pixel] : 0;
			}
		}
		if (predictor < 10) {
			return in;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
		byte[] prev = new byte[row];
		// Each PNG row is one type byte followed by row bytes. prev starts as zeros for the first
		// row.
		for (int pos = 0; pos < in.length; pos += row + 1) {
			int type = in[pos];
			// copyOfRange pads a short last row with zeros.
			byte[] cur = Arrays.copyOfRange(in, pos + 1, pos + 1 + row);
			for (int x = 0; x < row; x++) {
				int a = x < pixel ? 0 : cur[x - pixel] & 0xff, b = prev[x] & 0xff, c = x < pixel ? 0 : prev[x - pixel] & 0xff;
				int pa = Math.abs(b - c), pb = Math.abs(a - c), pc = Math.abs(a + b - 2 * c);
				// Types 1 to 4 are Sub, Up, Average and Paeth; type 0 and unknown types add
				// nothing. Byte addition wraps modulo 256.
				cur[x] += type == 1 ? a : type == 2 ? b : type == 3 ? (a + b) / 2 : type == 4 ? (pa <= pb && pa <= pc ? a : pb <= pc ? b : c) : 0;
			}
			out.write(cur, 0, row);
			prev = cur;
		}
		return out.toByteArray();
	}

	static byte[] hexDecode(byte[] in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(in.length / 2);
		int high = -1;
		// Stops at the end-of-data '>'. Whitespace and other non-hex bytes are skipped.
		for (int i = 0; i < in.length && in[i] != '>'; i++) {
			int digit = Character.digit((char) in[i], 16);
			if (digit < 0) {
				continue;
			}
			if (high < 0) {
				high = digit;
			} else {
				out.write(high * 16 + digit);
				high = -1;
			}
		}
		if (high >= 0) {
			// An odd last digit is completed with 0: "A" gives 0xA0.
			out.write(high * 16);
		}
		return out.toByteArray();
	}

	/** An image mask is painted in the fill colour, so its image can't be kept for another use. */
	boolean isTransient() {
		return Boolean.TRUE.equals(resolver.getObject(dictionary, "ImageMask"));
	}

	/**
	 *  Decodes this image XObject (or inline image).
	 *  @param fillColor the colour that paints the set bits of an image mask
	 *  @param resources the page resources naming the image's colour space
	 */
	Image createImage(Color fillColor, PageResources resources) {
		try {
			String filters = getFilters().toString();
			// DCT anywhere in the filter list sends the decoded data to ImageIO.
			if (filters.indexOf("DCT") >= 0) {
				return ImageIO.read(new ByteArrayInputStream(getData()));
			}
			int width = (int) resolver.getNumber(dictionary, "Width");
			int height = (int) resolver.getNumber(dictionary, "Height");
			BitStream bits = new BitStream(new ByteArrayInputStream(getData()));
			if (isTransient()) {
				Vector decode = (Vector) resolver.getObject(dictionary, "Decode");
				// Sample 0 paints by default; a Decode array starting with 1, as [1 0], makes
				// sample 1 paint.
				int paint = decode != null && ((Float) decode.elementAt(0)).floatValue() == 1 ? 1 : 0;
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						if (bits.readBits(1) == paint) {
							image.setRGB(x, y, fillColor.getRGB());
						}
					}
					// Called at the end of every row, since image rows start on a byte boundary.
					bits.reset();
				}
				return image;
			}
			int bitsPerComponent = (int) resolver.getNumber(dictionary, "BitsPerComponent");
			Object csName = resolver.getObject(dictionary, "ColorSpace");
			// Inline images name their colour space through the page resources; without resources,
			// the space is created from the name.
			ColorSpace2 colorSpace = resources != null ? resources.getColorSpace(csName) : ColorSpace2.create(resolver, csName);
			int count = colorSpace.getNumComponents();
			// The largest sample value, passed as the scale factor: 8 bits give 255.
			float max = (1 << bitsPerComponent) - 1;
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			float[] components = new float[count];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// components go last first, as the colour spaces take them
					for (int i = count - 1; i >= 0; i--) {
						components[i] = bits.readBits(bitsPerComponent);
					}
					image.setRGB(x, y, colorSpace.toColor(components, max).getRGB());
				}
				bits.reset();
			}
			return image;
		} catch (Exception e) {
			// Any failure while decoding gives null rather than an exception.
			Debug.warnWithCause(this, e);
			return null;
		}
	}
}
