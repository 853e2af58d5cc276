/*
 * Runs Test.main and checks that it created d:/b/hh/t.txt; afterwards the file and each of its
 * parent folders are removed.
 */
package com.cn.mr.util;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;

/** Test.main creates d:/b/hh/t.txt (relative to the working folder here). */
public class TestMainTest {

	private final File file = new File("d:/b/hh/t.txt");

	@org.junit.Test
	public void createsTheFileAndItsFolders() {
		Test.main(new String[0]);
		assertTrue(file.isFile());
	}

	@After
	public void removeIt() {
		// Walks up from the file; delete returns false and changes nothing on a folder that still
		// holds other entries.
		for (File f = file; f != null; f = f.getParentFile()) {
			f.delete();
		}
	}
}
