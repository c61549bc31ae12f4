/*
 * Checks that FileUtils.listFiles leaves out dot-named entries, puts directories before files with
 * each group ordered by name, and returns unselected FileItem rows. It also checks that a missing
 * directory lists as empty, and that FileUtils.getMimeType resolves an extension or a file name in
 * any letter case, returning null when none matches.
 */
package mobi.obvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.obvirix.filetype.FileUtils;
import mobi.obvirix.model.FileItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The directory listing the file browser shows, and the MIME lookup tasks are stored with.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /**
     * Each test gets a fresh directory, which the rule deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listFilesPutsVisibleDirectoriesFirstThenFilesEachByName() throws Exception {
        folder.newFile("b.3g2");
        folder.newFile("A.wma");
        folder.newFile(".hidden");
        folder.newFolder("zeta");
        folder.newFolder("Alpha");
        folder.newFolder(".cache");

        // The list comes back untyped, so each row is cast to FileItem to read its file.
        List<?> items = FileUtils.listFiles(folder.getRoot().getAbsolutePath());

        List<String> names = new ArrayList<String>();
        for (Object item : items) {
            names.add(((FileItem) item).getFile().getName());
        }
        // The dot-named file and folder are absent, and both folders come ahead of both files.
        assertEquals(java.util.Arrays.asList("Alpha", "zeta", "A.wma", "b.3g2"), names);
        // Rows start unselected.
        assertEquals(false, ((FileItem) items.get(0)).isSelected());
    }

    @Test
    public void listFilesOfMissingDirectoryIsEmpty() {
        // Nothing named "none" is ever created, so an absent path yields an empty list rather than
        // an error.
        assertEquals(0, FileUtils.listFiles(new File(folder.getRoot(), "none").getAbsolutePath()).size());
    }

    @Test
    public void mimeTypeComesFromTheMimetypesTableByExtensionAnyCase() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("video/3gpp2", FileUtils.getMimeType(context, "3g2"));
        // Upper case resolves like lower case.
        assertEquals("audio/x-ms-wma", FileUtils.getMimeType(context, "WMA"));
        // A whole file name resolves like its extension alone.
        assertEquals("audio/x-ms-wma", FileUtils.getMimeType(context, "song.wma"));
        assertNull(FileUtils.getMimeType(context, "nosuchext"));
    }
}
