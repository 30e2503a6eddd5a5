/*
 * Calls the history and favourites managers directly, with no screens. Each test first ends the
 * last process, so the managers' static instances are cleared, then adds entries and reads the
 * stored paths back by position. History positions go through changePositionByPosition before
 * getFilenameByPosition; favourites are read both raw and through it.
 */
package com.Zaltero.Mobile.PDF;

import static org.junit.Assert.assertEquals;

import com.Zaltero.manager.HistoryManager;
import com.Zaltero.manager.HobbyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** The slots that the reader's history and favourites keep in their preferences. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderListsTest {
	@Test
	public void historyKeepsTheTwentyNewestAndAReopenedBookComesFirst() throws Exception {
		ReaderPhone.newProcess();
		HistoryManager history = HistoryManager.getHistoryManager(RuntimeEnvironment.getApplication());
		// Twenty-one entries are added, 0.pdf to 20.pdf: the oldest, 0.pdf, drops out, and isExcit
		// gives -1 for it.
		for (int n = 0; n <= 20; n++) {
			history.addHistory(new Object[] {null, "/sdcard/" + n + ".pdf", "time", null, 0, -1, -1, -1});
		}
		assertEquals(-1, history.isExcit("/sdcard/0.pdf"));
		assertEquals("/sdcard/20.pdf", history.getFilenameByPosition(history.changePositionByPosition(0)));
		// Adding 5.pdf again moves it to the front with no duplicate. 20.pdf then comes second and
		// 1.pdf last, at position 19, twenty entries in all.
		history.addHistory(new Object[] {null, "/sdcard/5.pdf", "time", null, 0, -1, -1, -1});
		assertEquals("/sdcard/5.pdf", history.getFilenameByPosition(history.changePositionByPosition(0)));
		assertEquals("/sdcard/20.pdf", history.getFilenameByPosition(history.changePositionByPosition(1)));
		assertEquals("/sdcard/1.pdf", history.getFilenameByPosition(history.changePositionByPosition(19)));
	}

	@Test
	public void aDeletedFavouriteLeavesTheOthersInOrder() throws Exception {
		ReaderPhone.newProcess();
		HobbyManager hobby = HobbyManager.getHobbyManager(RuntimeEnvironment.getApplication());
		for (String name : new String[] {"a", "b", "c"}) {
			hobby.addHobby(new Object[] {0, "/sdcard/" + name + ".pdf", "time", 0});
		}
		// After b.pdf is deleted, a.pdf and c.pdf close up to raw positions 0 and 1.
		hobby.delhobbyByOne(hobby.getPositionByFilename(new StringBuffer("/sdcard/b.pdf")));
		assertEquals(-1, hobby.isExcit("/sdcard/b.pdf"));
		assertEquals("/sdcard/a.pdf", hobby.getFilenameByPosition(0));
		assertEquals("/sdcard/c.pdf", hobby.getFilenameByPosition(1));
		// Through changePositionByPosition, d.pdf, the newest, is first, and a.pdf, the oldest of
		// three, is at 2.
		hobby.addHobby(new Object[] {0, "/sdcard/d.pdf", "time", 0});
		assertEquals("/sdcard/d.pdf", hobby.getFilenameByPosition(hobby.changePositionByPosition(0)));
		assertEquals("/sdcard/a.pdf", hobby.getFilenameByPosition(hobby.changePositionByPosition(2)));
	}
}
