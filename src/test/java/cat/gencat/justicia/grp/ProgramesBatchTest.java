/*
 * Tests run each batch main class in its own JVM, as a child process, and check its exit code, its
 * daily log and, when a server is up, which remote method it called. The helpers build the java
 * command from the current java.home and class path, write client.properties into a temporary
 * folder, pick a free port, and read the log named after the batch and today's date. The
 * parameterized case starts ServidorProcesCron on that port and waits for its ready line on
 * stdout. It then runs the program and reads the next stdout line, which is the name of the method
 * the server received. The error cases run only EnviarRequeriments.
 */
package cat.gencat.justicia.grp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Proves dels programes batch tal com els arrenca el planificador, cadascun en la seva JVM.
 */
@RunWith(Enclosed.class)
public class ProgramesBatchTest {

	/**
	 * Codi de retorn del servidor substitut, diferent d'1 i de 8.
	 */
	static final int CODI = 3;

	/**
	 * Arrenca una classe main en una JVM nova amb el classpath de les proves.
	 */
	static Process arrencar(String classe, String... args) throws Exception {
		// Four fixed slots come before the caller's arguments: the java executable, -cp, the class
		// path and the main class. That is why the array is four longer than args.
		final String[] ordre = new String[args.length + 4];
		ordre[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ordre[1] = "-cp";
		ordre[2] = System.getProperty("java.class.path");
		ordre[3] = classe;
		System.arraycopy(args, 0, ordre, 4, args.length);
		// Stderr is inherited so the child's errors appear in the test output, while stdout stays
		// piped so the caller can read the server's ready line and method names.
		return new ProcessBuilder(ordre).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}

	/**
	 * Executa un programa batch i en retorna el codi de sortida.
	 */
	static int executar(String programa, String... args) throws Exception {
		final Process proces = arrencar("cat.gencat.justicia.grp." + programa, args);
		// waitFor returns false on timeout, so a hung program fails here after 60 seconds instead
		// of blocking the suite, and exitValue is read only after the process has ended.
		assertTrue(proces.waitFor(60, TimeUnit.SECONDS));
		return proces.exitValue();
	}

	/**
	 * Un port lliure d'aquesta m&agrave;quina.
	 */
	static int portLliure() throws Exception {
		// Port 0 makes the system pick a free port, and try-with-resources closes the socket
		// before returning so a child process can bind that number.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Escriu el fitxer de propietats del client.
	 */
	static String propietats(File carpeta, String contingut) throws Exception {
		final File fitxer = new File(carpeta, "client.properties");
		Files.write(fitxer.toPath(), contingut.getBytes(StandardCharsets.ISO_8859_1));
		return fitxer.getPath();
	}

	/**
	 * Text del primer log del dia d'un batch.
	 */
	static String log(File carpeta, String batch) throws Exception {
		// Only the -001 file is read, so each test expects its run to write the first log of the
		// day in a fresh folder, for example EnviarRequerimentsControlM-yyyyMMdd-001.log.
		final String nom = batch + "-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-001.log";
		return new String(Files.readAllBytes(new File(carpeta, nom).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Cada programa contra el servidor substitut.
	 */
	@RunWith(Parameterized.class)
	public static class CadaPrograma {

		/**
		 * Each row holds the main class, the prefix expected in the log file name, and the method
		 * name the server must print. The CessarRequerimentsTemis row expects its log under the
		 * method's name.
		 */
		@Parameters(name = "{0}")
		public static Collection<Object[]> programes() {
			return Arrays.asList(new Object[][] {
				{ "EnviarRequeriments", "EnviarRequerimentsControlM", "realitzarEnviamentViaProcesCronificat" },
				{ "CessarRequeriments", "CessarRequerimentsControlM", "realitzarCessamentReqViaProcesCronificat" },
				{ "CessarRequerimentsTemis", "reintentarCessamentT2ViaProcesCron", "reintentarCessamentT2ViaProcesCron" },
				{ "ItineracioAutomaticaRequeriments", "ItineracioAutomaticaRequerimentsControlM", "realitzarItineracioAutomaticaViaProcesCronificat" },
				{ "ProcesAutomaticValidacio", "ValidacionsAutomatiquesControlM", "procesAutomaticValidacio" },
				{ "QuadrarRequeriments", "QuadrarRequerimentsControlM", "realitzarQuadramentViaProcesCronificat" },
				{ "ReenviarRequerimentsAmbErrorsCom", "ReenviarRequerimentsAmbErrorsComControlM", "realitzarReenviamentComunicacionsAmbErrorsViaProcesCronificat" },
			});
		}

		@Rule
		public TemporaryFolder carpeta = new TemporaryFolder();

		private final String programa;

		private final String batch;

		private final String metode;

		public CadaPrograma(String programa, String batch, String metode) {
			this.programa = programa;
			this.batch = batch;
			this.metode = metode;
		}

		@Test
		public void cridaElSeuProcesISurtAmbElCodiDelServidor() throws Exception {
			final int port = portLliure();
			final Process servidor = arrencar("cat.gencat.justicia.grp.ejb.ServidorProcesCron", "" + port, "" + CODI);
			try {
				final BufferedReader sortida = new BufferedReader(new InputStreamReader(servidor.getInputStream(), StandardCharsets.UTF_8));
				// Blocks until the server's first line arrives, so the program never starts before
				// the registry is bound.
				assertTrue(sortida.readLine().startsWith("ServidorProcesCron preparat"));

				final File logs = new File(carpeta.getRoot(), "logs");
				final String fitxer = propietats(carpeta.getRoot(), "entorn.invoker.t3=t3://localhost:" + port + "\n");
				// An exit code equal to CODI shows the program passed on the remote call's result,
				// because 1 and 8 are the codes the other tests expect for the program's own
				// failures.
				assertEquals(CODI, executar(programa, fitxer, logs.getPath()));
				// Checks that the program called its own process and not one of the other six.
				assertEquals(metode, sortida.readLine());
				assertTrue(log(logs, batch).contains("Crida efectuada"));
			} finally {
				// The finally block stops the server even when an assertion fails, so its JVM and
				// port do not outlive the test.
				servidor.destroy();
			}
		}
	}

	/**
	 * Camins d'error, comuns als set programes.
	 */
	public static class Errors {

		@Rule
		public TemporaryFolder carpeta = new TemporaryFolder();

		@Test
		public void ambUnNombreDArgumentsErroniSurtAmb1SenseLog() throws Exception {
			final File logs = new File(carpeta.getRoot(), "logs");
			final String fitxer = propietats(carpeta.getRoot(), "entorn.invoker.t3=t3://localhost:" + portLliure() + "\n");
			// A third argument must give exit 1 and leave no logs folder, so the test expects the
			// argument check to come before any log is opened.
			assertEquals(1, executar("EnviarRequeriments", fitxer, logs.getPath(), "sobrer"));
			assertFalse(logs.exists());
		}

		@Test
		public void senseAdrecaALesPropietatsSurtAmb8() throws Exception {
			final File logs = new File(carpeta.getRoot(), "logs");
			// Without the entorn.invoker.t3 key the test expects exit 8 and a NullPointerException
			// in the log.
			assertEquals(8, executar("EnviarRequeriments", propietats(carpeta.getRoot(), "altra.clau=valor\n"), logs.getPath()));
			assertTrue(log(logs, "EnviarRequerimentsControlM").contains("java.lang.NullPointerException"));
		}

		@Test
		public void senseServidorSurtAmb8() throws Exception {
			final File logs = new File(carpeta.getRoot(), "logs");
			// No registry listens on the free port, so the lookup fails, and the test expects exit
			// 8 with the NamingException logged at ERROR level.
			final String fitxer = propietats(carpeta.getRoot(), "entorn.invoker.t3=t3://localhost:" + portLliure() + "\n");
			assertEquals(8, executar("EnviarRequeriments", fitxer, logs.getPath()));
			assertTrue(log(logs, "EnviarRequerimentsControlM").contains("[ERROR]: javax.naming.NamingException"));
		}
	}
}
