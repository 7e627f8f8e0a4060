/*
 * Substitut del servidor d'aplicacions que allotja l'EJB del GRP, que no es reconstrueix. Nomes
 * per provar els batch: publica la home remota al registre RMI i cada proces respon el codi donat.
 */
package cat.gencat.justicia.grp.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * Servidor substitut, s'arrenca amb <code>ServidorProcesCron &lt;port&gt; &lt;codi de retorn&gt;</code>.
 */
public class ServidorProcesCron {

	static final String JNDI = "foreignejb/cat.gencat.justicia.grp.ejb.GRPEJBRemoteHome";

	/**
	 * Objectes exportats, retinguts perque el servidor no els perdi.
	 */
	private static Remote home;

	private static Remote bean;

	private static Registry registre;

	/**
	 * M&egrave;tode main de la classe.
	 * 
	 * @param args Port del registre RMI i codi de retorn dels processos.
	 * @throws Exception Errada en publicar l'EJB.
	 */
	public static void main(final String[] args) throws Exception {
		final int port = Integer.parseInt(args[0]);
		final int codi = Integer.parseInt(args[1]);

		bean = exportar(GRPEJBRemote.class, (proxy, metode, arguments) -> {
			if (metode.getDeclaringClass() != GRPEJBRemote.class) {
				throw new UnsupportedOperationException(metode.getName());
			}
			System.out.println(metode.getName());
			return codi;
		});
		home = exportar(GRPEJBRemoteHome.class, (proxy, metode, arguments) -> {
			if (!"create".equals(metode.getName())) {
				throw new UnsupportedOperationException(metode.getName());
			}
			return bean;
		});

		registre = LocateRegistry.createRegistry(port);
		registre.bind(JNDI, home);
		System.out.println("ServidorProcesCron preparat al port " + port + ", codi de retorn " + codi);
	}

	/**
	 * Exporta per RMI un proxy de la interf&iacute;cie remota.
	 * 
	 * @param interficie La interf&iacute;cie remota.
	 * @param gestor Qui respon les crides.
	 * @return L'stub remot.
	 * @throws Exception Errada en exportar.
	 */
	private static Remote exportar(Class<? extends Remote> interficie, InvocationHandler gestor) throws Exception {
		final Remote objecte = (Remote) Proxy.newProxyInstance(interficie.getClassLoader(), new Class<?>[] { interficie }, gestor);
		return UnicastRemoteObject.exportObject(objecte, 0);
	}
}
