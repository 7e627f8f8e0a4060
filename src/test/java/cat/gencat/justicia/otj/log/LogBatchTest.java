/*
 * Tests LogBatch directly in a temporary folder: how today's log file is numbered, that the file
 * appears only on the first write, and which levels a WARN log keeps.
 */
package cat.gencat.justicia.otj.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Proves de les regles del log dels batch: numeraci&oacute; dels fitxers i nivells.
 */
public class LogBatchTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final String prefix = "Batch-" + new SimpleDateFormat("yyyyMMdd").format(new Date());

	@Test
	public void elFitxerNouSegueixElNumeroMesAltDelDiaINomesEsCreaEnEscriure() throws Exception {
		File dir = carpeta.getRoot();
		new File(dir, prefix + "-001.log").createNewFile();
		new File(dir, prefix + "-007.log").createNewFile();

		// Only constructing the log, with no write, must leave the folder with just the two
		// prepared files.
		new LogBatch(dir.getPath(), "Batch", "DEBUG");
		assertEquals(2, dir.list().length);

		// With 001 and 007 present, the first write creates 008, so the number follows the highest
		// existing one and does not fill the gap at 002.
		new LogBatch(dir.getPath(), "Batch", "DEBUG").info("hola");
		String[] fitxers = dir.list();
		Arrays.sort(fitxers);
		assertArrayEquals(new String[] { prefix + "-001.log", prefix + "-007.log", prefix + "-008.log" }, fitxers);
	}

	@Test
	public void unLogWarnNomesEscriuWarnIErrorIAmbLaTraca() throws Exception {
		File dir = carpeta.getRoot();
		// The level is given in lower case, so this also expects the level name to be matched
		// without regard to case.
		LogBatch log = new LogBatch(dir.getPath(), "Batch", "warn");
		log.debug("linia debug");
		log.info("linia info");
		log.warn("linia warn");
		log.error("linia error", new IllegalStateException("causa"));

		String text = new String(Files.readAllBytes(new File(dir, prefix + "-001.log").toPath()), StandardCharsets.UTF_8);
		assertFalse(text.contains("linia debug"));
		assertFalse(text.contains("linia info"));
		assertTrue(text.contains("linia warn"));
		assertTrue(text.contains("linia error"));
		assertTrue(text.contains("java.lang.IllegalStateException: causa"));
		// A stack frame line naming this test class shows that the whole trace is written, not
		// only the exception message.
		assertTrue(text.contains("\tat " + getClass().getName()));
	}
}
