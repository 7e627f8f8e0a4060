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
 * Accedeix al ProcesCron per fer la itineracio automatica de Requeriments de l'aplicaci&oacute; del GRP.
 */
public class ItineracioAutomaticaRequeriments {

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
		// Exits with code 1 silently, since the logger is not yet set. Two arguments are needed:
		// the properties path, then the logger configuration.
		if (args.length != 2) {
			// Error, cal Properties amb paràmetres i Propertie amb l'ubicació
			// del log4j.
			System.exit(1);
		}
		
		// Set before construction because the constructor's first statement uses this static
		// logger. Reordering these lines would cause a NullPointerException.
		logger = new LogBatch(args[1], "ItineracioAutomaticaRequerimentsControlM", "DEBUG");
		
		new ItineracioAutomaticaRequeriments(args[0]);
	}

	/**
	 * Constructor de la classe.
	 * 
	 * @param pathProperty
	 *            a on es troba el properties del client
	 */
	public ItineracioAutomaticaRequeriments(String pathProperty) {

		logger.info("ItineracioAutomaticaRequeriments() pathProperty=" + pathProperty);
	
		try {

			// Comprovem els par&agrave;metres i els cerquem al fitxer
			final Hashtable<String, String> env = new Hashtable<String, String>();
			final Properties properties = new Properties();
			final InputStream in = new FileInputStream(pathProperty);
			properties.load(in);
			in.close();

			// A missing "entorn.invoker.t3" key gives null, and Hashtable.put throws
			// NullPointerException on null values. The result is exit code 8.
			env.put(Context.PROVIDER_URL, properties.getProperty("entorn.invoker.t3"));
			env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
			logger.info("Connectant EJB: " + env);
		
			InitialContext ctx = new InitialContext(env);
			GRPEJBRemoteHome home = (GRPEJBRemoteHome) ctx.lookup(JNDI);
			
			logger.info("Interficie RemoteHome resolta...");
			GRPEJBRemote ejb = home.create();
			logger.info("Interficie Remote resolta. Iniciant crida...");

			
			final int retorn = ejb.realitzarItineracioAutomaticaViaProcesCronificat();
			logger.info("Crida efectuada");
			// The exit status is the remote method's return value, unchanged. Only 1 and 8 are set
			// locally.
			System.exit(retorn);		

			
		} catch (Exception e) {
			// Any exception in the whole sequence is logged and reported as exit code 8.
			logger.error(e);
			System.exit(8);
		}

	}

}
