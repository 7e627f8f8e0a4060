package cat.gencat.justicia.grp;

import cat.gencat.justicia.grp.ejb.GRPEJBRemote;
import cat.gencat.justicia.grp.ejb.GRPEJBRemoteHome;
import cat.gencat.justicia.otj.log.LogBatch;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Accedeix al ProcesCron per fer les validacions automatiques de l'aplicaci&oacute; del GRP.
 */
public class ProcesAutomaticValidacio {

	/**
	 * The Logger.
	 */
	private static LogBatch logger;

	static final String JNDI = "foreignejb/cat.gencat.justicia.grp.ejb.GRPEJBRemoteHome";

	static final String FACTORY = "weblogic.jndi.WLInitialContextFactory";

	/**
	 * M&egrave;tode main de la classe.
	 * 
	 * @param args
	 *            Par&agrave;metres que es reben.
	 */
	public static void main(final String[] args) {
		// Exits with code 1 before any logging is possible. args[0] must be the properties path
		// and args[1] the logger configuration.
		if (args.length != 2) {
			// Error, cal Properties amb paràmetres i Propertie amb l'ubicació
			// del log4j.
			System.exit(1);
		}
		
		// The static logger must be assigned before the constructor, which logs immediately on
		// entry.
		logger = new LogBatch(args[1], "ValidacionsAutomatiquesControlM", "DEBUG");
		
		new ProcesAutomaticValidacio(args[0]);
	}

	/**
	 * Constructor de la classe.
	 * 
	 * @param pathProperty
	 *            a on es troba el properties del client
	 */
	public ProcesAutomaticValidacio(String pathProperty) {

		logger.info("ValidacionsAutomatiques() pathProperty=" + pathProperty);
	
		try {

			// Comprovem els par&agrave;metres i els cerquem al fitxer
			final Hashtable<String, String> env = new Hashtable<String, String>();
			final Properties properties = new Properties();
			final InputStream in = new FileInputStream(pathProperty);
			properties.load(in);
			in.close();

			// When "entorn.invoker.t3" is absent, the null value makes Hashtable.put throw
			// NullPointerException. The catch block then exits with 8.
			env.put(Context.PROVIDER_URL, properties.getProperty("entorn.invoker.t3"));
			env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
			logger.info("Connectant EJB: " + env);
		
			InitialContext ctx = new InitialContext(env);
			GRPEJBRemoteHome home = (GRPEJBRemoteHome) ctx.lookup(JNDI);
			
			logger.info("Interficie RemoteHome resolta...");
			GRPEJBRemote ejb = home.create();
			logger.info("Interficie Remote resolta. Iniciant crida...");

			
			final int retorn = ejb.procesAutomaticValidacio();
			logger.info("Crida efectuada");
			// The validation process's return value is used directly as the exit status. Codes 1
			// and 8 are reserved for local failures.
			System.exit(retorn);		

			
		} catch (Exception e) {
			// Failures anywhere from reading the file to the remote call end as exit code 8.
			logger.error(e);
			System.exit(8);
		}

	}

}
