/*
 * Extraction runs once, in the constructor, over the single page. writeString fills chars and
 * boxes in step, one box per char, so an index into one is an index into the other.
 */
package com.Zaltero.Native;

import android.util.Log;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the native PDF engine (see ShadowPDFNativeClass): the text of one page
 * as PDFBox reads it, in reading order, with a box in PDF user space for every character. Words
 * are separated by a space that has no box. Search hits and text selections are ranges of it.
 */
@DoNotInstrument
class PageText extends PDFTextStripper {
	final StringBuilder chars = new StringBuilder();
	private final List<Rectangle2D> boxes = new ArrayList<Rectangle2D>();
	private final float cropX;
	private final float cropY;

	PageText(PDDocument pd, int index) {
		PDRectangle crop = pd.getPage(index).getCropBox();
		cropX = crop.getLowerLeftX();
		cropY = crop.getLowerLeftY();
		setSortByPosition(true);
		setStartPage(index + 1);
		setEndPage(index + 1);
		try {
			getText(pd);
		} catch (IOException e) {
			Log.w("PDFNative", "no text for page " + index + ": " + e);
		}
	}

	/**
	 * Called once per word. The text matrix is relative to the crop box corner, y up; the box
	 * reaches a quarter of the glyph height below the baseline.
	 */
	@Override
	protected void writeString(String word, List<TextPosition> positions) {
		for (TextPosition t : positions) {
			Matrix m = t.getTextMatrix();
			float h = t.getHeightDir();
			// For example, a glyph 8 pt tall with its baseline at y 100 gets a box from y 98 to
			// 108.
			Rectangle2D box = new Rectangle2D.Float(cropX + m.getTranslateX(), cropY + m.getTranslateY() - h / 4, t.getWidthDirAdj(), h * 5 / 4);
			for (int i = 0; i < t.getUnicode().length(); i++) {
				chars.append(t.getUnicode().charAt(i));
				boxes.add(box);
			}
		}
		chars.append(' ');
		boxes.add(null);
	}

	/**
	 * The character whose box is nearest the point (in points), or -1 for a page without text.
	 */
	int charNear(double x, double y) {
		int best = -1;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < boxes.size(); i++) {
			Rectangle2D b = boxes.get(i);
			if (b == null) {
				continue;
			}
			double dx = Math.max(0, Math.max(b.getMinX() - x, x - b.getMaxX()));
			double dy = Math.max(0, Math.max(b.getMinY() - y, y - b.getMaxY()));
			if (dx * dx + dy * dy < bestDistance) {
				bestDistance = dx * dx + dy * dy;
				best = i;
			}
		}
		return best;
	}

	/**
	 * The boxes of characters from..to-1 joined into one rectangle per line.
	 */
	List<Rectangle2D> lines(int from, int to) {
		List<Rectangle2D> lines = new ArrayList<Rectangle2D>();
		Rectangle2D line = null;
		for (int i = Math.max(0, from); i < Math.min(to, boxes.size()); i++) {
			Rectangle2D b = boxes.get(i);
			if (b == null) {
				continue;
			}
			if (line != null && Math.abs(b.getCenterY() - line.getCenterY()) < b.getHeight() / 2) {
				line.add(b);
			} else {
				line = new Rectangle2D.Double();
				line.setRect(b);
				lines.add(line);
			}
		}
		return lines;
	}
}
