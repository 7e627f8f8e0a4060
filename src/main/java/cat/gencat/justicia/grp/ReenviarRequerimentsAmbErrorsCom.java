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
 * Accedeix al ProcesCron per reenviar Requeriments amb errors d'enviament de comunicacions
 * de l'aplicac&oacute; GRP.
 */
public class ReenviarRequerimentsAmbErrorsCom {

	/**
	 * The Logger.
	 */
	private static LogBatch logger;

	static final String JNDI = "foreignejb/cat.gencat.justicia.grp.ejb.GRPEJBRemoteHome";

	static final String FACTORY = "weblogic.jndi.WLInitialContextFactory";

	/**
	 * Metode main de la classe.
	 * 
	 * @param args
	 *            Par&agrave;metres que es reben.
	 */
	public static void main(final String[] args) {
		// Exits with code 1 before the logger is created, so no log entry is written. The required
		// arguments are the properties path, then the logger configuration.
		if (args.length != 2) {
			// Error, cal Properties amb paràmetres i Propertie amb l'ubicació
			// del log4j.
			System.exit(1);
		}
		
		// The static logger must be set before the constructor, because the constructor logs on
		// its first line.
		logger = new LogBatch(args[1], "ReenviarRequerimentsAmbErrorsComControlM", "DEBUG");
		
		new ReenviarRequerimentsAmbErrorsCom(args[0]);
	}

	/**
	 * Constructor de la classe.
	 * 
	 * @param pathProperty
	 *            a on es troba el properties del client
	 */
	public ReenviarRequerimentsAmbErrorsCom(String pathProperty) {

		logger.info("ReenviarRequerimentsAmbErrorsCom() pathProperty=" + pathProperty);
		
		try {

			// Comprovem els par&agrave;metres i els cerquem al fitxer
			final Hashtable<String, String> env = new Hashtable<String, String>();
			final Properties properties = new Properties();
			final InputStream in = new FileInputStream(pathProperty);
			properties.load(in);
			in.close();

			// If "entorn.invoker.t3" is missing from the file, getProperty returns null.
			// Hashtable.put then throws NullPointerException, which is caught and gives exit code
			// 8.
			env.put(Context.PROVIDER_URL, properties.getProperty("entorn.invoker.t3"));
			env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
			logger.info("Connectant EJB: " + env);
			
			InitialContext ctx = new InitialContext(env);
			GRPEJBRemoteHome home = (GRPEJBRemoteHome) ctx.lookup(JNDI);
			
			logger.info("Interficie RemoteHome resolta...");
			GRPEJBRemote ejb = home.create();
			logger.info("Interficie Remote resolta. Iniciant crida...");
			
			final int retorn = ejb.realitzarReenviamentComunicacionsAmbErrorsViaProcesCronificat();
			logger.info("Crida efectuada");
			// The remote resend method's return value becomes the process exit code, distinct from
			// the local codes 1 and 8.
			System.exit(retorn);		

		} catch (Exception e) {
			// Any exception along the whole connection and call sequence is logged and turned into
			// exit code 8.
			logger.error(e);
			System.exit(8);
		}

	}

}
