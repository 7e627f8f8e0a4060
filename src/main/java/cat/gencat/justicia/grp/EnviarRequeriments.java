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
 * Accedeix al ProcesCron per enviar Requeriments de l'aplicaci&oacute; del GRP.
 */
public class EnviarRequeriments {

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
		// Exits with code 1 and no logging, because the logger is only created after this check.
		// Two arguments are expected: the properties path and the logger configuration.
		if (args.length != 2) {
			// Error, cal Properties amb paràmetres i Propertie amb l'ubicació
			// del log4j.
			System.exit(1);
		}
		
		// The static logger has to exist before the constructor runs, since the constructor logs
		// on entry.
		logger = new LogBatch(args[1], "EnviarRequerimentsControlM", "DEBUG");
		
		new EnviarRequeriments(args[0]);
	}

	/**
	 * Constructor de la classe.
	 * 
	 * @param pathProperty
	 *            a on es troba el properties del client
	 */
	public EnviarRequeriments(String pathProperty) {

		logger.info("EnviarRequeriments() pathProperty=" + pathProperty);
		
		try {

			// Comprovem els par&agrave;metres i els cerquem al fitxer
			final Hashtable<String, String> env = new Hashtable<String, String>();
			final Properties properties = new Properties();
			final InputStream in = new FileInputStream(pathProperty);
			properties.load(in);
			in.close();

			// If the properties file lacks "entorn.invoker.t3", the null value makes Hashtable.put
			// throw NullPointerException. That exception is caught and gives exit code 8.
			env.put(Context.PROVIDER_URL, properties.getProperty("entorn.invoker.t3"));
			env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
			logger.info("Connectant EJB: " + env);
			
			InitialContext ctx = new InitialContext(env);
			GRPEJBRemoteHome home = (GRPEJBRemoteHome) ctx.lookup(JNDI);
			
			logger.info("Interficie RemoteHome resolta...");
			GRPEJBRemote ejb = home.create();
			logger.info("Interficie Remote resolta. Iniciant crida...");

			// Connectar i realitzar el proces batch.
			final int retorn = ejb.realitzarEnviamentViaProcesCronificat();
			logger.info("Crida efectuada");
			// The batch result returned by the remote call is passed straight through as the
			// process exit status.
			System.exit(retorn);		

		} catch (Exception e) {
			// File, naming, creation and remote-call failures all collapse into the single exit
			// code 8.
			logger.error(e);
			System.exit(8);
		}

	}

}
