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
 * Accedeix al ProcesCron per cessar Requeriments de l'aplicaci&oacute; del GRP.
 */
public class CessarRequeriments {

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
		// Exits with code 1 before the logger exists, so a wrong argument count leaves no log
		// output. Exactly two arguments are required: the client properties path, then the logger
		// configuration.
		if (args.length != 2) {
			// Error, cal Properties amb paràmetres i Propertie amb l'ubicació
			// del log4j.
			System.exit(1);
		}
		
		// The logger must be assigned before the constructor runs, because the constructor logs
		// through this static field on its first line.
		logger = new LogBatch(args[1], "CessarRequerimentsControlM", "DEBUG");
		
		new CessarRequeriments(args[0]);
	}

	/**
	 * Constructor de la classe.
	 * 
	 * @param pathProperty
	 *            a on es troba el properties del client
	 */
	public CessarRequeriments(String pathProperty) {

		logger.info("CessarRequeriments() pathProperty=" + pathProperty);
	
		try {

			// Comprovem els par&agrave;metres i els cerquem al fitxer
			final Hashtable<String, String> env = new Hashtable<String, String>();
			final Properties properties = new Properties();
			final InputStream in = new FileInputStream(pathProperty);
			properties.load(in);
			in.close();

			// If the key is missing, getProperty returns null and Hashtable.put throws
			// NullPointerException, so the run ends with exit code 8.
			env.put(Context.PROVIDER_URL, properties.getProperty("entorn.invoker.t3"));
			env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
			logger.info("Connectant EJB: " + env);
		
			InitialContext ctx = new InitialContext(env);
			GRPEJBRemoteHome home = (GRPEJBRemoteHome) ctx.lookup(JNDI);
			
			logger.info("Interficie RemoteHome resolta...");
			GRPEJBRemote ejb = home.create();
			logger.info("Interficie Remote resolta. Iniciant crida...");
			
			// The integer returned by the remote call becomes the process exit code as is. It is
			// distinct from 1 (bad arguments) and 8 (any exception).
			final int retorn = ejb.realitzarCessamentReqViaProcesCronificat();
			logger.info("Crida efectuada");
			System.exit(retorn);
	
		} catch (Exception e) {
			// Any failure in loading the file, the lookup, the create or the call is logged here
			// and mapped to exit code 8.
			logger.error(e);
			System.exit(8);
		}
	}

}
