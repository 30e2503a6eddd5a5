/*
 * Builds the two test PDFs with PDFBox and puts them on a new Phone's card. write lays out five A4
 * pages of Helvetica text, adds the two link annotations to page 1 and the three-item outline, and
 * encrypts the copy that has a password. It saves each file under target/pdfs, and create then
 * pushes it to /sdcard/books. newProcess runs before the Phone exists, so the app starts with its
 * singletons cleared.
 */
package com.Zaltero.Mobile.PDF;

import com.dorlador.edu.Phone;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.File;

/**
 * A phone for the reader's tests, with two PDFs on its card: /sdcard/books/book.pdf, five A4
 * pages ("Page n" on each, "zebra" only on page 3, an outline Chapter 1 › Section 1.1, Chapter 2,
 * and on page 1 a link to page 4 at the top left and a web link below it), and
 * /sdcard/books/locked.pdf, the same book locked with the password "secret".
 */
final class ReaderPhone {
	private ReaderPhone() {
	}

	/** A new phone with the two PDFs, its app in a new process. */
	static Phone create() throws Exception {
		newProcess();
		Phone phone = new Phone();
		phone.run("push " + write(new File("target/pdfs/book.pdf"), null) + " /sdcard/books/book.pdf");
		phone.run("push " + write(new File("target/pdfs/locked.pdf"), "secret") + " /sdcard/books/locked.pdf");
		return phone;
	}

	/** A new process for the app: the last one's ends, and the reader's update file counts as fetched, as when a process starts. */
	static void newProcess() throws Exception {
		Phone.endLastProcess();
		NetLoaderHelper.mUpdatetFileState = NetLoaderHelper.UpdatetFileState_Successed;
	}

	private static File write(File file, String password) throws Exception {
		// A file already on disk is reused as it is, so the PDFs are built once per build folder.
		// A change to their layout here shows only after target/pdfs is cleared.
		if (file.isFile()) return file;
		file.getParentFile().mkdirs();
		try (PDDocument doc = new PDDocument()) {
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			for (int n = 1; n <= 5; n++) {
				PDPage page = new PDPage(PDRectangle.A4);
				doc.addPage(page);
				try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
					text.beginText();
					text.setFont(font, 28);
					text.newLineAtOffset(60, 760);
					text.showText("Page " + n);
					text.newLineAtOffset(0, -400);
					text.showText(n == 3 ? "The zebra" : "Some text");
					text.endText();
				}
			}
			PDActionGoTo goTo = new PDActionGoTo();
			PDPageFitDestination dest = new PDPageFitDestination();
			// getPage counts from zero: index 3 is page 4, the go-to link's target, and index 0 is
			// page 1.
			dest.setPage(doc.getPage(3));
			goTo.setDestination(dest);
			PDActionURI uri = new PDActionURI();
			uri.setURI("http://example.com/");
			// PDRectangle takes left, bottom, width and height. The go-to link covers 50 to 250
			// across and 700 to 740 up; the web link covers 600 to 640 up, below it.
			link(doc.getPage(0), new PDRectangle(50, 700, 200, 40), goTo);
			link(doc.getPage(0), new PDRectangle(50, 600, 200, 40), uri);

			PDDocumentOutline outline = new PDDocumentOutline();
			doc.getDocumentCatalog().setDocumentOutline(outline);
			PDOutlineItem one = heading(outline, null, "Chapter 1", doc.getPage(0));
			heading(outline, one, "Section 1.1", doc.getPage(1));
			heading(outline, null, "Chapter 2", doc.getPage(3));
			if (password != null) {
				// The user password opens the book. The owner password is made from it with an
				// owner- prefix, so the two differ.
				StandardProtectionPolicy policy = new StandardProtectionPolicy("owner-" + password, password, new AccessPermission());
				policy.setEncryptionKeyLength(128);
				doc.protect(policy);
			}
			doc.save(file);
		}
		return file;
	}

	private static void link(PDPage page, PDRectangle at, PDAction action) throws Exception {
		PDAnnotationLink link = new PDAnnotationLink();
		link.setRectangle(at);
		link.setAction(action);
		page.getAnnotations().add(link);
	}

	private static PDOutlineItem heading(PDDocumentOutline outline, PDOutlineItem parent, String title, PDPage page) {
		PDOutlineItem item = new PDOutlineItem();
		item.setTitle(title);
		item.setDestination(page);
		// With no parent the item goes at the outline's top level; otherwise it becomes the last
		// child of that item, as Section 1.1 does under Chapter 1.
		if (parent == null) outline.addLast(item); else parent.addLast(item);
		return item;
	}
}
