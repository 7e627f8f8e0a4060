/*
 * Substitut del factory JNDI del client WebLogic, que cap registre public no serveix. Nomes per
 * provar els batch: resol cada nom al registre RMI de l'adreca t3://host:port del PROVIDER_URL.
 * En produccio el jar del client WebLogic ocupa el seu lloc.
 */
package weblogic.jndi;

import java.net.URI;
import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Factory JNDI que cerca els noms al registre RMI de l'adre&ccedil;a t3://host:port.
 */
public class WLInitialContextFactory implements InitialContextFactory {

	/**
	 * Crea el context per a l'adre&ccedil;a del PROVIDER_URL.
	 * 
	 * @param env Entorn JNDI amb el PROVIDER_URL.
	 * @return Context que nomes sap fer lookup(String).
	 * @throws NamingException Mai: les errades surten al lookup.
	 */
	@Override
	public Context getInitialContext(final Hashtable<?, ?> env) throws NamingException {
		final Object url = env.get(Context.PROVIDER_URL);
		// Only lookup(String) works in this stub, against an RMI registry, unlike WebLogic's full
		// t3 context.
		return new InitialContext(true) {
			@Override
			public Object lookup(String name) throws NamingException {
				try {
					final URI adreca = new URI((String) url);
					return LocateRegistry.getRegistry(adreca.getHost(), adreca.getPort()).lookup(name);
				} catch (Exception e) {
					final NamingException error = new NamingException("No s'ha pogut resoldre " + name + " a " + url);
					error.setRootCause(e);
					throw error;
				}
			}
		};
	}
}
