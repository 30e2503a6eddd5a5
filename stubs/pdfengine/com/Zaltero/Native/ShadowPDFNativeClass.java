/*
 * Every call takes the one static lock and turns its int arguments back into objects through the
 * shared handle table. It then does the work with PDFBox and writes the results into the Reciever,
 * Point or Rectangle it was given. Page objects cache their links, text and search state, and
 * Selection and Reflow point back at a Page. Step records keep the page and the annotation so that
 * undo and redo can detach or re-attach it. All state is static and is cleared only by reset and
 * DestoryLibrary.
 */
package com.Zaltero.Native;

import android.util.Log;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native PDF engine libPDFNative, the library behind the JNI class
 * PDFNativeClass, which does not exist. This Robolectric shadow (registered in
 * robolectric.properties with shadows= and instrumentedPackages=com.Zaltero.Native) replaces the
 * static block that loads the library and answers every native the app calls, handing the work
 * on to Apache PDFBox: loading, pages, rendering into DIBs, text search and selection, outline,
 * links, annotations with an own undo/redo history, and saving. It renders through java.awt, so
 * it runs on the JVM only. Natives nobody calls (PDFNativeClass's dead ones) keep Robolectric's
 * default answer, 0 or null.
 * <p>
 * Page space is PDF user space times 100, y up. Device space is pixels of the page drawn at w x h
 * with its origin at (sx,sy), y down. The page's own /Rotate is honoured; the rotate arguments
 * (always 0 in the app) are ignored. A DIB is an ARGB BufferedImage; its "data address" is its
 * handle. Handles of every kind come from one table, 0 meaning none, and are never reused.
 * Codes: 0 ok, 2 save failed, 3 password needed or wrong, 4 not a PDF, 5 unreadable file,
 * 6 bad handle or argument, 9 not found. Never 1, which closes the reader. Reflow is the page
 * fitted to the layout width.
 */
@Implements(PDFNativeClass.class)
@DoNotInstrument
public class ShadowPDFNativeClass {
	private static final String TAG = "PDFNative";
	private static final Object LOCK = new Object();
	/**
	 * A two-way handle table: objects by handle, and handles by object identity, so handing out
	 * the same object again gives its old handle.
	 */
	private static final Map<Integer, Object> objects = new HashMap<Integer, Object>();
	private static final Map<Object, Integer> handles = new IdentityHashMap<Object, Integer>();
	private static int lastHandle = 0;
	/**
	 * Undo records are kept oldest first; a new record clears redoList and drops the oldest ones
	 * beyond maxRecords.
	 */
	private static final List<Step> undoList = new ArrayList<Step>();
	private static final List<Step> redoList = new ArrayList<Step>();
	private static int maxRecords = 20;

	/**
	 * Robolectric calls this between tests, so no document, handle or history is carried from one
	 * test into the next.
	 */
	@Resetter
	public static void reset() {
		synchronized (LOCK) {
			freeAll();
			maxRecords = 20;
		}
	}

	@Implementation
	protected static void __staticInitializer__() {
		// no library to load
	}

	// ---- library and document ----

	@Implementation
	protected int InitLibrary(int reserved, Reciever code, boolean UseTempFile) {
		// The library handle is a fresh empty object; reserved and UseTempFile are ignored.
		return locked(6, () -> {
			code.mRecieveValue = handle(new Object());
			return 0;
		});
	}

	/**
	 * The CMap loaders, the halftone limit and the cache freeing do nothing in this stub.
	 */
	@Implementation
	protected void LoadCMap_GB() {
	}

	@Implementation
	protected void LoadCMap_GB_Ext() {
	}

	@Implementation
	protected void LoadCMap_Korea() {
	}

	@Implementation
	protected void LoadCMap_Japan() {
	}

	@Implementation
	protected void LoadCMap_Japan_Ext() {
	}

	@Implementation
	protected void LoadCMap_CNS() {
	}

	@Implementation
	protected void SetHalftoneLimit(int width) {
	}

	@Implementation
	protected void FreeCaches() {
	}

	/**
	 * The engine is one per process: destroying the library frees every document, page, DIB and
	 * the annotation history.
	 */
	@Implementation
	protected int DestoryLibrary(int lib) {
		return locked(6, () -> {
			freeAll();
			return 0;
		});
	}

	/**
	 * FPDFDocument passes (file, fontFile, password), so the password comes third.
	 */
	@Implementation
	protected int StartLoadDocument(String InFile, String fontFile, String password, Reciever code, boolean pageModel) {
		File file = new File(InFile);
		if (!file.canRead()) {
			return 5;
		}
		try {
			return load(Files.readAllBytes(file.toPath()), password, code);
		} catch (IOException e) {
			return 5;
		}
	}

	/**
	 * DocReaderActivity's password dialog calls the wrapper with (fd, password, null), so the
	 * password arrives second here; the third is taken when the second is null.
	 */
	@Implementation
	protected int StartLoadDocumentWithFd(FileDescriptor fd, String password, String fileid, Reciever code, boolean pageModel) {
		try {
			// not closed: the descriptor belongs to the caller
			FileInputStream in = new FileInputStream(fd);
			in.getChannel().position(0);
			return load(in.readAllBytes(), password != null ? password : fileid, code);
		} catch (IOException e) {
			return 5;
		}
	}

	private static int load(byte[] data, String password, Reciever code) {
		synchronized (LOCK) {
			try {
				code.mRecieveValue = handle(Loader.loadPDF(data, password == null ? "" : password));
				return 0;
			} catch (InvalidPasswordException e) {
				return 3;
			} catch (IOException e) {
				return 4;
			}
		}
	}

	@Implementation
	protected int GetPageCount(int doc) {
		return locked(0, () -> doc(doc).getNumberOfPages());
	}

	/**
	 * PDF permission bits (0x20: annotations may be added); -1 when nothing is restricted.
	 */
	@Implementation
	protected int GetDocumentPermissions(int doc) {
		return locked(0, () -> {
			AccessPermission ap = doc(doc).getCurrentAccessPermission();
			return ap.isOwnerPermission() ? -1 : ap.getPermissionBytes();
		});
	}

	@Implementation
	protected byte[] GetDocInfoString(int doc, String key) {
		return locked(null, () -> utf16(doc(doc).getDocumentInformation().getCOSObject().getString(key)));
	}

	@Implementation
	protected int SaveDocument(int doc, String path, int dataSource, boolean removeSecurity) {
		return locked(2, () -> {
			PDDocument d = doc(doc);
			File target = new File(path).getAbsoluteFile();
			// written beside the target and renamed over it, so saving over the open file is safe
			File temp = File.createTempFile("save", ".tmp", target.getParentFile());
			try {
				d.setAllSecurityToBeRemoved(removeSecurity);
				d.save(temp, CompressParameters.NO_COMPRESSION);
				Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} finally {
				// After a successful move this finds nothing to delete; after a failure it removes
				// the leftover temp file.
				temp.delete();
			}
			return 0;
		});
	}

	// ---- outline ----

	/**
	 * Parent 0 is the outline root. An item's handle stands for its dictionary, so asking again
	 * gives the same handle.
	 */
	@Implementation
	protected int BookMarkGetFirstChild(int doc, int parent, Reciever child) {
		return locked(6, () -> {
			PDOutlineNode node = parent == 0 ? doc(doc).getDocumentCatalog().getDocumentOutline() : outline(parent);
			PDOutlineItem first = node == null ? null : node.getFirstChild();
			child.mRecieveValue = first == null ? 0 : handle(first.getCOSObject());
			return 0;
		});
	}

	@Implementation
	protected int BookMarkGetNextSibling(int doc, int reference, Reciever next) {
		return locked(6, () -> {
			PDOutlineItem sibling = outline(reference).getNextSibling();
			next.mRecieveValue = sibling == null ? 0 : handle(sibling.getCOSObject());
			return 0;
		});
	}

	@Implementation
	protected String BookMarkGetTitle(int bookMark) {
		return locked(null, () -> outline(bookMark).getTitle());
	}

	@Implementation
	protected int BookMarkGetPage(int doc, int bookMark, Reciever page) {
		return locked(6, () -> {
			PDDocument d = doc(doc);
			PDPage target = outline(bookMark).findDestinationPage(d);
			if (target == null) {
				return 9;
			}
			page.mRecieveValue = d.getPages().indexOf(target);
			return 0;
		});
	}

	// ---- pages ----

	@Implementation
	protected int LoadPage(int doc, Reciever pageHandle, int index) {
		return locked(6, () -> {
			PDDocument d = doc(doc);
			if (index < 0 || index >= d.getNumberOfPages()) {
				return 6;
			}
			pageHandle.mRecieveValue = handle(new Page(d, index));
			return 0;
		});
	}

	@Implementation
	protected int ClosePage(int page) {
		return locked(6, () -> {
			free(page);
			return 0;
		});
	}

	/**
	 * In page units: the displayed crop box times 100.
	 */
	@Implementation
	protected int GetPageSize(int page, Point point) {
		return locked(6, () -> {
			float[] size = displaySize(page(page).page);
			point.x = Math.round(size[0] * 100);
			point.y = Math.round(size[1] * 100);
			return 0;
		});
	}

	@Implementation
	protected int StartParsePage(int page, boolean annot, boolean lcd_text) {
		return locked(6, () -> {
			// Parsing finishes at once here: this only marks the page, and GetParseProgress then
			// reads 100.
			page(page).parsed = true;
			return 0;
		});
	}

	@Implementation
	protected int GetParseProgress(int page) {
		return locked(0, () -> page(page).parsed ? 100 : 0);
	}

	@Implementation
	protected int AnnotGetCount(int page, Reciever count) {
		return locked(6, () -> {
			count.mRecieveValue = page(page).page.getAnnotations().size();
			return 0;
		});
	}

	// ---- DIBs ----

	@Implementation
	protected int CreateDIB(int width, int height, int format, int stride, Reciever dib, int poolOffset) {
		return locked(6, () -> {
			if (width <= 0 || height <= 0) {
				return 6;
			}
			// format, stride and poolOffset are ignored: every DIB is ARGB, with a stride of width
			// x 4.
			dib.mRecieveValue = handle(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
			return 0;
		});
	}

	@Implementation
	protected int DestoryDIB(int dib) {
		return locked(6, () -> {
			free(dib);
			return 0;
		});
	}

	@Implementation
	protected int GetDIBWidth(int dib) {
		return locked(0, () -> dib(dib).getWidth());
	}

	@Implementation
	protected int GetDIBHeight(int dib) {
		return locked(0, () -> dib(dib).getHeight());
	}

	@Implementation
	protected int GetDIBStride(int dib) {
		return locked(0, () -> dib(dib).getWidth() * 4);
	}

	@Implementation
	protected int GetDibData(int dib) {
		return locked(0, () -> {
			dib(dib);
			// The data address is the DIB's own handle, so Memset and the array getters take a
			// handle in place of a pointer.
			return dib;
		});
	}

	/**
	 * Fills size bytes from the start of the DIB whose data address is p.
	 */
	@Implementation
	protected int Memset(int p, int byteValue, int size) {
		return locked(6, () -> {
			int[] pixels = pixels(dib(p));
			int b = byteValue & 0xFF;
			// The byte value fills whole ARGB ints; for example, size 10 with 0xFF writes 2 pixels
			// of -1 (opaque white) and leaves the last 2 bytes as they were.
			Arrays.fill(pixels, 0, Math.max(0, Math.min(pixels.length, size / 4)), b << 24 | b << 16 | b << 8 | b);
			return 0;
		});
	}

	@Implementation
	protected int GetDibPartDataAsArray(int dib, int[] arr, int offX, int offY, int w, int h) {
		return locked(6, () -> {
			dib(dib).getRGB(offX, offY, w, h, arr, 0, w);
			return 0;
		});
	}

	/**
	 * Copies the DIB from pixel offset on into arr; size -1 means as much as fits.
	 */
	@Implementation
	protected int GetDibDataAsArray(int dib, int[] arr, int offset, int size) {
		return locked(6, () -> {
			int[] pixels = pixels(dib(dib));
			int count = Math.min(arr.length, pixels.length - offset);
			System.arraycopy(pixels, offset, arr, 0, size < 0 ? count : Math.min(count, size));
			return 0;
		});
	}

	// ---- rendering and coordinates ----

	/**
	 * Draws the page scaled to w x h with its origin at (sx,sy) into the DIB, on white. Flag 1
	 * draws the annotations. Never pauses, so ContinueRenderPage has nothing left to do.
	 */
	@Implementation
	protected int StartRenderPage(int page, int dib, int startX, int startY, int sizeX, int sizeY, int rotate, int flags, Rectangle clip, boolean pause, int context) {
		// rotate, pause and context are ignored; only bit 1 of flags is read.
		return locked(6, () -> render(page(page), dib(dib), startX, startY, sizeX, sizeY, (flags & 1) != 0, clip));
	}

	@Implementation
	protected int ContinueRenderPage(int page, boolean pause, int context) {
		return 0;
	}

	/**
	 * Redraws the page with its annotations into a DIB cleared to white.
	 */
	@Implementation
	protected int AnnotRTStartRender(int dib, int page, int startX, int startY, int sizeX, int sizeY, int rotate, boolean antialias) {
		return locked(6, () -> {
			BufferedImage image = dib(dib);
			Arrays.fill(pixels(image), -1);
			return render(page(page), image, startX, startY, sizeX, sizeY, true, null);
		});
	}

	/**
	 * Nothing to do: AnnotRTStartRender redraws the whole block.
	 */
	@Implementation
	protected int AnnotTranslateRectForRTRender(int page, int startX, int startY, int sizeX, int sizeY, int rotate) {
		return 0;
	}

	@Implementation
	protected int PageToDevicePoint(int page, int startX, int startY, int sizeX, int sizeY, int rotate, Point point) {
		return locked(6, () -> {
			Point2D p = map(page(page), startX, startY, sizeX, sizeY, point.x, point.y, false);
			point.x = (int) Math.round(p.getX());
			point.y = (int) Math.round(p.getY());
			return 0;
		});
	}

	@Implementation
	protected int DeviceToPagePoint(int page, int startX, int startY, int sizeX, int sizeY, int rotate, Point point) {
		return locked(6, () -> {
			Point2D p = map(page(page), startX, startY, sizeX, sizeY, point.x, point.y, true);
			point.x = (int) Math.round(p.getX());
			point.y = (int) Math.round(p.getY());
			return 0;
		});
	}

	/**
	 * The result is normalized: left < right and top < bottom.
	 */
	@Implementation
	protected int PageToDeviceRect(int page, int startX, int startY, int sizeX, int sizeY, int rotate, Rectangle rect) {
		return locked(6, () -> {
			Page p = page(page);
			Point2D a = map(p, startX, startY, sizeX, sizeY, rect.left, rect.top, false);
			Point2D b = map(p, startX, startY, sizeX, sizeY, rect.right, rect.bottom, false);
			rect.left = (int) Math.round(Math.min(a.getX(), b.getX()));
			rect.right = (int) Math.round(Math.max(a.getX(), b.getX()));
			rect.top = (int) Math.round(Math.min(a.getY(), b.getY()));
			rect.bottom = (int) Math.round(Math.max(a.getY(), b.getY()));
			return 0;
		});
	}

	// ---- links ----

	/**
	 * Must answer 0: any other code makes the parse, and so the render, fail.
	 */
	@Implementation
	protected int LinkGetCount(int page, Reciever count, int type) {
		return locked(0, () -> {
			count.mRecieveValue = links(page(page)).size();
			return 0;
		});
	}

	@Implementation
	protected int LinkGetAreaCount(int page, int index, Reciever count) {
		return locked(6, () -> {
			float[] quads = links(page(page)).get(index).getQuadPoints();
			count.mRecieveValue = quads != null && quads.length >= 8 ? quads.length / 8 : 1;
			return 0;
		});
	}

	/**
	 * The action handle stands for the link itself.
	 */
	@Implementation
	protected int LinkGetAction(int page, int index, Reciever action) {
		return locked(6, () -> {
			action.mRecieveValue = handle(links(page(page)).get(index));
			return 0;
		});
	}

	/**
	 * Four page-space vertices of a quadrilateral, or of the link's rectangle when it has none.
	 */
	@Implementation
	protected int LinkGetArea(int page, int index, int area, Point[] points) {
		return locked(6, () -> {
			PDAnnotationLink link = links(page(page)).get(index);
			float[] q = link.getQuadPoints();
			int at = area * 8;
			if (q == null || q.length < 8) {
				PDRectangle r = link.getRectangle();
				q = new float[] { r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getLowerLeftY(),
						r.getUpperRightX(), r.getUpperRightY(), r.getLowerLeftX(), r.getUpperRightY() };
				at = 0;
			}
			for (int i = 0; i < 4; i++) {
				// Quad points are in points; multiplying by 100 gives page units.
				points[i].x = Math.round(q[at + i * 2] * 100);
				points[i].y = Math.round(q[at + i * 2 + 1] * 100);
			}
			return 0;
		});
	}

	/**
	 * Type 1 goes to a page, 3 opens a URI, 0 is anything else; size is the URI's length.
	 */
	@Implementation
	protected int ActionGetType(int doc, int action, Reciever type, Reciever size) {
		return locked(6, () -> {
			PDAnnotationLink link = link(action);
			String uri = uri(link);
			type.mRecieveValue = uri != null ? 3 : destination(link) != null ? 1 : 0;
			size.mRecieveValue = uri != null ? uri.length() : 0;
			return 0;
		});
	}

	/**
	 * The 0-based target page, or -1.
	 */
	@Implementation
	protected int ActionGetIntData(int doc, int action, int type, int dataType, int size) {
		return locked(-1, () -> pageOf(doc(doc), destination(link(action))));
	}

	@Implementation
	protected String ActionGetStringData(int doc, int action, int type, int dataType, int size) {
		return locked(null, () -> uri(link(action)));
	}

	// ---- search ----

	/**
	 * Flags: 1 match case, 2 whole words (4, consecutive, changes nothing here). 0 and the first
	 * hit current, or 9.
	 */
	@Implementation
	protected int FindFrom(int page, String pattern, int start, int flags) {
		return locked(6, () -> {
			Page p = page(page);
			String text = p.text().chars.toString();
			int n = pattern.length();
			p.hits.clear();
			p.hit = 0;
			p.hitLength = n;
			// The scan runs from start through the page text, whose words are joined by single
			// spaces. Overlapping matches are all kept: "aa" in "aaa" hits at 0 and 1. An empty
			// pattern finds nothing and gives 9.
			for (int i = Math.max(0, start); n > 0 && i + n <= text.length(); i++) {
				if (text.regionMatches((flags & 1) == 0, i, pattern, 0, n)
						&& ((flags & 2) == 0 || !isWordChar(text, i - 1) && !isWordChar(text, i + n))) {
					p.hits.add(i);
				}
			}
			return p.hits.isEmpty() ? 9 : 0;
		});
	}

	@Implementation
	protected int FindNext(int page) {
		return locked(6, () -> {
			Page p = page(page);
			if (p.hit + 1 >= p.hits.size()) {
				return 9;
			}
			p.hit++;
			return 0;
		});
	}

	@Implementation
	protected int FindPrev(int page) {
		return locked(6, () -> {
			Page p = page(page);
			if (p.hit <= 0 || p.hit > p.hits.size()) {
				return 9;
			}
			p.hit--;
			return 0;
		});
	}

	/**
	 * The current hit's rectangles, one per line it spans.
	 */
	@Implementation
	protected int CountFoundRect(int page) {
		return locked(0, () -> foundLines(page(page)).size());
	}

	@Implementation
	protected int GetFoundRect(int page, int index, Rectangle rect) {
		return locked(6, () -> {
			toRectangle(foundLines(page(page)).get(index), rect);
			return 0;
		});
	}

	// ---- selection (page-space points in, page-space rectangles out) ----

	/**
	 * Starts at the character nearest the point; 0 when the page has no text.
	 */
	@Implementation
	protected int SelectStart(int page, int x, int y) {
		return locked(0, () -> {
			Page p = page(page);
			// Points come in page units, so they are divided by 100 to get points.
			int at = p.text().charNear(x / 100.0, y / 100.0);
			return at < 0 ? 0 : handle(new Selection(p, at));
		});
	}

	@Implementation
	protected int SelectMove(int page, int x, int y, int sel) {
		return locked(6, () -> {
			Selection s = selection(sel);
			int at = s.page.text().charNear(x / 100.0, y / 100.0);
			if (at >= 0) {
				s.to = at;
			}
			return 0;
		});
	}

	@Implementation
	protected int SelectCountRect(int page, int sel) {
		return locked(0, () -> selection(sel).lines().size());
	}

	@Implementation
	protected int SelectGetRect(int page, int sel, int index, Rectangle rect) {
		return locked(6, () -> {
			toRectangle(selection(sel).lines().get(index), rect);
			return 0;
		});
	}

	@Implementation
	protected int SelectRelease(int page, int sel) {
		return locked(6, () -> {
			free(sel);
			return 0;
		});
	}

	// ---- annotations ----

	/**
	 * maxRecords bounds the undo history; every annotation type is on.
	 */
	@Implementation
	protected void AnnotSetRTModeOn(int records, int types) {
		synchronized (LOCK) {
			maxRecords = Math.max(1, records);
		}
	}

	/**
	 * Highlights the selected text, one quadrilateral per line.
	 */
	@Implementation
	protected int AnnotRTAddHighlight(int page, String author, int color, int opacity, int sel) {
		return locked(6, () -> {
			List<Rectangle2D> lines = selection(sel).lines();
			if (lines.isEmpty()) {
				return 9;
			}
			float[] quads = new float[lines.size() * 8];
			Rectangle2D all = new Rectangle2D.Double();
			all.setRect(lines.get(0));
			for (int i = 0; i < lines.size(); i++) {
				Rectangle2D r = lines.get(i);
				// Each line gives its quad as top-left, top-right, bottom-left, bottom-right; top
				// is maxY because page space is y up.
				float[] q = { (float) r.getMinX(), (float) r.getMaxY(), (float) r.getMaxX(), (float) r.getMaxY(),
						(float) r.getMinX(), (float) r.getMinY(), (float) r.getMaxX(), (float) r.getMinY() };
				System.arraycopy(q, 0, quads, i * 8, 8);
				all.add(r);
			}
			PDAnnotationHighlight annot = new PDAnnotationHighlight();
			annot.setQuadPoints(quads);
			annot.setRectangle(pdfRect(all));
			return add(page(page), annot, author, color, opacity);
		});
	}

	/**
	 * The strokes are page-space points; width is in page units (pencil size x 50).
	 */
	@Implementation
	protected int AnnotRTAddPencil(int page, Line[] lines, String author, int color, int opacity, int bezier, int width) {
		return locked(6, () -> {
			float[][] ink = new float[lines.length][];
			Rectangle2D all = null;
			for (int i = 0; i < lines.length; i++) {
				ink[i] = new float[lines[i].pointCount * 2];
				for (int j = 0; j < lines[i].pointCount; j++) {
					Point p = lines[i].points[j];
					ink[i][j * 2] = p.x / 100f;
					ink[i][j * 2 + 1] = p.y / 100f;
					if (all == null) {
						all = new Rectangle2D.Double(p.x / 100.0, p.y / 100.0, 0, 0);
					}
					all.add(p.x / 100.0, p.y / 100.0);
				}
			}
			if (all == null) {
				return 6;
			}
			// The box grows by width/100 on every side; for example, width 150 adds 1.5 pt around
			// the points.
			double margin = width / 100.0;
			all.setRect(all.getX() - margin, all.getY() - margin, all.getWidth() + 2 * margin, all.getHeight() + 2 * margin);
			PDAnnotationInk annot = new PDAnnotationInk();
			annot.setInkList(ink);
			PDBorderStyleDictionary border = new PDBorderStyleDictionary();
			border.setWidth(width / 100f);
			annot.setBorderStyle(border);
			annot.setRectangle(pdfRect(all));
			return add(page(page), annot, author, color, opacity);
		});
	}

	/**
	 * A note (text annotation) in the page-space rectangle, whose top is above its bottom.
	 */
	@Implementation
	protected int AnnotRTAddNote(int page, String author, String text, int color, int opacity, Rectangle rect) {
		return locked(6, () -> {
			PDAnnotationText annot = new PDAnnotationText();
			annot.setContents(text);
			// Either corner order is accepted: min and abs give the same box when the edges are
			// swapped.
			annot.setRectangle(new PDRectangle(Math.min(rect.left, rect.right) / 100f, Math.min(rect.top, rect.bottom) / 100f,
					Math.abs(rect.right - rect.left) / 100f, Math.abs(rect.top - rect.bottom) / 100f));
			return add(page(page), annot, author, color, opacity);
		});
	}

	/**
	 * Deletes the topmost annotation of the given types (1 note, 2 highlight, 4 pencil) at the
	 * page-space point: 0, or 9 when there is none.
	 */
	@Implementation
	protected int AnnotRTDelete(int page, Point point, int types) {
		return locked(6, () -> {
			Page p = page(page);
			int index = annotAt(p, point.x / 100.0, point.y / 100.0, types);
			if (index < 0) {
				return 9;
			}
			PDAnnotation annot = p.page.getAnnotations().get(index);
			// The annotation is detached first and then recorded with added false, so undoing this
			// step puts the same annotation back.
			attach(p.page, annot, false);
			record(new Step(p, annot, false));
			return 0;
		});
	}

	@Implementation
	protected int AnnotGetIndexAtPoint(int page, int x, int y) {
		return locked(-1, () -> annotAt(page(page), x / 100.0, y / 100.0, 7));
	}

	/**
	 * Only info type 1 (the annotation type: 1 note, 2 highlight, 4 pencil) is asked for.
	 */
	@Implementation
	protected int AnnotGetIntInfo(int page, int index, int infoType, Reciever out) {
		return locked(6, () -> {
			if (infoType != PDFNativeClass.ANNOTINFO_TYPE) {
				return 6;
			}
			out.mRecieveValue = typeOf(page(page).page.getAnnotations().get(index));
			return 0;
		});
	}

	/**
	 * Info type 2 is the author, 4 the contents; UTF-16LE.
	 */
	@Implementation
	protected byte[] AnnotGetStringInfo(int page, int index, int infoType) {
		return locked(null, () -> {
			PDAnnotation annot = page(page).page.getAnnotations().get(index);
			if (infoType == PDFNativeClass.ANNOTINFO_CONTENTS) {
				return utf16(annot.getContents());
			}
			if (infoType == PDFNativeClass.ANNOTINFO_AUTHOR && annot instanceof PDAnnotationMarkup) {
				return utf16(((PDAnnotationMarkup) annot).getTitlePopup());
			}
			return null;
		});
	}

	@Implementation
	protected int AnnotGetHistoryCount() {
		synchronized (LOCK) {
			return undoList.size();
		}
	}

	@Implementation
	protected void AnnotCleanHistroy() {
		synchronized (LOCK) {
			undoList.clear();
			redoList.clear();
		}
	}

	/**
	 * pageNo -1 only asks for the page of the record next in line (into rec); any other value
	 * undoes that record. 9 when there is none.
	 */
	@Implementation
	protected int AnnotUndo(Reciever rec, int page, int pageNo) {
		return replay(undoList, redoList, rec, pageNo, false);
	}

	@Implementation
	protected int AnnotRedo(Reciever rec, int page, int pageNo) {
		return replay(redoList, undoList, rec, pageNo, true);
	}

	// ---- reflow: the page fitted to the layout width ----

	@Implementation
	protected int AllocReflowedPage() {
		return locked(0, () -> handle(new Reflow()));
	}

	@Implementation
	protected void DestroyReflowedPage(int reflow) {
		synchronized (LOCK) {
			free(reflow);
		}
	}

	@Implementation
	protected int RFStartParse(int reflow, int page, float width, float height, boolean pageModel, int flags) {
		return locked(6, () -> {
			Reflow r = reflow(reflow);
			r.page = page(page);
			r.width = width;
			return 0;
		});
	}

	@Implementation
	protected int GetRFPageSize(int reflow, Point size) {
		return locked(6, () -> {
			Reflow r = reflow(reflow);
			float[] page = displaySize(r.page.page);
			size.x = Math.round(r.width);
			// The height keeps the page's aspect ratio: for example, width 600 on a 612 x 792 page
			// gives 776. The height argument, pageModel and flags are ignored.
			size.y = Math.round(r.width * page[1] / page[0]);
			return 0;
		});
	}

	@Implementation
	protected int RFStartRender(int dib, int reflow, int startX, int startY, int sizeX, int sizeY, int rotate, boolean antialias) {
		// The reflow draws the whole page with its annotations; rotate and antialias are ignored.
		return locked(6, () -> render(reflow(reflow).page, dib(dib), startX, startY, sizeX, sizeY, true, null));
	}

	// ---- helpers ----

	private interface Work<T> {
		T run() throws IOException;
	}

	/**
	 * Runs under the one engine lock; a failure (a stale handle included) answers onError.
	 */
	private static <T> T locked(T onError, Work<T> work) {
		synchronized (LOCK) {
			try {
				return work.run();
			} catch (IOException | RuntimeException e) {
				Log.w(TAG, "engine call failed: " + e);
				return onError;
			}
		}
	}

	private static int handle(Object o) {
		Integer h = handles.get(o);
		if (h == null) {
			h = ++lastHandle;
			objects.put(h, o);
			handles.put(o, h);
		}
		return h;
	}

	private static <T> T get(int handle, Class<T> type) {
		Object o = objects.get(handle);
		// A null object, from an unknown or freed handle, fails isInstance too, so a stale handle
		// throws here.
		if (!type.isInstance(o)) {
			throw new IllegalArgumentException("no " + type.getSimpleName() + " with handle " + handle);
		}
		return type.cast(o);
	}

	private static void free(int handle) {
		Object o = objects.remove(handle);
		if (o != null) {
			handles.remove(o);
		}
	}

	private static void freeAll() {
		for (Object o : objects.values()) {
			if (o instanceof PDDocument) {
				try {
					((PDDocument) o).close();
				} catch (IOException e) {
					Log.w(TAG, "close failed: " + e);
				}
			}
		}
		objects.clear();
		handles.clear();
		undoList.clear();
		redoList.clear();
	}

	private static PDDocument doc(int handle) {
		return get(handle, PDDocument.class);
	}

	private static Page page(int handle) {
		return get(handle, Page.class);
	}

	private static BufferedImage dib(int handle) {
		return get(handle, BufferedImage.class);
	}

	private static Selection selection(int handle) {
		return get(handle, Selection.class);
	}

	private static Reflow reflow(int handle) {
		return get(handle, Reflow.class);
	}

	private static PDAnnotationLink link(int handle) {
		return get(handle, PDAnnotationLink.class);
	}

	private static PDOutlineItem outline(int handle) {
		return new PDOutlineItem(get(handle, COSDictionary.class));
	}

	private static int[] pixels(BufferedImage image) {
		return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
	}

	private static byte[] utf16(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_16LE);
	}

	/**
	 * Width and height of the page as shown, in points: the crop box, turned by /Rotate.
	 */
	private static float[] displaySize(PDPage page) {
		PDRectangle crop = page.getCropBox();
		return page.getRotation() % 180 == 0 ? new float[] { crop.getWidth(), crop.getHeight() }
				: new float[] { crop.getHeight(), crop.getWidth() };
	}

	/**
	 * Page space to device space for the page drawn at w x h with its origin at (sx,sy).
	 */
	private static AffineTransform toDevice(PDPage page, int sx, int sy, int w, int h) {
		PDRectangle crop = page.getCropBox();
		float cw = crop.getWidth(), ch = crop.getHeight();
		float[] size = displaySize(page);
		AffineTransform t = AffineTransform.getTranslateInstance(sx, sy);
		// This scales points to pixels, and the 0.01 at the end turns page units into points. For
		// example, a 612 pt wide page at rotation 0, with its crop corner at 0 and drawn 1224 px
		// wide, scales by 2, so page x 30600 lands at sx + 612.
		t.scale(w / size[0], h / size[1]);
		// user space from the crop box corner (y up) to the page as shown (y down), turned clockwise
		switch (page.getRotation()) {
			case 90:
				t.concatenate(new AffineTransform(0, 1, 1, 0, 0, 0));
				break;
			case 180:
				t.concatenate(new AffineTransform(-1, 0, 0, 1, cw, 0));
				break;
			case 270:
				t.concatenate(new AffineTransform(0, -1, -1, 0, ch, cw));
				break;
			default:
				t.concatenate(new AffineTransform(1, 0, 0, -1, 0, ch));
				break;
		}
		t.translate(-crop.getLowerLeftX(), -crop.getLowerLeftY());
		t.scale(0.01, 0.01);
		return t;
	}

	private static Point2D map(Page p, int sx, int sy, int w, int h, double x, double y, boolean toPage) {
		AffineTransform t = toDevice(p.page, sx, sy, w, h);
		try {
			return toPage ? t.inverseTransform(new Point2D.Double(x, y), null) : t.transform(new Point2D.Double(x, y), null);
		} catch (NoninvertibleTransformException e) {
			throw new IllegalArgumentException("empty device size " + w + "x" + h);
		}
	}

	private static int render(Page p, BufferedImage dib, int sx, int sy, int w, int h, boolean annotations, Rectangle clip) throws IOException {
		if (w <= 0 || h <= 0) {
			return 6;
		}
		float[] size = displaySize(p.page);
		PDFRenderer renderer = new PDFRenderer(p.pd);
		if (!annotations) {
			renderer.setAnnotationsFilter(annotation -> false);
		}
		Graphics2D g = dib.createGraphics();
		try {
			// PDFBox clears the page area with the background colour first
			g.setBackground(Color.WHITE);
			if (clip != null) {
				g.clipRect(clip.left, clip.top, clip.right - clip.left, clip.bottom - clip.top);
			}
			g.translate(sx, sy);
			renderer.renderPageToGraphics(p.index, g, w / size[0], h / size[1]);
		} finally {
			g.dispose();
		}
		return 0;
	}

	private static void toRectangle(Rectangle2D r, Rectangle out) {
		out.left = (int) Math.round(r.getMinX() * 100);
		out.right = (int) Math.round(r.getMaxX() * 100);
		out.top = (int) Math.round(r.getMaxY() * 100);
		out.bottom = (int) Math.round(r.getMinY() * 100);
	}

	private static PDRectangle pdfRect(Rectangle2D r) {
		return new PDRectangle((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
	}

	private static boolean isWordChar(String s, int i) {
		return i >= 0 && i < s.length() && Character.isLetterOrDigit(s.charAt(i));
	}

	private static List<Rectangle2D> foundLines(Page p) {
		if (p.hits.isEmpty()) {
			return new ArrayList<Rectangle2D>();
		}
		int from = p.hits.get(p.hit);
		return p.text().lines(from, from + p.hitLength);
	}

	private static List<PDAnnotationLink> links(Page p) throws IOException {
		// The list is built once per Page and kept. Links without a rectangle are left out, so
		// indices always match LinkGetCount.
		if (p.links == null) {
			p.links = new ArrayList<PDAnnotationLink>();
			for (PDAnnotation a : p.page.getAnnotations()) {
				if (a instanceof PDAnnotationLink && a.getRectangle() != null) {
					p.links.add((PDAnnotationLink) a);
				}
			}
		}
		return p.links;
	}

	private static String uri(PDAnnotationLink link) {
		return link.getAction() instanceof PDActionURI ? ((PDActionURI) link.getAction()).getURI() : null;
	}

	private static PDDestination destination(PDAnnotationLink link) throws IOException {
		PDDestination dest = link.getDestination();
		if (dest == null && link.getAction() instanceof PDActionGoTo) {
			dest = ((PDActionGoTo) link.getAction()).getDestination();
		}
		return dest;
	}

	private static int pageOf(PDDocument d, PDDestination dest) throws IOException {
		if (dest instanceof PDNamedDestination) {
			dest = d.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
		}
		if (!(dest instanceof PDPageDestination)) {
			return -1;
		}
		PDPageDestination pageDest = (PDPageDestination) dest;
		return pageDest.getPage() != null ? d.getPages().indexOf(pageDest.getPage()) : pageDest.getPageNumber();
	}

	private static int typeOf(PDAnnotation a) {
		if (a instanceof PDAnnotationText) {
			return PDFNativeClass.ANNOT_NOTE;
		}
		if (a instanceof PDAnnotationHighlight) {
			return PDFNativeClass.ANNOT_HIGHLIGHT;
		}
		return a instanceof PDAnnotationInk ? PDFNativeClass.ANNOT_PENCIL : PDFNativeClass.ANNOT_UNKNOWN;
	}

	/**
	 * Index of the topmost annotation of the given types at the point (in points), or -1. A pencil
	 * stroke counts when the point is within its width (at least 5 pt) of one of its points.
	 */
	private static int annotAt(Page p, double x, double y, int types) throws IOException {
		List<PDAnnotation> annots = p.page.getAnnotations();
		for (int i = annots.size() - 1; i >= 0; i--) {
			PDAnnotation a = annots.get(i);
			if ((typeOf(a) & types) == 0) {
				continue;
			}
			if (a instanceof PDAnnotationInk) {
				PDBorderStyleDictionary border = ((PDAnnotationInk) a).getBorderStyle();
				// For example, a stroke saved with width 2 pt still reaches 5 pt.
				double reach = Math.max(5, border == null ? 0 : border.getWidth());
				for (float[] path : ((PDAnnotationInk) a).getInkList()) {
					for (int j = 0; j + 1 < path.length; j += 2) {
						if (Point2D.distance(path[j], path[j + 1], x, y) <= reach) {
							return i;
						}
					}
				}
			} else if (a.getRectangle() != null && a.getRectangle().contains((float) x, (float) y)) {
				return i;
			}
		}
		return -1;
	}

	private static int add(Page p, PDAnnotationMarkup annot, String author, int color, int opacity) throws IOException {
		annot.setTitlePopup(author);
		// color is read as 0xRRGGBB, and its top byte is ignored; opacity is a percentage, so 50
		// gives 0.5.
		annot.setColor(new PDColor(new float[] { (color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f },
				PDDeviceRGB.INSTANCE));
		annot.setConstantOpacity(opacity / 100f);
		annot.setPrinted(true);
		annot.constructAppearances(p.pd);
		attach(p.page, annot, true);
		record(new Step(p, annot, true));
		return 0;
	}

	private static void attach(PDPage page, PDAnnotation annot, boolean on) throws IOException {
		List<PDAnnotation> annots = page.getAnnotations();
		annots.removeIf(a -> a.getCOSObject() == annot.getCOSObject());
		if (on) {
			annots.add(annot);
		}
		page.setAnnotations(annots);
	}

	private static void record(Step step) {
		undoList.add(step);
		redoList.clear();
		while (undoList.size() > maxRecords) {
			undoList.remove(0);
		}
	}

	private static int replay(List<Step> from, List<Step> to, Reciever rec, int pageNo, boolean redo) {
		return locked(6, () -> {
			if (from.isEmpty()) {
				return 9;
			}
			Step step = from.get(from.size() - 1);
			rec.mRecieveValue = step.pageIndex;
			if (pageNo != -1) {
				// Because on is (added == redo), an added step is detached on undo and re-attached
				// on redo, and a deleted step the other way round.
				attach(step.page, step.annot, step.added == redo);
				to.add(from.remove(from.size() - 1));
			}
			return 0;
		});
	}

	// ---- engine objects ----

	/**
	 * A loaded page; its text is extracted on the first search or selection.
	 */
	@DoNotInstrument
	static class Page {
		final PDDocument pd;
		final int index;
		final PDPage page;
		boolean parsed;
		List<PDAnnotationLink> links;
		private PageText text;
		final List<Integer> hits = new ArrayList<Integer>();
		int hit;
		int hitLength;

		Page(PDDocument pd, int index) {
			this.pd = pd;
			this.index = index;
			this.page = pd.getPage(index);
		}

		PageText text() {
			if (text == null) {
				text = new PageText(pd, index);
			}
			return text;
		}
	}

	@DoNotInstrument
	static class Selection {
		final Page page;
		final int from;
		int to;

		Selection(Page page, int at) {
			this.page = page;
			this.from = at;
			this.to = at;
		}

		List<Rectangle2D> lines() {
			// Both ends are included: from 3 and to 5 cover characters 3, 4 and 5, since the end
			// passed to lines is exclusive.
			return page.text().lines(Math.min(from, to), Math.max(from, to) + 1);
		}
	}

	@DoNotInstrument
	static class Reflow {
		Page page;
		float width;
	}

	/**
	 * One undo record: an annotation added to or deleted from a page.
	 */
	@DoNotInstrument
	static class Step {
		final PDPage page;
		final int pageIndex;
		final PDAnnotation annot;
		final boolean added;

		Step(Page p, PDAnnotation annot, boolean added) {
			this.page = p.page;
			this.pageIndex = p.index;
			this.annot = annot;
			this.added = added;
		}
	}
}
