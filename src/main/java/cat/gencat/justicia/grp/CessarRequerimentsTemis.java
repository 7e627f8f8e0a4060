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
 * Accedeix al ProcesCron per resoldre cessaments a Temis incompletes
 * de l'aplicaci&oacute; del GRP.
 */
public class CessarRequerimentsTemis {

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
		// Exits with code 1 before the logger is built, so no log is written. args[0] is the
		// properties path and args[1] is the logger configuration.
		if (args.length != 2) {
			// Error, cal Properties amb paràmetres i Propertie amb l'ubicació
			// del log4j.
			System.exit(1);
		}
		
		// This must run before the constructor, which logs through this static field straight
		// away. The logger name matches the remote method invoked below.
		logger = new LogBatch(args[1], "reintentarCessamentT2ViaProcesCron", "DEBUG");
		
		new CessarRequerimentsTemis(args[0]);
	}

	/**
	 * Constructor de la classe.
	 * 
	 * @param pathProperty
	 *            a on es troba el properties del client
	 */
	public CessarRequerimentsTemis(String pathProperty) {

		logger.info("reintentarCessamentT2ViaProcesCron() pathProperty=" + pathProperty);

		try {

			// Comprovem els par&agrave;metres i els cerquem al fitxer
			final Hashtable<String, String> env = new Hashtable<String, String>();
			final Properties properties = new Properties();
			final InputStream in = new FileInputStream(pathProperty);
			properties.load(in);
			in.close();

			// A missing "entorn.invoker.t3" yields null, which Hashtable.put rejects with
			// NullPointerException. The catch below then turns that into exit code 8.
			env.put(Context.PROVIDER_URL, properties.getProperty("entorn.invoker.t3"));
			env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
			logger.info("Connectant EJB: " + env);
			
			InitialContext ctx = new InitialContext(env);
			GRPEJBRemoteHome home = (GRPEJBRemoteHome) ctx.lookup(JNDI);
			
			logger.info("Interficie RemoteHome resolta...");
			GRPEJBRemote ejb = home.create();
			logger.info("Interficie Remote resolta. Iniciant crida...");
			
			// Connectar i reallitzar la tasca automatica.
			final int retorn = ejb.reintentarCessamentT2ViaProcesCron();
			logger.info("Crida efectuada");
			// The process exit status is whatever the remote retry method returns. Codes 1 and 8
			// are already used locally for argument and exception failures.
			System.exit(retorn);

		} catch (Exception e) {
			// Every exception, from file reading through the remote call, ends here with exit code
			// 8.
			logger.error(e);
			System.exit(8);
		}
	}
}
