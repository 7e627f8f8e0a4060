package cat.gencat.justicia.otj.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Proporcionar una classe log simple, a nivell de proces en batch.<br />
 * <br />
 * Els nivells definits son DEBUG, INFO, WARN, ERROR, FATAL i OFF. S'escriu el log segons el nivell definit.
 */
public class LogBatch {	
	private static final int DEBUG_LEVEL	= 0;
	private static final int INFO_LEVEL		= 1;
	private static final int WARN_LEVEL		= 2;
	private static final int ERROR_LEVEL	= 3;
	private static final int FATAL_LEVEL	= 4;
	private static final int OFF_LEVEL		= 5;
	
	private static final String DEBUG_LEVEL_STR	= "DEBUG";
	private static final String INFO_LEVEL_STR	= "INFO";
	private static final String WARN_LEVEL_STR	= "WARN";
	private static final String ERROR_LEVEL_STR	= "ERROR";
	private static final String FATAL_LEVEL_STR	= "FATAL";
	private static final String OFF_LEVEL_STR	= "OFF";

	private static final String[] TEXT_LEVEL = new String[] { 
		DEBUG_LEVEL_STR,
		INFO_LEVEL_STR,
		WARN_LEVEL_STR,
		ERROR_LEVEL_STR,
		FATAL_LEVEL_STR,
		OFF_LEVEL_STR
	};
	
	private PrintWriter logOutput = null;
	
	private int level = DEBUG_LEVEL;
	
	private String fileName; 

	private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss,SSS");
	
	/**
	 * Crear una classe de log on indicar el nom del fitxer i 
	 * el nivell de log desitjat. 
	 * 
	 * @param dirName Directori del log a generar.
	 * @param batchName Nom del batch a utilitzar avi del nom del fitxer de log.
	 * @param levelStr El nivell del log se garbejara la informacio.
	 */
	public LogBatch(String dirName, String batchName, String levelStr) {
		// The file name is fixed once here; the file itself is only created on the first write, so
		// a logger that never writes leaves no file.
		fileName = dirName + File.separatorChar + getNextFileName(dirName, batchName);
		// Unknown, null or empty level strings fall back to DEBUG, so a misspelt level logs
		// everything rather than nothing.
		level = calculateLevel(levelStr);
	}
	
	/**
	 * Obrir el log per escriure les dades.
	 * 
	 * @return Correctes la obertura del log. 
	 */
	private boolean openLog() {
		if (logOutput == null) {
			try {
				// Opening with PrintWriter truncates an existing file; the numbered name from
				// getNextFileName keeps earlier runs of the same day from being overwritten.
				logOutput = new PrintWriter(fileName);
				logOutput.println("Nivell de log <" + TEXT_LEVEL[level] + ">");
				logOutput.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace(System.err);
			}
		}
		// A failed open leaves logOutput null, so the next write tries to open again instead of
		// giving up for good.
		return logOutput != null;
	}
	
	/**
	 * Llegir o definir el nivell de log segons l'string.
	 * 
	 * @param levelStr El nivell del log.
	 * @return El nivell del log.
	 */
	private int calculateLevel(String levelStr) {
		// Posar el nivell par defecte sempre.
		level = DEBUG_LEVEL;
		
		if (DEBUG_LEVEL_STR.equalsIgnoreCase(levelStr)) {
			level = DEBUG_LEVEL;
		} else if (INFO_LEVEL_STR.equalsIgnoreCase(levelStr)) {
			level = INFO_LEVEL;
		} else if (WARN_LEVEL_STR.equalsIgnoreCase(levelStr)) {
			level = WARN_LEVEL;
		} else if (ERROR_LEVEL_STR.equalsIgnoreCase(levelStr)) {
			level = ERROR_LEVEL;
		} else if (FATAL_LEVEL_STR.equalsIgnoreCase(levelStr)) {
			level = FATAL_LEVEL;
		} else if (OFF_LEVEL_STR.equalsIgnoreCase(levelStr)) {
			level = OFF_LEVEL;
		} else {
			level = DEBUG_LEVEL;
		}
		return level;
	}
	
	/**
	 * Buscar el nom del proper fitxer de log a generar. 
	 * 
	 * @param dirName Directori on es troba el fitxer de log.
	 * @param batchName Nom del batch per posar al nom del fitxer de log.
	 * @return El nom del fitxer de log.
	 */
	private String getNextFileName(String dirName, String batchName) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date ara = new Date();
		String batchNameDateFileName = batchName + "-" + sdf.format(ara);
 
		File dir = new File(dirName);
		int max = 0;
		// mkdirs returns true only when it created the directory now, so there can be no earlier
		// files and numbering starts at 001.
		if (dir.mkdirs()) {
			// El directori es l'inicial. No hi ha dades.
		} else {
			// The +1 skips the dash after the date; for "batch-20240101-007.log" the prefix is 14
			// characters and the number starts at index 15.
			int posNumber = batchNameDateFileName.length() + 1;
			FilenameFilter filter = new LogFileBatchFilter(batchNameDateFileName);
			String[] files = dir.list(filter);

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					// A file that matches the prefix but lacks a dash, a number or a dot makes
					// substring or parseInt throw here, and the constructor fails with it.
					String numberStr = files[i].substring(posNumber);
					
					// treure lo anterior del punt
					numberStr = numberStr.substring(0, numberStr.indexOf('.'));
					
					int number = Integer.parseInt(numberStr);
					if (max < number) {
						max = number;
					}
				}
			}
		}
		
		// Three digits pad the counter to 001, 002 and so on; past 999 the format simply widens,
		// which stays parseable by the loop above.
		NumberFormat nf = new DecimalFormat("000");
		return batchNameDateFileName + "-" + nf.format(max+1) + ".log";
	}
	
	/**
	 * Consultar si el nivell de log te a garbejar les dades de debug.
	 *
	 * @return <b>true</b> permet escriure les dades.
	 */
	public boolean isDebugEnabled() {
		// Levels are ordered from DEBUG 0 to OFF 5, so each check enables its own level and every
		// higher one; OFF disables all.
		return level <= DEBUG_LEVEL;
	}

	/**
	 * Consultar si el nivell de log te a garbejar les dades de info.
	 *
	 * @return <b>true</b> permet escriure les dades.
	 */
	public boolean isInfoEnabled() {
		return level <= INFO_LEVEL;
	}

	/**
	 * Consultar si el nivell de log te a garbejar les dades de warn.
	 *
	 * @return <b>true</b> permet escriure les dades.
	 */
	public boolean isWarnEnabled() {
		return level <= WARN_LEVEL;
	}

	/**
	 * Consultar si el nivell de log te a garbejar les dades de error.
	 *
	 * @return <b>true</b> permet escriure les dades.
	 */
	public boolean isErrorEnabled() {
		return level <= ERROR_LEVEL;
	}

	/**
	 * Consultar si el nivell de log te a garbejar les dades de fatal.
	 *
	 * @return <b>true</b> permet escriure les dades.
	 */
	public boolean isFatalEnabled() {
		return level <= FATAL_LEVEL;
	}

	/**
	 * Si el nivell de log es <b>DEBUG_LEVEL</b> llavors 
	 * es garbejen les dades al fitxer de log.
	 * 
	 * @param dades T'el objecte dada que s'ha de garbejar al fitxer de log.
	 */
	public void debug(Object dades) {
		if (isDebugEnabled()) {
			writeLog(DEBUG_LEVEL, dades);
		}
	}

	/**
	 * Escriure la traça del <b>t</b> al fitxer de log i escriure les dades
	 * d'avis a <b>dades</b> si el nivell de log es <b>DEBUG_LEVEL</b>.
	 * 
	 * @param dades El text a garbejar.
	 * @param t Excepcio a traça.
	 */
	public void debug(Object dades, Throwable t) {
		if (isDebugEnabled()) {
			// The message and the trace are written as two separate entries, each with its own
			// timestamp prefix.
			debug(dades);
			writeLog(DEBUG_LEVEL, t);
		}
	}

	/**
	 * Si el nivell de log es <b>INFO_LEVEL</b> llavors 
	 * es garbejen les dades al fitxer de log.
	 * 
	 * @param dades T'el objecte dada que s'ha de garbejar al fitxer de log.
	 */
	public void info(Object dades) {
		if (isInfoEnabled()) {
			writeLog(INFO_LEVEL, dades);
		}
	}

	/**
	 * Escriure la traça del <b>t</b> al fitxer de log si el nivell es 
	 * <b>INFO_LEVEL</b> i escriure les dades d'avis a <b>dades</b>.
	 * 
	 * @param dades El text a garbejar.
	 * @param t Excepcio a traça.
	 */
	public void info(Object dades, Throwable t) {
		if (isInfoEnabled()) {
			info(dades);
			writeLog(INFO_LEVEL, t);
		}
	}

	/**
	 * Si el nivell de log es <b>WARN_LEVEL</b> llavors 
	 * es garbejen les dades al fitxer de log.
	 * 
	 * @param dades T'el objecte dada que s'ha de garbejar al fitxer de log.
	 */
	public void warn(Object dades) {
		if (isWarnEnabled()) {
			writeLog(WARN_LEVEL, dades);
		}
	}

	/**
	 * Escriure la traça del <b>t</b> al fitxer de log si el nivell es 
	 * <b>WARN_LEVEL</b> i escriure les dades d'avis a <b>dades</b>.
	 * 
	 * @param dades El text a garbejar.
	 * @param t Excepcio a traça.
	 */
	public void warn(Object dades, Throwable t) {
		if (isWarnEnabled()) {
			warn(dades);
			writeLog(WARN_LEVEL, t);
		}
	}

	/**
	 * Si el nivell de log es <b>ERROR_LEVEL</b> llavors 
	 * es garbejen les dades al fitxer de log.
	 * 
	 * @param dades T'el objecte dada que s'ha de garbejar al fitxer de log.
	 */
	public void error(Object dades) {
		if (isErrorEnabled()) {
			writeLog(ERROR_LEVEL, dades);
		}
	}

	/**
	 * Escriure la traça del <b>t</b> al fitxer de log si el nivell es 
	 * <b>ERROR_LEVEL</b> i escriure les dades d'avis a <b>dades</b>.
	 * 
	 * @param dades El text a garbejar.
	 * @param t Excepcio a traça.
	 */
	public void error(Object dades, Throwable t) {
		if (isErrorEnabled()) {
			error(dades);
			writeLog(ERROR_LEVEL, t);
		}
	}

	/**
	 * Si el nivell de log es <b>FATAL_LEVEL</b> llavors 
	 * es garbejen les dades al fitxer de log.
	 * 
	 * @param dades T'el objecte dada que s'ha de garbejar al fitxer de log.
	 */
	public void fatal(Object dades) {
		if (isFatalEnabled()) {
			writeLog(FATAL_LEVEL, dades);
		}
	}

	/**
	 * Escriure la traça del <b>t</b> al fitxer de log si el nivell es 
	 * <b>FATAL_LEVEL</b> i escriure les dades d'avis a <b>dades</b>.
	 * 
	 * @param dades El text a garbejar.
	 * @param t Excepcio a traça.
	 */
	public void fatal(Object dades, Throwable t) {
		if (isFatalEnabled()) {
			fatal(dades);
			writeLog(FATAL_LEVEL, t);
		}
	}

	/**
	 * Funcio que comprova que el log este obert per poder escriure les
	 * dades. Converteix les dades a imprimir en text si no es <b>Throwable</b>
	 * o fa el volcat de la seva traça dins del log.
	 * 
	 * @param nivell Nivell de la crida que escriu l'entrada.
	 * @param o <b>Object</b> o <b>Throwable</b> per escriure al fitxer de log. 
	 */
	private void writeLog(int nivell, Object o) {
		if (logOutput != null) {
			logOutput.print(sdf.format(System.currentTimeMillis()));
			logOutput.print(" [");
			logOutput.print(TEXT_LEVEL[nivell]);
			logOutput.print("]: ");
			if (o instanceof Throwable) {
				Throwable t = (Throwable) o;
				// The trace starts on the same line as the prefix.
				t.printStackTrace(logOutput);
			} else {
				logOutput.println(o);
			}
			// Flushing after every entry keeps the file complete if the batch process dies, at the
			// cost of one write per entry.
			logOutput.flush();
		} else {
			// The recursion happens only after a successful open, so it goes at most one level
			// deep.
			openLog();
			if (logOutput != null) {
				writeLog(nivell, o);
			}
		}
	}
}
