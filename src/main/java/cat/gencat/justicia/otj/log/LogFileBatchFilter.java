package cat.gencat.justicia.otj.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Classe per obtenir el nom del fitxer a partir del nom del batch.
 */
public class LogFileBatchFilter implements FilenameFilter {
	private String fileName;
	
	/**
	 * Constructor per filtrar el nom del fitxer.
	 * 
	 * @param fileName El nom del fitxer a filtrar.
	 */
	public LogFileBatchFilter(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * Indica si el fitxer s'ha de fer servir o no es tria. 
	 * 
	 * @param dir El directori wue comprova.
	 * @param name El nom del fitxer a verificar.
	 * @return El filtre complix o no.
	 */
	@Override
	public boolean accept(File dir, String name) {
		// Only the prefix is checked, so any file starting with batch name and date is accepted,
		// including names of other batches that share that prefix, whatever follows it.
		return name.startsWith(fileName);
	}
}
